// Stand-in for the WebView's browser engine (Chromium), which Robolectric does not have: its
// ShadowWebView only records loadUrl and the JavaScript objects added. load() fetches the url the
// WebView was last told to load (with its extra headers) over HTTP and drives the WebViewClient the
// way the engine does, once per loadUrl: onPageStarted, then onReceivedError (no connection) or onReceivedHttpError
// (status >= 400), then onPageFinished. There is no JavaScript interpreter here, so Page.call() does
// what a script line "window.<object>.<method>(arg)" of the loaded page does: it checks the page
// holds that call, then calls the @JavascriptInterface method of the object the WebView has under
// that name now, on a bridge thread as the engine does. No object under that name: the page sees
// none (NO_OBJECT).
package standin.web;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

public final class Browser {
    /** What Page.call answers when the page has no object under the name. */
    public static final String NO_OBJECT = "<no object>";

    private Browser() {
    }

    /** The load request (url, headers objects) each WebView was last served, to tell a new loadUrl. */
    private static final Map<WebView, Object[]> SERVED = new WeakHashMap<>();

    /**
     * Loads the url the WebView was told to load since the last load() (fails when it was told
     * none); call it on the main thread, as the engine's callbacks come there.
     */
    public static Page load(WebView view) {
        final String url = shadowOf(view).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        Object[] served = SERVED.get(view);
        if (url == null || served != null && served[0] == url && served[1] == headers) {
            throw new AssertionError("the WebView was asked to load no new page");
        }
        SERVED.put(view, new Object[]{url, headers});
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        WebResourceRequest request = mainFrame(url, headers);
        Page page = new Page(view, url);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(escaped(url)).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    c.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            page.status = c.getResponseCode();
            InputStream in = page.status >= 400 ? c.getErrorStream() : c.getInputStream();
            page.html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (page.status >= 400) {
                client.onReceivedHttpError(view, request, new WebResourceResponse("text/html", "utf-8", page.status,
                        "error", Collections.<String, String>emptyMap(), new ByteArrayInputStream(page.html.getBytes(StandardCharsets.UTF_8))));
            }
        } catch (final IOException e) {
            page.status = -1;
            client.onReceivedError(view, request, new WebResourceError() {
                @Override
                public int getErrorCode() {
                    return WebViewClient.ERROR_CONNECT;
                }

                @Override
                public CharSequence getDescription() {
                    return String.valueOf(e.getMessage());
                }
            });
        }
        client.onPageFinished(view, url);
        return page;
    }

    /**
     * The url as the engine sends it: characters a URL cannot carry as they are (spaces, quotes,
     * braces, non-ASCII) go percent-encoded as UTF-8; what is already encoded stays.
     */
    private static String escaped(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                out.append('%').append(String.format("%02X", c));
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }

    private static WebResourceRequest mainFrame(final String url, final Map<String, String> headers) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return headers == null ? Collections.<String, String>emptyMap() : headers;
            }
        };
    }

    /** A loaded page. */
    public static final class Page {
        private final WebView view;
        public final String url;
        /** HTTP status, -1 when the server could not be reached. */
        public int status;
        public String html = "";

        Page(WebView view, String url) {
            this.view = view;
            this.url = url;
        }

        /** Runs the page's "window.object.method(arg)"; the method's answer, or NO_OBJECT. */
        public String call(String object, String method, final String arg) throws Exception {
            if (!html.contains("window." + object + "." + method + "(")) {
                throw new AssertionError("the page " + url + " makes no call window." + object + "." + method);
            }
            final Object target = shadowOf(view).getJavascriptInterface(object);
            if (target == null) {
                return NO_OBJECT;
            }
            final Method m = target.getClass().getMethod(method, String.class);
            if (!m.isAnnotationPresent(JavascriptInterface.class)) {
                return NO_OBJECT;
            }
            final Object[] result = new Object[1];
            final Throwable[] failure = new Throwable[1];
            Thread bridge = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result[0] = m.invoke(target, arg);
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                }
            }, "JavaBridge");
            bridge.start();
            bridge.join(10000);
            if (failure[0] != null) {
                throw new AssertionError("bridge call failed", failure[0]);
            }
            return result[0] == null ? null : String.valueOf(result[0]);
        }
    }
}
