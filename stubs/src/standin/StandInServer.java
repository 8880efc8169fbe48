/*
 * Stand-in for the game's outside servers, which are not rebuilt here: the SDK's account server
 * (/v5.8/..., base_url), the dfga event and log servers (/dfga/..., /logx/...), the web top-up page
 * (/pay/...), the plain web pages of the help / agreement / customer-service screens (/web/...),
 * the APK download of the update job (/apk/...) and the avatar upload. The OneSDK login-check and
 * order server (/onesdk/...) is standin.OneSdkServer, registered here when that class exists.
 *
 * One JDK com.sun.net.httpserver on 127.0.0.1:18765. Every request is recorded (method, path,
 * query, form fields / JSON body fields / multipart fields) so tests can read what reached it:
 * requests(pathPrefix). The account server keeps real state in memory: guests, phone accounts
 * logged in with the SMS code the server sent, third-party accounts, bindings, players, recovery
 * codes, devices, orders. As billing, the web top-up page answers "not paid".
 *
 * Robolectric may load this class once per sandbox class loader; the running server, the record
 * of requests, the SMS codes sent and the options are kept in JDK objects under System properties,
 * so every copy of this class sees the same ones.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Requests reach handle only through RecordingFilter: start wraps the JDK server in
 * RecordingServer, whose createContext adds that filter to each context, including those
 * OneSdkServer registers through it by reflection. The filter reads the body once and merges
 * query, form, multipart or top-level JSON object fields into one map, where later keys overwrite
 * earlier ones. It records a copy and passes the map and file parts on as exchange attributes,
 * with the body stream replaced so a handler can read it again. handle then routes by path prefix
 * to AccountServer, Pages, the generated zip or the stored avatars, answering 404 for unknown
 * paths and 500 with the exception text for a RuntimeException; writeBody sends no body for HEAD
 * or an empty array.
 */
public final class StandInServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18765;
    public static final String BASE = "http://" + HOST + ":" + PORT;

    /** A seeded account with several players: phone (locale/mobile) and a bound Google id. */
    public static final String TEST_PHONE_LOCALE = "886";
    public static final String TEST_PHONE = "900000001";
    public static final String TEST_GOOGLE_ID = "standin-google-1";
    public static final String[] TEST_PLAYERS = {"10000001", "10000002", "10000003"};

    /** Options a test may set (setOption): the lowest version code the SDK server asks for. */
    public static final String OPT_LOWEST_VERSION_CODE = "lowest_version_code";
    /** Option "true": get_config answers pull_currency_kg true (orders confirmed in the product's currency). */
    public static final String OPT_PULL_CURRENCY = "pull_currency_kg";
    /** Option "true": privacy/status answers success with no result, as for a game with no terms set up. */
    public static final String OPT_NO_TERMS = "no_terms";

    private static final String KEY_SERVER = "standin.server";
    private static final String KEY_REQUESTS = "standin.requests";
    private static final String KEY_CODES = "standin.smsCodes";
    private static final String KEY_OPTIONS = "standin.options";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static StandInServer instance;

    private final HttpServer server;
    private final AccountServer accounts = new AccountServer();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final Map<String, String> avatarTypes = new ConcurrentHashMap<>();
    private final byte[] apk = makeApk();

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server once per JVM (later calls, from any class loader, reuse the running one). */
    public static synchronized StandInServer start() {
        if (instance != null) {
            return instance;
        }
        synchronized (System.getProperties()) {
            Object running = System.getProperties().get(KEY_SERVER);
            if (running instanceof HttpServer) {
                instance = new StandInServer((HttpServer) running);
                return instance;
            }
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
                ExecutorService executor = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-http");
                    t.setDaemon(true);
                    return t;
                });
                http.setExecutor(executor);
                StandInServer s = new StandInServer(http);
                HttpServer recording = new RecordingServer(http);
                recording.createContext("/", s::handle);
                registerOneSdk(recording);
                http.start();
                System.getProperties().put(KEY_SERVER, http);
                instance = s;
                return s;
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server: cannot listen on " + HOST + ":" + PORT, e);
            }
        }
    }

    /** Prints its address and runs until killed. */
    public static void main(String[] args) {
        start();
        System.out.println("stand-in server listening on " + BASE + "/");
    }

    public static String url(String path) {
        return BASE + path;
    }

    /** Every recorded request whose path starts with pathPrefix, oldest first (copies). */
    public static List<Map<String, String>> requests(String pathPrefix) {
        List<Map<String, String>> all = recorded();
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (all) {
            for (Map<String, String> r : all) {
                if (pathPrefix == null || r.get("path").startsWith(pathPrefix)) {
                    out.add(new LinkedHashMap<>(r));
                }
            }
        }
        return out;
    }

    /** Forgets the recorded requests (the accounts and orders stay). */
    public static void clear() {
        recorded().clear();
    }

    /** The last SMS / verification code sent to this phone, or null. */
    public static String smsCode(String locale, String mobile) {
        return codes().get(locale + "-" + mobile);
    }

    /** Sets one of the OPT_* options (null removes it). */
    public static void setOption(String name, String value) {
        if (value == null) {
            options().remove(name);
        } else {
            options().put(name, value);
        }
    }

    static String option(String name, String def) {
        String v = options().get(name);
        return v == null ? def : v;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> recorded() {
        synchronized (System.getProperties()) {
            Object o = System.getProperties().get(KEY_REQUESTS);
            if (o == null) {
                o = Collections.synchronizedList(new ArrayList<Map<String, String>>());
                System.getProperties().put(KEY_REQUESTS, o);
            }
            return (List<Map<String, String>>) o;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> codes() {
        synchronized (System.getProperties()) {
            Object o = System.getProperties().get(KEY_CODES);
            if (o == null) {
                o = new ConcurrentHashMap<String, String>();
                System.getProperties().put(KEY_CODES, o);
            }
            return (Map<String, String>) o;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> options() {
        synchronized (System.getProperties()) {
            Object o = System.getProperties().get(KEY_OPTIONS);
            if (o == null) {
                o = new ConcurrentHashMap<String, String>();
                System.getProperties().put(KEY_OPTIONS, o);
            }
            return (Map<String, String>) o;
        }
    }

    private static void registerOneSdk(HttpServer server) {
        try {
            Class<?> c = Class.forName("standin.OneSdkServer");
            java.lang.reflect.Method register = c.getDeclaredMethod("register", HttpServer.class);
            register.setAccessible(true);
            register.invoke(null, server);
        } catch (ClassNotFoundException e) {
            // Not written (yet): only /onesdk/ stays unanswered.
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in server: OneSdkServer.register failed", e);
        }
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            @SuppressWarnings("unchecked")
            Map<String, String> f = (Map<String, String>) ex.getAttribute("fields");
            @SuppressWarnings("unchecked")
            Map<String, Part> files = (Map<String, Part>) ex.getAttribute("files");
            if (path.startsWith("/v5.8/") || path.startsWith("/test/")) {
                if (path.equals("/v5.8/users/upload_avatar")) {
                    sendJson(ex, uploadAvatar(f, files));
                } else {
                    sendJson(ex, accounts.handle(path, f));
                }
            } else if (path.startsWith("/dfga/") || path.startsWith("/logx/")) {
                sendJson(ex, logReply());
            } else if (path.startsWith("/pay/")) {
                String page = Pages.pay(path, f);
                sendHtml(ex, page == null ? 404 : 200, page == null ? Pages.notFound(path) : page);
            } else if (path.startsWith("/web/")) {
                String page = Pages.web(path);
                sendHtml(ex, page == null ? 404 : 200, page == null ? Pages.notFound(path) : page);
            } else if (path.startsWith("/apk/")) {
                sendApk(ex);
            } else if (path.startsWith("/avatar/")) {
                byte[] img = avatars.get(path);
                if (img == null) {
                    sendHtml(ex, 404, Pages.notFound(path));
                } else {
                    send(ex, 200, avatarTypes.get(path), img);
                }
            } else {
                sendHtml(ex, 404, Pages.notFound(path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** What the dfga / log clients read: a success result with the upload settings. */
    private static Map<String, Object> logReply() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("piecesize", 50);
        data.put("tid", 4);
        data.put("aid", "standin");
        data.put("sendinterval", 10);
        data.put("serverTime", System.currentTimeMillis());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 0);
        r.put("result", 0);
        r.put("message", "ok");
        r.put("data", data);
        return r;
    }

    /** Multipart upload of the avatar image: stores it and answers its URL as the image id. */
    private Map<String, Object> uploadAvatar(Map<String, String> f, Map<String, Part> files) {
        Part part = files.isEmpty() ? null : files.values().iterator().next();
        if (part == null || part.data.length == 0) {
            return AccountServer.fail(1010, "No image received");
        }
        String path = "/avatar/" + accounts.nextId("avatar") + "-" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        avatars.put(path, part.data);
        avatarTypes.put(path, part.contentType == null ? "image/png" : part.contentType);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("imgId", url(path));
        return AccountServer.ok(r);
    }

    /** The new APK of the update job; honours "Range: bytes=N-" as the downloader resumes. */
    private void sendApk(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String s = range.substring(6);
            int dash = s.indexOf('-');
            try {
                from = Integer.parseInt(dash >= 0 ? s.substring(0, dash) : s);
            } catch (NumberFormatException e) {
                from = 0;
            }
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "application/vnd.android.package-archive");
        h.set("Accept-Ranges", "bytes");
        if (from > 0 && from < apk.length) {
            h.set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            byte[] rest = new byte[apk.length - from];
            System.arraycopy(apk, from, rest, 0, rest.length);
            writeBody(ex, 206, rest);
        } else if (from >= apk.length && from > 0) {
            h.set("Content-Range", "bytes */" + apk.length);
            writeBody(ex, 416, new byte[0]);
        } else {
            writeBody(ex, 200, apk);
        }
    }

    /** A small zip standing in for the new APK. */
    private static byte[] makeApk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("standin.txt"));
                zip.write("Stand-in for the new APK of the update job.\n".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange ex, int status, String html) throws IOException {
        send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        writeBody(ex, status, body);
    }

    private static void writeBody(HttpExchange ex, int status, byte[] body) throws IOException {
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // ---------------------------------------------------------------- recording

    /** One multipart file part. */
    static final class Part {
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /**
     * Reads the request once, records it and hands the parsed fields on (attribute "fields",
     * multipart files as "files"), with the body put back for the handler.
     */
    private static final class RecordingFilter extends Filter {
        @Override
        public void doFilter(HttpExchange ex, Chain chain) throws IOException {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, Part> files = new LinkedHashMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            parseForm(rawQuery, fields);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            } else if (lower.startsWith("multipart/form-data")) {
                parseMultipart(type, body, fields, files);
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (lower.contains("json") || text.trim().startsWith("{")) {
                    try {
                        JsonElement json = new JsonParser().parse(text);
                        if (json.isJsonObject()) {
                            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                                JsonElement v = e.getValue();
                                fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                            }
                        }
                    } catch (RuntimeException notJson) {
                        // recorded as the plain body below
                    }
                }
                fields.put("body", text);
            }
            Map<String, String> record = new LinkedHashMap<>();
            record.put("method", ex.getRequestMethod());
            record.put("path", ex.getRequestURI().getPath());
            record.put("query", rawQuery == null ? "" : rawQuery);
            for (Map.Entry<String, String> e : fields.entrySet()) {
                record.putIfAbsent(e.getKey(), e.getValue());
            }
            recorded().add(Collections.unmodifiableMap(record));
            ex.setAttribute("fields", fields);
            ex.setAttribute("files", files);
            ex.setStreams(new ByteArrayInputStream(body), null);
            chain.doFilter(ex);
        }

        @Override
        public String description() {
            return "records every request of the stand-in server";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    /** Text parts become fields; a file part records its file name and size, its bytes go to files. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields, Map<String, Part> files) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = null;
            String fileName = null;
            String partType = null;
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    fileName = headerParam(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    fields.put(name, fileName);
                    fields.put(name + ".size", String.valueOf(data.length));
                    files.put(name, new Part(fileName, partType, data));
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String line, String param) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(param + "=")) {
                return p.substring(param.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Hands OneSdkServer a server whose every context also records its requests. */
    private static final class RecordingServer extends HttpServer {
        private final HttpServer real;

        RecordingServer(HttpServer real) {
            this.real = real;
        }

        private static HttpContext recording(HttpContext context) {
            context.getFilters().add(new RecordingFilter());
            return context;
        }

        @Override
        public HttpContext createContext(String path, HttpHandler handler) {
            return recording(real.createContext(path, handler));
        }

        @Override
        public HttpContext createContext(String path) {
            return recording(real.createContext(path));
        }

        @Override
        public void bind(InetSocketAddress addr, int backlog) throws IOException {
            real.bind(addr, backlog);
        }

        @Override
        public void start() {
            real.start();
        }

        @Override
        public void setExecutor(java.util.concurrent.Executor executor) {
            real.setExecutor(executor);
        }

        @Override
        public java.util.concurrent.Executor getExecutor() {
            return real.getExecutor();
        }

        @Override
        public void stop(int delay) {
            real.stop(delay);
        }

        @Override
        public void removeContext(String path) {
            real.removeContext(path);
        }

        @Override
        public void removeContext(HttpContext context) {
            real.removeContext(context);
        }

        @Override
        public InetSocketAddress getAddress() {
            return real.getAddress();
        }
    }

    static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return b.toString();
    }

    static String randomCode(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }

    static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
