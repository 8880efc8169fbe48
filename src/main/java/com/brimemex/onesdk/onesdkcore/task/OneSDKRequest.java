/*
 * Sends form-encoded POSTs to the OneSDK server for LoginTask and PayOrderTask, and interprets the
 * JSON reply. post sorts the fields, builds the signing string and the encoded body in one pass,
 * appends the signature and returns the parsed reply. postInBackground runs post on a new named
 * thread and maps the outcome to exactly one Reply call. Any exception, a non-zero code or a
 * missing data object becomes failed.
 */
package com.brimemex.onesdk.onesdkcore.task;

import com.brimemex.onesdk.onesdkcore.util.StreamUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * One signed form POST to the OneSDK server. sign = md5 hex of "k1=v1&k2=v2..." (fields sorted by
 * name) followed by the app key. The reply is JSON {"code":int, "msg":String, "data":{...}}.
 */
final class OneSDKRequest {

    private OneSDKRequest() {
    }

    /** What a task does with the reply: its data when the code is 0, else the code (-1 when no reply came) and message. */
    interface Reply {
        void succeeded(JSONObject data);

        void failed(int code, String msg);
    }

    /** post on a thread of the given name; the reply is reported on that thread. */
    static void postInBackground(String threadName, final String url, final Map<String, String> fields, final String appKey, final Reply reply) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    // Catching Exception covers network errors, a non-200 status and unparsable
                    // JSON alike. All are reported as code -1 with the exception's message, or the
                    // text "null" when it has none.
                    answer = post(url, fields, appKey);
                } catch (Exception e) {
                    reply.failed(-1, String.valueOf(e.getMessage()));
                    return;
                }
                JSONObject data = answer.optJSONObject("data");
                // A reply with code 0 but no data object is still a failure, and a missing code
                // counts as -1. Example: {"code":0,"msg":"ok"} leads to failed(0, "ok").
                if (answer.optInt("code", -1) != 0 || data == null) {
                    reply.failed(answer.optInt("code", -1), answer.optString("msg"));
                    return;
                }
                reply.succeeded(data);
            }
        }, threadName).start();
    }

    static JSONObject post(String url, Map<String, String> fields, String appKey) throws IOException, JSONException {
        // TreeMap orders keys by natural String order, so both sides can rebuild the same signing
        // string. Example: fields {b=2, a=1} sign "a=1&b=2" followed by the app key.
        TreeMap<String, String> sorted = new TreeMap<>(fields);
        StringBuilder plain = new StringBuilder();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            // Null becomes empty, so both the signature and the body carry "key=" rather than
            // "key=null".
            String value = e.getValue() == null ? "" : e.getValue();
            if (plain.length() > 0) {
                plain.append('&');
                body.append('&');
            }
            // The signature covers the raw values, while the body carries their URL-encoded form.
            plain.append(e.getKey()).append('=').append(value);
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        // sign is added after the loop, so it is not part of its own input.
        body.append("&sign=").append(md5(plain + appKey));

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each wait at most 10 seconds (the values are in milliseconds)
            // before an exception ends the call.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 becomes an IOException, which postInBackground reports as
            // code -1; the body of that response is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // readString closes the input stream. disconnect in finally releases the connection
            // whether parsing succeeds or throws.
            return new JSONObject(StreamUtil.readString(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes BigInteger treat the digest as positive, and %032x left-pads with
            // zeros. A digest that starts with zero bytes therefore still gives 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this is rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
