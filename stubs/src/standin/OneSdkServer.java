/*
 * Stand-in for the OneSDK server (login check and order placing of the channel layer), which is
 * not rebuilt here. Registered by StandInServer on 127.0.0.1:18765 under /onesdk/:
 *   POST /onesdk/login/check   app_id, channel_id, login_scheme_version, device_id, channel_user_id,
 *                              channel_token, channel_extra, sign -> {code, msg, data:{user_id, token}}
 *   POST /onesdk/order/create  app_id, channel_id, pay_scheme_version, device_id, user_id, token,
 *                              cp_order_id, product_id, product_name, product_count, server_id,
 *                              role_id, role_name, extra, sign -> {code, msg, data:{order_id, receipt}}
 *   POST /onesdk/analytics     OneSDK statistics (JSON), answered {code:0}
 * sign = md5 hex of "k1=v1&k2=v2..." (all fields but sign, sorted by name) + the app's key. The
 * server knows the game's app (the pair in assets/OneSDKgame.config). It keeps the users it made
 * (one per channel and channel user id) with their current token, and the orders it placed.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class OneSdkServer {

    /** The game's OneSDK app (as in assets/OneSDKgame.config). */
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "d3a1f0c27b5e4a9c8e61f2b4c0a7d915";

    private static final Map<String, String> APP_KEYS = new ConcurrentHashMap<>();
    /** "channelId:channelUserId" -> OneSDK user id. */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();
    /** OneSDK user id -> current token. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** order id -> the order's fields. */
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_USER = new AtomicLong(500001);
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    private static final Gson GSON = new Gson();

    static {
        APP_KEYS.put(APP_ID, APP_KEY);
    }

    private OneSdkServer() {
    }

    public static void register(HttpServer s) {
        s.createContext("/onesdk/login/check", ex -> reply(ex, loginCheck(form(ex))));
        s.createContext("/onesdk/order/create", ex -> reply(ex, createOrder(form(ex))));
        s.createContext("/onesdk/analytics", ex -> reply(ex, result(0, "ok", null)));
    }

    /** The order placed under this id (its request fields), or null. */
    public static Map<String, String> order(String orderId) {
        return ORDERS.get(orderId);
    }

    private static Map<String, Object> loginCheck(Map<String, String> f) {
        Map<String, Object> refused = checkApp(f);
        if (refused != null) {
            return refused;
        }
        String channelUserId = f.get("channel_user_id");
        if (channelUserId == null || channelUserId.isEmpty()) {
            return result(1003, "channel_user_id is empty", null);
        }
        String key = f.get("channel_id") + ":" + channelUserId;
        String userId = USERS.computeIfAbsent(key, k -> String.valueOf(NEXT_USER.getAndIncrement()));
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(userId, token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", userId);
        data.put("token", token);
        return result(0, "ok", data);
    }

    private static Map<String, Object> createOrder(Map<String, String> f) {
        Map<String, Object> refused = checkApp(f);
        if (refused != null) {
            return refused;
        }
        String userId = f.get("user_id");
        if (userId == null || !f.getOrDefault("token", "").equals(TOKENS.get(userId))) {
            return result(1004, "not logged in", null);
        }
        if (f.getOrDefault("cp_order_id", "").isEmpty() || f.getOrDefault("product_id", "").isEmpty()) {
            return result(1005, "cp_order_id or product_id is empty", null);
        }
        String orderId = "OS" + System.currentTimeMillis() + "-" + NEXT_ORDER.getAndIncrement();
        ORDERS.put(orderId, new LinkedHashMap<>(f));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", orderId);
        data.put("receipt", "onesdk:" + orderId);
        return result(0, "ok", data);
    }

    /** Null when the app is known and the sign is right; else the refusal. */
    private static Map<String, Object> checkApp(Map<String, String> f) {
        String appKey = APP_KEYS.get(f.getOrDefault("app_id", ""));
        if (appKey == null) {
            return result(1001, "unknown app_id", null);
        }
        TreeMap<String, String> sorted = new TreeMap<>(f);
        String sign = sorted.remove("sign");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!StandInServer.md5Hex(plain + appKey).equals(sign)) {
            return result(1002, "bad sign", null);
        }
        return null;
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    /** The request's form fields, as the recording filter on each context (StandInServer) parsed them. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> form(HttpExchange ex) {
        return (Map<String, String>) ex.getAttribute("fields");
    }

    private static void reply(HttpExchange ex, Map<String, Object> body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }
}
