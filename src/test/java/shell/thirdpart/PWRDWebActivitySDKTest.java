package shell.thirdpart;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tortatix.easdk_lib.EASdkPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import shell.BaseActivity;
import standin.StandInServer;
import standin.engine.Engine;
import standin.web.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PWRDWebActivitySDKTest {
    public static final String TEST_PAGE = StandInServer.url("/web/test.html");
    /**
     * Asks the bridge for the user info; the tests expect the answer to be USER_INFO character for
     * character.
     */
    static final String GET_USER = "{\"funcname\":\"getUserMes\"}";

    @Before
    public void setUp() {
        StandInServer.start();
        // Dropping the recorded requests keeps counts such as the two requests in the retry test
        // limited to the current test.
        StandInServer.clear();
        // Empties Engine.CALLS, so a test that counts syncWmWebCustomEvent calls starts from zero.
        Engine.reset();
        Robolectric.buildActivity(BaseActivity.class).setup();
        // The bridge's user-info answer is compared against this static value, so it is reset
        // before every test.
        PWRDWebActivitySDK.USER_INFO = "{\"uid\":\"10000001\",\"role\":\"r1\"}";
    }

    @After
    public void tearDown() {
        PWRDWebActivitySDK.destroy();
    }

    /** Opens url the way the engine does and returns the page's WebView. */
    public static WebView show(String url) {
        PWRDWebActivitySDK.showWMWebViewWithUrl(url);
        return shownWebView(url);
    }

    public static WebView shownWebView(String url) {
        // Runs the tasks posted to the main looper, so the dialog is built and shown before it is
        // inspected.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Takes the first WebView found depth-first under the dialog's decor view.
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class, null);
        // A prefix check, so a loaded URL that extends the requested one with more characters
        // still passes.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url));
        return web;
    }

    /**
     * Pre-order depth-first search that returns the first view of the type, or null. When text is
     * given, the view is cast to TextView, so callers pass text only together with TextView or a
     * subclass.
     */
    static <T extends View> T find(View v, Class<T> type, String text) {
        // contentEquals compares characters, so styled text such as a Spannable still matches a
        // plain String.
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageOnListedDomainGetsUserInfo() throws Exception {
        PWRDWebActivitySDK.setWebSecurityDomains("example.org,127.0.0.1");
        Browser.Page page = Browser.load(show(TEST_PAGE));
        assertEquals(200, page.status);
        assertEquals(PWRDWebActivitySDK.USER_INFO, page.call("ActivitySDK", "onJsAction", GET_USER));
    }

    @Test
    public void customGoesToEngineAndUnknownGetsEmpty() throws Exception {
        PWRDWebActivitySDK.setWebSecurityDomains("example.org,127.0.0.1");
        Browser.Page page = Browser.load(show(TEST_PAGE));
        String custom = "{\"funcname\":\"custom\",\"event\":\"openShop\"}";
        // A "custom" call answers "{}" and hands the raw JSON unchanged to the engine's
        // syncWmWebCustomEvent.
        assertEquals("{}", page.call("ActivitySDK", "onJsAction", custom));
        assertEquals("[syncWmWebCustomEvent(\"" + custom + "\")]", Engine.calls("syncWmWebCustomEvent").toString());
        assertEquals("{}", page.call("ActivitySDK", "onJsAction", "{\"funcname\":\"noSuchThing\"}"));
        // Still one call: an unknown funcname also answers "{}" but reaches the engine nowhere.
        assertEquals(1, Engine.calls("syncWmWebCustomEvent").size());
    }

    @Test
    public void pageOnOtherDomainGetsNoBridge() throws Exception {
        PWRDWebActivitySDK.setWebSecurityDomains("example.org,example.com");
        Browser.Page page = Browser.load(show(TEST_PAGE));
        assertEquals(Browser.NO_OBJECT, page.call("ActivitySDK", "onJsAction", GET_USER));
        // Closes the first dialog, so the next show opens a new one with the new domain list.
        PWRDWebActivitySDK.destroy();

        // A listed page that navigates off the listed domains loses the bridge.
        PWRDWebActivitySDK.setWebSecurityDomains("127.0.0.1");
        WebView web = show(TEST_PAGE);
        assertEquals(PWRDWebActivitySDK.USER_INFO, Browser.load(web).call("ActivitySDK", "onJsAction", GET_USER));
        // Same server and path, but the host localhost is not listed, so only the domain changes.
        web.loadUrl("http://localhost:" + StandInServer.PORT + "/web/test.html");
        page = Browser.load(web);
        assertEquals(200, page.status);
        assertEquals(Browser.NO_OBJECT, page.call("ActivitySDK", "onJsAction", GET_USER));
    }

    @Test
    public void failedLoadShowsRetryPanelAndRetryReloads() throws Exception {
        PWRDWebActivitySDK.setWebSecurityDomains("127.0.0.1");
        String url = StandInServer.url("/web/gone.html");
        WebView web = show(url);
        // The server answers 404 for this path, which counts as a failed load.
        assertEquals(404, Browser.load(web).status);
        View root = web.getRootView();
        TextView retry = find(root, TextView.class, web.getContext().getString(com.brimemex.xxajh.R.string.wp_act_net_error_retry));
        TextView close = find(root, TextView.class, web.getContext().getString(com.brimemex.xxajh.R.string.wp_act_net_error_close));
        assertTrue(retry.isShown());
        assertTrue(close.isShown());
        // Not VISIBLE, which allows either INVISIBLE or GONE while the error panel is up.
        assertNotEquals(View.VISIBLE, web.getVisibility());

        retry.performClick();
        // A click hides the panel at once, before the reload has finished.
        assertFalse(retry.isShown());
        Browser.load(web);
        List<?> requests = StandInServer.requests("/web/gone.html");
        // Two requests: the first show and the reload started by the retry click.
        assertEquals(2, requests.size());
        // The panel comes back because the reloaded page still answers 404.
        assertTrue(retry.isShown());

        close.performClick();
        // Close dismisses the whole dialog rather than only the panel.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sdkPageOpenedInBetweenKeepsOurBridge() throws Exception {
        PWRDWebActivitySDK.setWebSecurityDomains("127.0.0.1");
        // The SDK's own page re-inits the shared ActivitySDK with its config.
        EASdkPlatform.getInstance().openUrlByGame(shell.GameContext.CONTEXT, TEST_PAGE, false);
        // Lets the SDK's own page open first, so our page is shown after its re-init.
        ShadowLooper.idleMainLooper();
        Browser.Page page = Browser.load(show(TEST_PAGE));
        // Our page must still get our USER_INFO after the SDK's own page has set up the shared
        // object.
        assertEquals(PWRDWebActivitySDK.USER_INFO, page.call("ActivitySDK", "onJsAction", GET_USER));
    }
}
