// Stand-in for the app's backend, which can't be had: a small HTTP server on the host the app's
// R.string.host names. It answers the bootstrap routing config and every API key as
// POST /api/<key> (form body) with the envelope {"s":"0000000","c":...}, serves the catalogue's
// files under /res/ (with Range), pages under /page/ and Qiniu-style form uploads at "/". State
// lives in memory. Each area adds its endpoints in its own class, registered by one line in
// start().
package stubs.server;

import android.app.ActivityThread;
import android.app.Application;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Success status; failures use the codes of {@link ApiException}. */
    public static final String OK = "0000000";

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One endpoint: returns the payload "c" for a request, or throws ApiException. */
    public interface Api {
        Object handle(Request req) throws Exception;
    }

    private static final String SHARED_KEY = "stubs.server.StubServer";
    private static final Map<String, Api> apis = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String baseUrl;
    private static File dataDir;

    private StubServer() {
    }

    /** Starts the server once, on the host and port of the app's R.string.host. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("StubServer needs the app's resources for its host");
        }
        start(app.getString(com.ralnenix.moka.R.string.host));
    }

    /** Starts the server once on the given base URL, e.g. the value of R.string.host. */
    public static synchronized void start(String hostUrl) {
        if (server != null) {
            return;
        }
        Uri uri = Uri.parse(hostUrl);
        baseUrl = uri.getScheme() + "://" + uri.getAuthority();
        dataDir = new File(System.getProperty("stubs.server.data", "stubs/server"));
        SystemApi.register();
        UserApi.register();
        UploadApi.register();
        Catalogue.register();
        PayApi.register();
        GiftApi.register();
        AccountApi.register();
        MsgApi.register();
        SingApi.register();
        MeApi.register();
        UgcApi.register();
        RankApi.register();
        LiveApi.register();
        FeedApi.register();
        // a server started by this class in another class loader of the JVM (another Robolectric
        // sandbox) holds the port: serve its requests from here on
        HttpServer shared = (HttpServer) System.getProperties().get(SHARED_KEY);
        if (shared != null) {
            shared.removeContext("/");
            shared.createContext("/", StubServer::serve);
            server = shared;
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "StubServer");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            System.getProperties().put(SHARED_KEY, s);
        } catch (IOException e) {
            throw new IllegalStateException("StubServer cannot listen on " + hostUrl, e);
        }
    }

    /** Stops the server (tests use it for the server-down path); start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.getProperties().remove(SHARED_KEY);
        }
    }

    /** Registers an endpoint for an interface key of the routing config. */
    public static void register(String key, Api api) {
        apis.put(key, api);
    }

    /** "http://host:port" of this server, without a trailing slash. */
    public static String baseUrl() {
        return baseUrl;
    }

    /** The folder of the server's data files (stubs/server by default). */
    public static File dataDir() {
        return dataDir;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (path.startsWith("/setting/")) {
                api(ex, path.substring(9));
            } else if (path.startsWith("/res/")) {
                file(ex, path.substring(5));
            } else if (path.startsWith("/page/")) {
                byte[] html = ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "text/html; charset=utf-8", html);
            } else if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
                UploadApi.upload(ex, readAll(ex.getRequestBody()));
            } else if (path.matches("/(mkblk|bput|mkfile)/.*") && "POST".equals(ex.getRequestMethod())) {
                UploadApi.resumable(ex, path, readAll(ex.getRequestBody()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String key) throws IOException {
        Api api = apis.get(key);
        if (api == null) {
            send(ex, 404, "text/plain", ("no endpoint " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, Object> envelope = new HashMap<>();
        try {
            Object c = api.handle(new Request(key, params));
            envelope.put("s", OK);
            envelope.put("c", c);
        } catch (ApiException e) {
            envelope.put("s", e.code);
            envelope.put("c", e.payload);
        } catch (Exception e) {
            throw new IOException(key, e);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves a file of the uploads or of the data folder's res/, honouring a "Range: bytes=N-"
     * header (the app's downloader resumes so). A resource id's URL "folder/1wSERVERwFOLDER/name"
     * names the file folder/name.
     */
    private static void file(HttpExchange ex, String path) throws IOException {
        String[] seg = path.split("/");
        if (seg.length == 3 && seg[1].matches("\\d+w[0-9a-v]+w[0-9a-v]+")) {
            path = seg[0] + "/" + seg[2];
        }
        File f = new File(UploadApi.uploadDir(), path);
        if (!f.isFile()) {
            f = new File(dataDir, "res/" + path);
        }
        if (path.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        long length = f.length();
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            from = start.isEmpty() ? 0 : Math.min(Long.parseLong(start.trim()), length);
        }
        byte[] data = new byte[(int) (length - from)];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(from);
            in.readFully(data);
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        send(ex, from > 0 ? 206 : 200, "application/octet-stream", data);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static String readData(String name) {
        try {
            return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("missing server data " + name, e);
        }
    }

    /** A failure reply: status code s (not a success code) and an optional payload c. */
    public static class ApiException extends Exception {
        /** Generic failure: a bad or missing parameter, an unknown id. */
        public static final String FAILED = "0000001";
        /** No valid login token. */
        public static final String NOT_LOGGED_IN = "0000002";
        /** Wrong password or verify code. */
        public static final String BAD_CREDENTIALS = "0000003";
        /** The phone number is already registered. */
        public static final String EXISTS = "0000004";

        final String code;
        final Object payload;

        public ApiException(String code) {
            this(code, null);
        }

        public ApiException(String code, Object payload) {
            super(code);
            this.code = code;
            this.payload = payload;
        }
    }

    /** The parameters of one call (query and form), decoded. */
    public static class Request {
        public final String key;
        public final Map<String, String> params;

        Request(String key, Map<String, String> params) {
            this.key = key;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String require(String name) throws ApiException {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new ApiException(ApiException.FAILED);
            }
            return v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The logged-in user of the token parameter, or null. */
        public UserApi.User user() {
            return UserApi.byToken(params.get("token"));
        }

        /** The logged-in user, or a NOT_LOGGED_IN failure. */
        public UserApi.User requireUser() throws ApiException {
            UserApi.User u = user();
            if (u == null) {
                throw new ApiException(ApiException.NOT_LOGGED_IN);
            }
            return u;
        }
    }
}
