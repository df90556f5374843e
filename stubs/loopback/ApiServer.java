/*
 * Stand-in for the app's servers (the API hosts of ApiConfig and the request classes, the upload and report hosts):
 * one plain HTTP server on loopback. Each path the app calls answers in the shape the code reads, built from the
 * request and a small in-memory store; the caller is the member the request names with its token (caller()).
 * Started by the start command and the tests; the setting `yzb.api.server` (a system property, see ApiConfig) points
 * every host the code names here.
 */
package loopback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class ApiServer {
    public static final int PORT = 18089;

    /** Answers one path: gets the request's parameters and the store, returns the reply's data. */
    public interface Route {
        Object answer(Map<String, String> params, Store store) throws Exception;
    }

    /** A reply sent as it is, without the {"result","msg","data"} envelope (for hosts whose replies have another shape). */
    public static final class Raw {
        final byte[] body;
        final String contentType;

        public Raw(Object reply) {
            this((reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        }

        /** A file: its bytes, sent with the given Content-Type. */
        public Raw(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();
    private static HttpServer server;
    public static final Store store = new Store();
    /** The body of the request a route is answering, on that request's thread. */
    private static final ThreadLocal<byte[]> requestBody = new ThreadLocal<>();
    /** The member who sent the request this thread answers (null: none). */
    private static final ThreadLocal<Long> callers = new ThreadLocal<>();

    private ApiServer() {
    }

    /** Answers the path with the route from now on, and gives back the route it replaces. */
    public static Route route(String path, Route route) {
        return routes.put(path, route);
    }

    /** The raw body of the request being answered (a file's bytes, where the request sends no form). */
    public static byte[] body() {
        return requestBody.get();
    }

    /** Starts the server once on 127.0.0.1:PORT; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Routes.install();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "loopback-api");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ApiServer::handle);
        server.start();
        MatchSocket.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // Some request classes join host, base path and path with a doubled "/".
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = read(exchange);
        requestBody.set(body);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        Route route = routes.get(path);
        JsonObject reply = new JsonObject();
        Raw raw = null;
        int status = 200;
        if (route == null) {
            status = 404;
            reply.addProperty("result", 404);
            reply.addProperty("msg", "no such path: " + path);
        } else {
            try {
                callers.set(caller(params));
                Object data = route.answer(params, store);
                if (data instanceof Raw) {
                    raw = (Raw) data;
                } else {
                    reply.addProperty("result", 1);
                    reply.addProperty("msg", "");
                    reply.add("data", gson.toJsonTree(data));
                }
            } catch (Store.Refused e) {
                reply.addProperty("result", e.code);
                reply.addProperty("msg", e.getMessage());
            } catch (Exception e) {
                status = 500;
                reply.addProperty("result", 500);
                reply.addProperty("msg", String.valueOf(e));
            } finally {
                callers.remove();
            }
        }
        byte[] out = raw != null ? raw.body : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw != null ? raw.contentType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The member who sent the request being answered, or null when it names none. */
    public static Long caller() {
        return callers.get();
    }

    /**
     * The member a request names as the app's request bases send it: the member and token of its _secdata
     * (Encrypt.getSecData), else the access token of the device in its signed _p (RequestDispatcher). A token that
     * is not that member's is refused as a lapsed login (4003, on which the app signs out).
     */
    private static Long caller(Map<String, String> params) throws Store.Refused {
        String member = null;
        String token = null;
        String secdata = params.get("_secdata");
        if (secdata != null) {
            try {
                JsonObject data = gson.fromJson(new String(java.util.Base64.getUrlDecoder().decode(secdata),
                        StandardCharsets.UTF_8), JsonObject.class);
                member = data.has("member") ? data.get("member").getAsString() : null;
                token = data.has("token") ? data.get("token").getAsString() : "";
            } catch (RuntimeException ignored) {
                // not a readable _secdata: it names no member
            }
        }
        if (member == null || "0".equals(member)) {
            try {
                JsonObject device = gson.fromJson(LoginRoutes.fields(params).get("device"), JsonObject.class);
                token = device != null && device.has("accessToken") ? device.get("accessToken").getAsString() : token;
                member = null;
            } catch (RuntimeException ignored) {
                // no readable signed _p: it names no member
            }
        }
        synchronized (store) {
            for (Store.Member m : store.members.values()) {
                if (token != null && !token.isEmpty() && token.equals(m.accesstoken)
                        && (member == null || member.equals(String.valueOf(m.memberid)))) {
                    return m.memberid;
                }
            }
        }
        if ((member == null || "0".equals(member) || member.isEmpty()) && (token == null || token.isEmpty())) {
            return null;
        }
        throw new Store.Refused(4003, "登录已失效，请重新登录");
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException ignored) {
                // a broken pair is skipped
            }
        }
    }
}
