/*
 * Stand-in for the billing gateway (com.wpsdk.gateway, the game maker's own Google Play pay SDK).
 * No package registry serves it, so this stand-in gives the members the app calls. As billing it
 * answers UNPAID: a pay ends in onPayFailure (billing unavailable); consuming always succeeds.
 * Only test code may switch it to "paid" (setPaidForTest, package-private), then a pay answers
 * onPaySuccess with a PurchaseInfo. Products come from its own small catalogue.
 */
package com.wpsdk.gateway.core;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.wpsdk.gateway.core.bean.GWAndroidDeviceInfo;
import com.wpsdk.gateway.core.bean.Product;
import com.wpsdk.gateway.core.bean.PurchaseInfo;
import com.wpsdk.gateway.core.bean.param.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GWSdkPlatform {
    /** Play Billing's BILLING_UNAVAILABLE: there is no store to pay in. */
    public static final int ERROR_BILLING_UNAVAILABLE = 3;
    /** Play Billing's ITEM_ALREADY_OWNED: a bought product has not been consumed yet. */
    public static final int ERROR_ITEM_ALREADY_OWNED = 7;

    private static GWSdkPlatform instance;
    private static boolean paidForTest;

    /** The stand-in's catalogue: id -> product (price in micros). */
    private static final Map<String, Product> CATALOGUE = new LinkedHashMap<>();

    static {
        addProduct("xxajh_gem_60", "60 Gems", "A pouch of 60 gems", 30, "NT$30.00");
        addProduct("xxajh_gem_300", "300 Gems", "A bag of 300 gems", 150, "NT$150.00");
        addProduct("xxajh_gem_980", "980 Gems", "A chest of 980 gems", 490, "NT$490.00");
        addProduct("xxajh_month_card", "Month Card", "30 days of daily gems", 170, "NT$170.00");
    }

    private static void addProduct(String id, String title, String desc, long price, String symbolPrice) {
        CATALOGUE.put(id, new Product(id, title, desc, String.valueOf(price * 1000000L), symbolPrice, "TWD"));
    }

    private InitParam initParam;
    /** Bought but not yet consumed: userId + "/" + productId -> purchase. */
    private final Map<String, PurchaseInfo> owned = new LinkedHashMap<>();
    /** Every pay request that reached the gateway: {productId, userId, extra}. */
    private final List<String[]> payRequests = new ArrayList<>();
    private int orderSeq;

    public static synchronized GWSdkPlatform getInstance() {
        if (instance == null) {
            instance = new GWSdkPlatform();
        }
        return instance;
    }

    /** Test code only: true makes every later pay answer "paid". */
    static synchronized void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Test code only: the pay requests seen so far. */
    synchronized List<String[]> payRequests() {
        return new ArrayList<>(payRequests);
    }

    public synchronized void init(Activity activity, InitParam param) {
        this.initParam = param;
    }

    public synchronized void onDestroy(Context context) {
        this.initParam = null;
    }

    public GWAndroidDeviceInfo getGWAndroidDeviceInfo(Context context) {
        InitParam param = initParam;
        return new GWAndroidDeviceInfo(context, param == null ? 0 : param.getAppId(), param == null ? "" : param.getDeviceId());
    }

    /** Consumes whatever the player still owns, as after a login. */
    public synchronized void loginSuccessConsume(Context context, String userId) {
        String prefix = userId + "/";
        owned.keySet().removeIf(key -> key.startsWith(prefix));
    }

    /** Consumes an unconsumed purchase of this product left from an earlier pay, then answers 0. */
    public void consumeBeforePay(Activity activity, String productId, String userId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        synchronized (this) {
            owned.remove(userId + "/" + productId);
        }
        callback.onConsumeFinish(0);
    }

    /** Answers the catalogue's products among the ids asked for (unknown ids are left out). */
    public void getPurchaseProducts(Context context, ArrayList<String> skuList, boolean inApp, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        List<Product> products = new ArrayList<>();
        if (skuList != null) {
            for (String id : skuList) {
                Product product = CATALOGUE.get(id);
                if (product != null) {
                    products.add(product);
                }
            }
        }
        callback.onQuerySuccess(products);
    }

    /**
     * extra is the order string the SDK server made for this pay. Unpaid (the default): answers
     * onPayFailure(ERROR_BILLING_UNAVAILABLE). Paid (tests only): records the purchase as owned
     * and answers onPaySuccess with a gateway order id and the purchase.
     */
    public void doSdkPay(Activity activity, String productId, String userId, String extra, IGWSdkAPICallback.ISdkPayCallback callback) {
        PurchaseInfo purchase = null;
        String gwOrderId = null;
        int error = ERROR_BILLING_UNAVAILABLE;
        synchronized (this) {
            payRequests.add(new String[]{productId, userId, extra});
            String key = userId + "/" + productId;
            if (owned.containsKey(key)) {
                error = ERROR_ITEM_ALREADY_OWNED;
            } else if (paidForTest && CATALOGUE.containsKey(productId)) {
                gwOrderId = "GPA.0000-" + String.format("%04d", ++orderSeq);
                purchase = makePurchase(gwOrderId, productId, userId, extra);
                owned.put(key, purchase);
            }
        }
        if (purchase != null) {
            callback.onPaySuccess(gwOrderId, purchase);
        } else {
            callback.onPayFailure(error);
        }
    }

    private PurchaseInfo makePurchase(String gwOrderId, String productId, String userId, String extra) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", gwOrderId);
            json.put("productId", productId);
            json.put("userId", userId);
            json.put("developerPayload", extra == null ? "" : extra);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            String original = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(original.getBytes(StandardCharsets.UTF_8));
            return new PurchaseInfo(original, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
