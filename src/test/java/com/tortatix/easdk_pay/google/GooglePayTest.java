/*
 * Runs the game's pay call end to end through GameSession and checks the requests recorded by
 * StandInServer, the product and payload handed to GatewayForTest, and the pay result the callback
 * logs. Whether the gateway reports a purchase as paid is switched by GatewayForTest.setPaid and
 * reset after each test. The tests cover an unpaid order, a paid one, a product the gateway does
 * not know, and a product-list query.
 */
package com.tortatix.easdk_pay.google;

import com.brimemex.xxajh.GameSession;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.bean.SkuDetailsBean;
import com.tortatix.easdk_lib.EASdkPlatform;
import com.wpsdk.gateway.core.GatewayForTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game's pay(...) through OneSDK, the SDK's order and the billing gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    /**
     * GatewayForTest's paid flag is not reset by the test runner, so each test ends by setting it
     * back to unpaid.
     */
    @After
    public void unpaid() {
        GatewayForTest.setPaid(false);
    }

    /** Logged in, the role entered, then the engine's pay; answers the OneSDK log lines of the pay callback. */
    private static GameSession payAs(String cpOrderId, String productId) throws Exception {
        return GameSession.loggedIn().pay(cpOrderId, productId);
    }

    /**
     * Joins, in log order, the part before the first ':' of each log message starting with "pay "
     * under the tag read here; for example, "pay failed: 3" becomes "pay failed;".
     */
    private static String payResult() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSDK")) {
            if (item.msg.startsWith("pay ")) {
                out.append(item.msg.substring(0, item.msg.indexOf(':'))).append(';');
            }
        }
        return out.toString();
    }

    /**
     * Checks every captured log message, under any tag, for the text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unpaidGatewayReportsPayFailedToTheGame() throws Exception {
        payAs("cp-unpaid", "xxajh_gem_60");

        Map<String, String> oneSdkOrder = StandInServer.requests("/onesdk/order/create").get(0);
        assertEquals("cp-unpaid", oneSdkOrder.get("cp_order_id"));
        assertEquals("xxajh_gem_60", oneSdkOrder.get("product_id"));
        Map<String, String> sdkOrder = StandInServer.requests("/v5.8/order/googleplay/init").get(0);
        assertEquals("xxajh_gem_60", sdkOrder.get("product_id"));
        // The price is sent in micros; this product's price of 30 maps to "30000000".
        assertEquals("30000000", sdkOrder.get("product_price_micros"));
        List<String[]> asked = GatewayForTest.payRequests();
        // The newest gateway request holds the product id at index 0 and a payload at index 2 that
        // carries the order id.
        String[] last = asked.get(asked.size() - 1);
        assertEquals("xxajh_gem_60", last[0]);
        assertTrue(last[2], last[2].contains("order_id"));
        assertEquals("pay failed;", payResult());
        // Without payment, no confirm request reaches the server.
        assertEquals(0, StandInServer.requests("/v5.8/order/googleplay/confirm").size());
    }

    @Test
    public void paidOrderIsConfirmedAndTracked() throws Exception {
        GatewayForTest.setPaid(true);
        payAs("cp-paid", "xxajh_gem_300");

        String orderId = StandInServer.requests("/v5.8/order/googleplay/init").get(0).get("game_order_id");
        // The game's order id goes to init as game_order_id.
        assertEquals("cp-paid", orderId);
        List<Map<String, String>> confirms = StandInServer.requests("/v5.8/order/googleplay/confirm");
        assertEquals(1, confirms.size());
        // The confirm carries the order id from the server, starting with "EA", and a non-empty
        // store signature.
        assertTrue(confirms.get(0).get("order_id").startsWith("EA"));
        assertTrue(!confirms.get(0).get("google_sign").isEmpty());
        assertEquals("pay succeeded;", payResult());
        // A successful purchase also writes a purchase-tracking log line.
        assertTrue("purchase tracked", logged("appsflyerEvent : af_purchase"));
    }

    @Test
    public void productUnknownToTheStoreIsRefused() throws Exception {
        payAs("cp-refused", "xxajh_no_such_gem");

        // An order is still created; the refusal happens before the init request.
        assertEquals(1, StandInServer.requests("/onesdk/order/create").size());
        assertEquals(0, StandInServer.requests("/v5.8/order/googleplay/init").size());
        assertEquals("pay failed;", payResult());
    }

    @Test
    public void productListComesFromTheGateway() throws Exception {
        GameSession s = new GameSession(android.app.Activity.class);
        final List<SkuDetailsBean> got = new ArrayList<>();
        // Three ids are asked for; "nope" is unknown, so two come back in the order asked.
        EASdkPlatform.getInstance().getPurchaseProducts(s.game, new ArrayList<>(Arrays.asList("xxajh_gem_980", "nope", "xxajh_month_card")),
                new IEASdkAPICallback.ISdkGetPurchaseProductCallback() {
                    @Override
                    public void onGetSuccess(List<SkuDetailsBean> list) {
                        got.addAll(list);
                    }

                    @Override
                    public void onGetFailed() {
                        throw new AssertionError("no products");
                    }
                });
        assertEquals(2, got.size());
        assertEquals("xxajh_gem_980", got.get(0).getSku());
        // 490000000 micros is a price of 490.
        assertEquals(490000000L, got.get(0).getPriceAmountMicros());
        assertEquals("NT$170.00", got.get(1).getPrice());
    }
}
