/*
 * Stand-in for the SDK's account server (the /v5.8/... endpoints of SdkService, base_url), part of
 * StandInServer. It answers in the result envelope the SDK reads ({code, message, message_type,
 * result}; code 0 = success, another code comes with a message shown as "toast" or "alert"), from
 * what the request sent, with its state in memory: guests, phone accounts that log in with the
 * code the server sent, third-party (Google / Facebook) accounts, bindings, players and their
 * recovery codes, devices (last player, terms read) and Google Play orders.
 * It does not check the requests' "encrypt" signature.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccountServer {

    static final String GUEST = "ge";
    static final String PHONE = "au";

    private static final class Player {
        final String id;
        String username;
        String avatar = "";
        String recoverCode = StandInServer.randomCode(8);
        boolean isNew = true;
        Account account;
        boolean paidBefore;

        Player(String id, String username) {
            this.id = id;
            this.username = username;
        }
    }

    private static final class Identity {
        final String type;
        String id;
        String username;
        Account account;

        Identity(String type, String id, String username) {
            this.type = type;
            this.id = id;
            this.username = username;
        }

        String key() {
            return type + ":" + id;
        }
    }

    private static final class Account {
        String username;
        String avatar = "";
        /** The password as the client sends it (already encrypted by the client). */
        String password;
        String lastPlayerId = "";
        final List<Player> players = new ArrayList<>();
        final List<Identity> identities = new ArrayList<>();
    }

    private static final class Device {
        String lastPlayerId = "";
        boolean privacyRead;
        long readTime;
    }

    private static final class Order {
        final String id;
        final Map<String, String> fields;
        boolean confirmed;

        Order(String id, Map<String, String> fields) {
            this.id = id;
            this.fields = fields;
        }
    }

    private final Map<String, Identity> identities = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Integer> sequences = new LinkedHashMap<>();

    AccountServer() {
        // The test account: a phone account with a bound Google id and several players.
        Account a = new Account();
        a.username = "Tester";
        for (String id : StandInServer.TEST_PLAYERS) {
            Player p = new Player(id, "Hero " + id.substring(id.length() - 1));
            p.isNew = false;
            p.account = a;
            a.players.add(p);
            players.put(id, p);
        }
        attach(a, new Identity(PHONE, phoneId(StandInServer.TEST_PHONE_LOCALE, StandInServer.TEST_PHONE), "Tester"));
        attach(a, new Identity("google", StandInServer.TEST_GOOGLE_ID, "Tester Google"));
        sequences.put("player", 20000000);
    }

    synchronized String nextId(String kind) {
        int n = sequences.containsKey(kind) ? sequences.get(kind) + 1 : 1;
        sequences.put(kind, n);
        return String.valueOf(n);
    }

    static Map<String, Object> ok(Object result) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 0);
        r.put("message", "");
        r.put("message_type", "toast");
        r.put("result", result);
        return r;
    }

    static Map<String, Object> fail(int code, String message) {
        return fail(code, message, "toast");
    }

    static Map<String, Object> fail(int code, String message, String type) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        r.put("message_type", type);
        r.put("result", null);
        return r;
    }

    synchronized Map<String, Object> handle(String path, Map<String, String> f) {
        switch (path) {
            case "/v5.8/get_config":
                return config(f.get("game_id"));
            case "/v5.8/device/get_device_state":
                return deviceState(f);
            case "/v5.8/users/create/guest":
                return createGuest(f);
            case "/v5.8/users/login/guest":
                return loginGuest(f);
            case "/v5.8/users/login/third":
                return loginThird(f);
            case "/v5.8/users/login/phone":
                return loginPhone(f);
            case "/v5.8/users/get_tmp":
                return sendTempPassword(f);
            case "/v5.8/getVerificationCode":
                sendCode(f.get("locale"), f.get("mobile"));
                return ok(new LinkedHashMap<String, Object>());
            case "/v5.8/locations_list":
                return locations();
            case "/v5.8/users/update_pswd":
                return updatePassword(f);
            case "/v5.8/users/player_login":
                return playerLogin(f);
            case "/v5.8/players/recover":
                return recover(f);
            case "/v5.8/users/get_info":
                return userInfo(f);
            case "/v5.8/users/bind":
                return bind(f);
            case "/v5.8/users/update_info":
                return updateInfo(f);
            case "/v5.8/users/update_mobile":
                return updateMobile(f);
            case "/v5.8/updateRecoverCode":
                return resetRecoverCode(f);
            case "/v5.8/set_info":
                return ok(null);
            case "/v5.8/device/privacy/status":
                return privacyStatus(f);
            case "/v5.8/device/privacy/read":
                return privacyRead(f);
            case "/v5.8/user_event/get":
                return userEvents();
            case "/v5.8/debug/kg":
                Map<String, Object> kg = new LinkedHashMap<>();
                kg.put("kg", "0");
                return ok(kg);
            case "/v5.8/order/googleplay/init":
                return createOrder(f);
            case "/v5.8/order/googleplay/confirm":
                return confirmOrder(f);
            case "/test/cleanUserInfo":
                device(f.get("device_id")).lastPlayerId = "";
                return ok(null);
            default:
                return fail(404, "Unknown endpoint " + path);
        }
    }

    // ---------------------------------------------------------------- config, device, privacy

    /**
     * The game's signing key ("md5 key"), as the SDK reads it from "key": Base64 of AES/ECB/PKCS5
     * under the first 16 bytes of SHA-256 of the game id.
     */
    static String signKey(String gameId) {
        return "standin-sign-key-" + gameId;
    }

    private static String sealedSignKey(String gameId) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(String.valueOf(gameId).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(java.util.Arrays.copyOf(hash, 16), "AES"));
            byte[] sealed = cipher.doFinal(signKey(gameId).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(sealed);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> config(String gameId) {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("update_url", StandInServer.url("/apk/update.apk"));
        version.put("lowest_version_code", Integer.parseInt(StandInServer.option(StandInServer.OPT_LOWEST_VERSION_CODE, "0")));
        version.put("message", "A new version is available.");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("key", sealedSignKey(gameId));
        r.put("times", System.currentTimeMillis());
        r.put("user_center_privacy_url", StandInServer.url("/web/agreement.html"));
        r.put("help_page_url", StandInServer.url("/web/help.html"));
        r.put("urlCustomerService", StandInServer.url("/web/service.html"));
        r.put("version_data", version);
        r.put("pull_currency_kg", Boolean.parseBoolean(StandInServer.option(StandInServer.OPT_PULL_CURRENCY, "false")));
        return ok(r);
    }

    private Device device(String id) {
        String key = id == null ? "" : id;
        Device d = devices.get(key);
        if (d == null) {
            d = new Device();
            devices.put(key, d);
        }
        return d;
    }

    private Map<String, Object> deviceState(Map<String, String> f) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("player_id", device(f.get("device_id")).lastPlayerId);
        return ok(r);
    }

    private Map<String, Object> privacyStatus(Map<String, String> f) {
        if (Boolean.parseBoolean(StandInServer.option(StandInServer.OPT_NO_TERMS, "false"))) {
            return ok(null);
        }
        Device d = device(f.get("device_id"));
        List<Map<String, Object>> contract = new ArrayList<>();
        contract.add(item("Please read and accept the terms below before playing.", ""));
        contract.add(item("Terms of Service", StandInServer.url("/web/terms.html")));
        contract.add(item("Privacy Policy", StandInServer.url("/web/privacy.html")));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("privacyContract", contract);
        r.put("have_read", d.privacyRead);
        r.put("read_time", d.readTime);
        return ok(r);
    }

    private static Map<String, Object> item(String content, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", content);
        m.put("url", url);
        return m;
    }

    private Map<String, Object> privacyRead(Map<String, String> f) {
        Device d = device(f.get("device_id"));
        d.privacyRead = true;
        d.readTime = System.currentTimeMillis();
        return ok(null);
    }

    private Map<String, Object> userEvents() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("eventsUnLogged", new ArrayList<Object>());
        return ok(r);
    }

    private Map<String, Object> locations() {
        List<Map<String, Object>> list = new ArrayList<>();
        String[][] all = {{"台灣", "886"}, {"香港", "852"}, {"澳門", "853"}, {"中国大陆", "86"}, {"Singapore", "65"}, {"Malaysia", "60"}};
        for (String[] l : all) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", l[0]);
            m.put("num", l[1]);
            list.add(m);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("location_list", list);
        return ok(r);
    }

    // ---------------------------------------------------------------- accounts

    private static String phoneId(String locale, String mobile) {
        return (locale == null ? "" : locale) + "-" + (mobile == null ? "" : mobile);
    }

    private void attach(Account a, Identity idn) {
        idn.account = a;
        if (!a.identities.contains(idn)) {
            a.identities.add(idn);
        }
        identities.put(idn.key(), idn);
    }

    private Player newPlayer(Account a) {
        Player p = new Player(nextId("player"), a.username);
        p.account = a;
        a.players.add(p);
        players.put(p.id, p);
        return p;
    }

    private Account newAccount(Identity idn) {
        Account a = new Account();
        a.username = idn.username == null || idn.username.isEmpty() ? "Player" : idn.username;
        attach(a, idn);
        newPlayer(a);
        return a;
    }

    /** The login bean (CommonLoginBean) of an account as seen through one of its identities. */
    private Map<String, Object> loginBean(Identity idn) {
        Account a = idn.account;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("accountStatus", a == null ? "0" : "1");
        r.put("login_type", idn.type);
        r.put("login_id", idn.id);
        r.put("username", a == null ? idn.username : a.username);
        r.put("avatar", a == null ? "" : a.avatar);
        r.put("residue_times", 3);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> thirds = new ArrayList<>();
        if (a != null) {
            for (Player p : a.players) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("player_id", p.id);
                m.put("username", p.username);
                m.put("avatar", p.avatar);
                m.put("is_newuser", p.isNew ? "1" : "0");
                m.put("recover_code", p.recoverCode);
                list.add(m);
            }
            for (Identity t : a.identities) {
                if (t == idn || GUEST.equals(t.type)) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("third_id", t.id);
                m.put("third_type", t.type);
                m.put("third_username", t.username);
                thirds.add(m);
            }
        }
        r.put("player_list", list);
        r.put("thirds", thirds);
        r.put("login_state", "0");
        r.put("login_tips", "");
        r.put("last_login_player_id", a == null ? "" : a.lastPlayerId);
        return r;
    }

    /** The identity a request names by type and id; for a guest the id may also be a player id. */
    private Identity find(String type, String id) {
        Identity idn = identities.get(type + ":" + id);
        if (idn == null && id != null) {
            Player p = players.get(id);
            if (p != null) {
                idn = primary(p.account);
            }
        }
        return idn;
    }

    private Identity findById(String id) {
        for (Identity idn : identities.values()) {
            if (idn.id.equals(id) && idn.account != null) {
                return idn;
            }
        }
        Player p = id == null ? null : players.get(id);
        return p == null ? null : primary(p.account);
    }

    private static Identity primary(Account a) {
        return a.identities.isEmpty() ? null : a.identities.get(0);
    }

    private Map<String, Object> createGuest(Map<String, String> f) {
        Identity idn = new Identity(GUEST, "G" + nextId("guest"), "");
        Account a = newAccount(idn);
        a.username = "Guest " + a.players.get(0).id;
        a.players.get(0).username = a.username;
        device(f.get("device_id"));
        return ok(loginBean(idn));
    }

    private Map<String, Object> loginGuest(Map<String, String> f) {
        Device d = device(f.get("device_id"));
        Player last = players.get(d.lastPlayerId);
        if (last != null && primary(last.account) != null && GUEST.equals(primary(last.account).type)) {
            return ok(loginBean(primary(last.account)));
        }
        return createGuest(f);
    }

    private Map<String, Object> loginThird(Map<String, String> f) {
        String type = f.get("third_type");
        String id = f.get("third_id");
        if (isEmpty(type) || isEmpty(id)) {
            return fail(1001, "Third-party login failed: no account id");
        }
        Identity idn = identities.get(type + ":" + id);
        if (idn == null || idn.account == null) {
            if (idn == null) {
                idn = new Identity(type, id, f.get("third_username"));
            }
            Account a = newAccount(idn);
            if (!isEmpty(f.get("third_avatar"))) {
                a.avatar = f.get("third_avatar");
            }
        }
        return ok(loginBean(idn));
    }

    private Map<String, Object> sendTempPassword(Map<String, String> f) {
        String code = sendCode(f.get("locale"), f.get("mobile"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("sms", code);
        return ok(r);
    }

    private String sendCode(String locale, String mobile) {
        String code = StandInServer.randomDigits(6);
        StandInServer.codes().put(phoneId(locale, mobile), code);
        return code;
    }

    /** The client sends a password as its MD5 (lowercase hex), so a code matches through its MD5. */
    private static boolean matchesCode(String sent, String code) {
        if (isEmpty(sent) || isEmpty(code)) {
            return false;
        }
        return sent.equals(StandInServer.md5Hex(code));
    }

    private Map<String, Object> loginPhone(Map<String, String> f) {
        String locale = f.get("locale");
        String mobile = f.get("mobile");
        if (isEmpty(mobile)) {
            return fail(1002, "Please enter your phone number");
        }
        String key = phoneId(locale, mobile);
        Identity idn = identities.get(PHONE + ":" + key);
        String sent = f.get("password");
        boolean codeOk = matchesCode(sent, StandInServer.codes().get(key));
        boolean passwordOk = idn != null && idn.account != null && idn.account.password != null && idn.account.password.equals(sent);
        if (!codeOk && !passwordOk) {
            return fail(1003, "Wrong verification code or password");
        }
        // The code stays valid as the temporary password (e.g. as the old password of
        // /users/update_pswd) until a new one is sent.
        if (idn == null) {
            idn = new Identity(PHONE, key, mobile);
            identities.put(idn.key(), idn);
        }
        // "bind": the phone is only checked here and bound by /users/bind; "login" makes an
        // account for a new phone.
        if (!"bind".equals(f.get("client_action")) && idn.account == null) {
            newAccount(idn);
        }
        return ok(loginBean(idn));
    }

    private Map<String, Object> updatePassword(Map<String, String> f) {
        Identity idn = findById(f.get("login_id"));
        if (idn == null) {
            return fail(1004, "Account not found");
        }
        Account a = idn.account;
        String old = f.get("old_pswd");
        String phoneCode = PHONE.equals(idn.type) ? StandInServer.codes().get(idn.id) : null;
        boolean oldOk = (a.password != null && a.password.equals(old)) || matchesCode(old, phoneCode);
        if (!oldOk) {
            return fail(1005, "The old password is wrong");
        }
        if (isEmpty(f.get("password"))) {
            return fail(1006, "Please enter a new password");
        }
        a.password = f.get("password");
        return ok(null);
    }

    private Map<String, Object> playerLogin(Map<String, String> f) {
        Identity idn = find(f.get("login_type"), f.get("login_id"));
        Player p = players.get(f.get("player_id"));
        if (idn == null || idn.account == null || p == null || p.account != idn.account) {
            return fail(1007, "This character does not belong to the account");
        }
        p.isNew = false;
        idn.account.lastPlayerId = p.id;
        device(f.get("device_id")).lastPlayerId = p.id;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("player_id", p.id);
        r.put("server_authcode", StandInServer.randomCode(16));
        return ok(r);
    }

    private Map<String, Object> recover(Map<String, String> f) {
        Player p = players.get(f.get("player_id"));
        String code = f.get("code");
        if (p == null || code == null || !p.recoverCode.equalsIgnoreCase(code.trim())) {
            return fail(1008, "Wrong character id or recovery code");
        }
        return ok(loginBean(primary(p.account)));
    }

    private Map<String, Object> resetRecoverCode(Map<String, String> f) {
        Player p = players.get(f.get("player_id"));
        if (p == null) {
            return fail(1009, "Character not found");
        }
        p.recoverCode = StandInServer.randomCode(8);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("player_id", p.id);
        r.put("recover_code", p.recoverCode);
        return ok(r);
    }

    private Map<String, Object> userInfo(Map<String, String> f) {
        Identity idn = find(f.get("login_type"), f.get("login_id"));
        if (idn == null || idn.account == null) {
            Player p = players.get(f.get("player_id"));
            idn = p == null ? null : primary(p.account);
        }
        if (idn == null) {
            return fail(1004, "Account not found");
        }
        return ok(loginBean(idn));
    }

    /**
     * Binds identity B (levelb) to the account of A (levela: a login id, or for a guest a player
     * id). A guest account then logs in as B. B must not belong to another account.
     */
    private Map<String, Object> bind(Map<String, String> f) {
        Identity a = find(f.get("levela_type"), f.get("levela_id"));
        if (a == null || a.account == null) {
            return fail(1004, "Account not found");
        }
        String type = f.get("levelb_type");
        String id = f.get("levelb_id");
        if (isEmpty(type) || isEmpty(id)) {
            return fail(1011, "Nothing to bind");
        }
        Identity b = identities.get(type + ":" + id);
        if (b != null && b.account != null && b.account != a.account) {
            return fail(1012, "This account is already bound to another game account");
        }
        for (Identity t : a.account.identities) {
            if (t.type.equals(type) && t != b) {
                return fail(1013, "A " + type + " account is already bound");
            }
        }
        if (b == null) {
            b = new Identity(type, id, f.get("levelb_name"));
        } else if (!isEmpty(f.get("levelb_name"))) {
            b.username = f.get("levelb_name");
        }
        attach(a.account, b);
        if (isEmpty(a.account.avatar) && !isEmpty(f.get("levelb_avatar"))) {
            a.account.avatar = f.get("levelb_avatar");
        }
        if (GUEST.equals(a.type)) {
            // The guest is no longer a guest: it logs in through what it bound.
            a.account.identities.remove(b);
            a.account.identities.add(0, b);
            return ok(loginBean(b));
        }
        return ok(loginBean(a));
    }

    private Map<String, Object> updateInfo(Map<String, String> f) {
        Identity idn = findById(f.get("login_id"));
        if (idn == null) {
            return fail(1004, "Account not found");
        }
        Account a = idn.account;
        if (f.containsKey("avatar")) {
            a.avatar = f.get("avatar");
            for (Player p : a.players) {
                p.avatar = a.avatar;
            }
        }
        if (f.containsKey("username")) {
            if (isEmpty(f.get("username"))) {
                return fail(1014, "Please enter a nickname");
            }
            a.username = f.get("username");
            for (Player p : a.players) {
                p.username = a.username;
            }
        }
        return ok(null);
    }

    private Map<String, Object> updateMobile(Map<String, String> f) {
        String oldKey = phoneId(f.get("old_phone_locale"), f.get("old_phone"));
        String newKey = phoneId(f.get("new_phone_locale"), f.get("new_phone"));
        Identity idn = identities.get(PHONE + ":" + oldKey);
        if (idn == null || idn.account == null) {
            return fail(1015, "This phone number is not bound", "alert");
        }
        if (!codeIs(oldKey, f.get("old_phone_smsCode"))) {
            return fail(1016, "The code sent to the old phone is wrong", "alert");
        }
        if (!codeIs(newKey, f.get("new_phone_smsCode"))) {
            return fail(1017, "The code sent to the new phone is wrong", "alert");
        }
        if (identities.containsKey(PHONE + ":" + newKey) && identities.get(PHONE + ":" + newKey).account != null) {
            return fail(1018, "The new phone number is already in use");
        }
        StandInServer.codes().remove(oldKey);
        StandInServer.codes().remove(newKey);
        identities.remove(idn.key());
        idn.id = newKey;
        idn.username = f.get("new_phone");
        identities.put(idn.key(), idn);
        return ok(null);
    }

    private static boolean codeIs(String phone, String sent) {
        String code = StandInServer.codes().get(phone);
        return code != null && sent != null && code.equals(sent.trim());
    }

    // ---------------------------------------------------------------- orders

    /** Places a Google Play order; refused for an unknown player or a product without a price. */
    private Map<String, Object> createOrder(Map<String, String> f) {
        Player p = players.get(f.get("player_id"));
        if (p == null) {
            return fail(1020, "Order refused: unknown player");
        }
        if (isEmpty(f.get("product_id"))) {
            return fail(1021, "Order refused: no product");
        }
        long micros;
        try {
            micros = Long.parseLong(f.get("product_price_micros"));
        } catch (NumberFormatException e) {
            micros = -1;
        }
        if (micros <= 0) {
            return fail(1022, "Order refused: no price");
        }
        String id = "EA" + System.currentTimeMillis() / 1000 + nextId("order");
        orders.put(id, new Order(id, new LinkedHashMap<>(f)));
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("order_id", id);
        payload.put("player_id", p.id);
        payload.put("product_id", f.get("product_id"));
        payload.put("product_price_micros", micros);
        payload.put("currency", f.get("product_price_currency"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("order_id", id);
        r.put("result", new com.google.gson.Gson().toJson(payload));
        return ok(r);
    }

    /**
     * Confirms a paid order (it needs the purchase's signature). The first confirm of an order
     * asks the client to log the purchase (is_log 1); the player's first paid order is marked
     * firstConfirm 1.
     */
    private Map<String, Object> confirmOrder(Map<String, String> f) {
        Order o = orders.get(f.get("order_id"));
        if (o == null || !o.fields.get("player_id").equals(f.get("player_id"))) {
            return fail(1023, "Order not found");
        }
        if (isEmpty(f.get("google_sign"))) {
            return fail(1024, "Order not paid");
        }
        Player p = players.get(o.fields.get("player_id"));
        int isLog = o.confirmed ? 0 : 1;
        int first = !o.confirmed && !p.paidBefore ? 1 : 0;
        o.confirmed = true;
        p.paidBefore = true;
        long micros = Long.parseLong(o.fields.get("product_price_micros"));
        String currency = isEmpty(f.get("product_price_currency")) ? o.fields.get("product_price_currency") : f.get("product_price_currency");
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("revenue", String.format(Locale.ROOT, "%.2f", micros / 1000000.0));
        value.put("currency", currency);
        value.put("content_id", o.fields.get("product_id"));
        value.put("pay_channel", "googleplay");
        value.put("country", "TW");
        value.put("uid", p.id);
        value.put("serverid", o.fields.get("game_server_id"));
        value.put("roleid", o.fields.get("game_role_id"));
        value.put("firstConfirm", first);
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("log_name", "purchase");
        log.put("is_log", isLog);
        log.put("log_value", value);
        List<Object> logs = new ArrayList<>();
        logs.add(log);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("order_id", o.id);
        r.put("log_data", logs);
        return ok(r);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
