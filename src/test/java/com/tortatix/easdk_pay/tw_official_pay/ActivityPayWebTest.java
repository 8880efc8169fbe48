/*
 * Covers the web top-up screen ActivityPayWeb, used when a build does not pay through the app
 * store. One test runs the game's pay call in a WebPayGame build, loads the page through Browser,
 * checks the query it sent, and closes the screen unpaid. The other calls the WebView client's
 * onFormResubmission directly, with a Handler standing in for the engine.
 */
package com.tortatix.easdk_pay.tw_official_pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.brimemex.xxajh.GameSession;
import com.brimemex.xxajh.WebPayGame;
import com.tortatix.easdk_base.common.ResourceLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.web.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web top-up page of a build whose media id is not Google's. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPayWebTest {

    /**
     * With a null tag, matches any log message containing the text; otherwise the tag must be
     * equal and the message must start with the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && (tag == null ? item.msg.contains(text) : tag.equals(item.tag) && item.msg.startsWith(text))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The engine's pay opens the page with the order's query; closing it unpaid finishes the screen.
     * startPayment hands this screen no pay callback, so the game hears no result, and no purchase
     * is tracked.
     */
    @Test
    public void webPayBuildOpensTheTopUpPageAndClosesUnpaid() throws Exception {
        GameSession s = new GameSession(WebPayGame.class).login().pay("cp-web", "xxajh_gem_60");
        Activity page = s.open();
        assertTrue(String.valueOf(page), page instanceof ActivityPayWeb);
        // The web build creates an order but never starts the store's init.
        assertEquals(1, StandInServer.requests("/onesdk/order/create").size());
        assertEquals(0, StandInServer.requests("/v5.8/order/googleplay/init").size());

        Browser.Page shown = Browser.load((WebView) s.find("ea_pay_webview"));
        assertEquals(200, shown.status);
        // The page request carries the order number, product, zone and role id as query fields.
        Map<String, String> query = StandInServer.requests("/pay/eventm/game_apkpay").get(0);
        assertEquals("cp-web", query.get("orderNum"));
        assertEquals("xxajh_gem_60", query.get("productId"));
        assertEquals("s1", query.get("zone"));
        assertEquals("r1", query.get("roleid"));
        assertTrue(shown.html.contains("<td id=\"orderNum\">cp-web</td>"));
        assertTrue(shown.html.contains("this order stays unpaid"));

        s.click("ea_pay_delete");
        assertTrue(page.isFinishing());
        // Pumps once more so any late callback or tracking log would be written before the checks
        // below.
        GameSession.pump(1);
        assertTrue("no purchase tracked", !logged(null, "Third_Purchase"));
        assertTrue("no pay result reaches the game", !logged("OneSDK", "pay "));
    }

    /** Reloading a page that a payment form posted gets the engine one answer: don't resend. */
    @Test
    public void reloadOfAPostedPageDoesNotResendTheForm() {
        ActivityPayWeb page = Robolectric.buildActivity(ActivityPayWeb.class).setup().get();
        WebView view = page.findViewById(ResourceLookup.getId(page, "ea_pay_webview"));
        final List<Object> answers = new ArrayList<>();
        Handler engine = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.obj);
            }
        };
        // Both messages target the same handler; its list shows which of the two was sent.
        shadowOf(view).getWebViewClient().onFormResubmission(view, engine.obtainMessage(0, "dontResend"), engine.obtainMessage(1, "resend"));
        // Runs the queued message so that handleMessage records it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[dontResend]", answers.toString());
    }
}
