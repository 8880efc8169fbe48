package com.wpsdk.gateway.core;

import java.util.List;

/** Test helper, not a test: the billing stand-in's test-only switches. */
public final class GatewayForTest {
    private GatewayForTest() {
    }

    /** Makes every later pay answer "paid" (true) or "unpaid" (false, the stand-in's default). */
    public static void setPaid(boolean paid) {
        GWSdkPlatform.setPaidForTest(paid);
    }

    /** The pay requests that reached the gateway: {productId, userId, extra}. */
    public static List<String[]> payRequests() {
        return GWSdkPlatform.getInstance().payRequests();
    }
}
