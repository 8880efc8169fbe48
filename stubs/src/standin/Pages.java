/*
 * Stand-in for the game's web pages, part of StandInServer: the web top-up page ActivityPayWeb
 * loads (/pay/...; as billing it answers "not paid"), and plain pages for the help, agreement,
 * terms, privacy and customer-service screens plus a test page with JavaScript (/web/...).
 */
package standin;

import java.util.Map;

/**
 * Builds each HTML page as one string: page wraps a body in a fixed head and style and passes the
 * title through esc, which replaces the five HTML-special characters and turns null into an empty
 * string, while the body goes in as given, so callers escape what they insert. pay and web pick a
 * page by path and give null for any path they do not know, so the caller answers 404 with
 * notFound; link builds the close URL from StandInServer.url with the order number URL-encoded.
 */
final class Pages {

    private Pages() {
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#222}td{padding:2px 8px}"
                + "a.button{display:inline-block;padding:8px 16px;margin:8px 8px 0 0;background:#1565c0;color:#fff;text-decoration:none;border-radius:4px}"
                + "a.close{background:#757575}</style>"
                + "</head><body><h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    static String notFound(String path) {
        return page("Not found", "<p>No page at " + esc(path) + ".</p>");
    }

    private static String link(String path, String orderNum, String extra) {
        return StandInServer.url(path) + "?orderNum=" + java.net.URLEncoder.encode(orderNum == null ? "" : orderNum, java.nio.charset.StandardCharsets.UTF_8) + extra;
    }

    /**
     * /pay/eventm/game_apkpay: shows the order's query and offers to close without paying
     * (/pay/close?result=unpaid). It offers no payment: every order stays unpaid. Null for any
     * other page.
     */
    static String pay(String path, Map<String, String> f) {
        String orderNum = f.get("orderNum");
        if (path.startsWith("/pay/close")) {
            return page("Top-up not completed", "<p>Order " + esc(orderNum) + " was not paid.</p>"
                    + "<p id=\"result\">unpaid</p><p>You can close this page.</p>");
        }
        if (path.startsWith("/pay/eventm/game_apkpay")) {
            StringBuilder rows = new StringBuilder("<table>");
            for (String key : new String[]{"game", "roleid", "zone", "user", "goodsType", "orderNum", "productId"}) {
                rows.append("<tr><td>").append(esc(key)).append("</td><td id=\"").append(esc(key)).append("\">")
                        .append(esc(f.get(key))).append("</td></tr>");
            }
            rows.append("</table>");
            StringBuilder body = new StringBuilder(rows);
            body.append("<p>Payment is not available here: this order stays unpaid.</p>");
            body.append("<a class=\"button close\" id=\"close\" href=\"").append(esc(link("/pay/close", orderNum, "&result=unpaid"))).append("\">Close without paying</a>");
            return page("Top-up", body.toString());
        }
        return null;
    }

    /** The plain pages under /web/; null for an unknown one. */
    static String web(String path) {
        switch (path) {
            case "/web/help.html":
                return page("Help", "<h2>Login</h2><p>Sign in as a guest, with your phone number or with Google or Facebook.</p>"
                        + "<h2>Recovery</h2><p>Keep your character id and recovery code to get a guest character back.</p>");
            case "/web/agreement.html":
                return page("User agreement", "<ul><li><a href=\"" + StandInServer.url("/web/terms.html") + "\">Terms of Service</a></li>"
                        + "<li><a href=\"" + StandInServer.url("/web/privacy.html") + "\">Privacy Policy</a></li></ul>");
            case "/web/terms.html":
                return page("Terms of Service", "<p>These are the stand-in terms of service of the game.</p>");
            case "/web/privacy.html":
                return page("Privacy Policy", "<p>This is the stand-in privacy policy of the game.</p>");
            case "/web/service.html":
                return page("Customer service", "<p>Write to us with your character id and we will answer.</p>"
                        + "<form method=\"post\" action=\"" + StandInServer.url("/web/service.html") + "\">"
                        + "<textarea name=\"message\"></textarea><br><input type=\"submit\" value=\"Send\"></form>");
            case "/web/test.html":
                return page("JS bridge test", "<p id=\"user\">-</p><p id=\"track\">-</p>"
                        + "<a class=\"button\" href=\"javascript:getUser()\">Get user</a>"
                        + "<a class=\"button\" href=\"javascript:track()\">Track</a>"
                        + "<script>\n"
                        + "function getUser(){\n"
                        + "  var out=document.getElementById('user');\n"
                        + "  if(window.ActivitySDK){out.textContent=window.ActivitySDK.onJsAction(JSON.stringify({funcname:'getUserMes'}));}\n"
                        + "  else{out.textContent='no ActivitySDK bridge';}\n"
                        + "}\n"
                        + "function track(){\n"
                        + "  var out=document.getElementById('track');\n"
                        + "  if(window.dfga){window.dfga.postMessage(JSON.stringify({type:'track',data:{key:'webTest',page:'test'}}));out.textContent='sent';}\n"
                        + "  else{out.textContent='no dfga bridge';}\n"
                        + "}\n"
                        + "</script>");
            default:
                return null;
        }
    }
}
