/*
 * Server stand-in: a small working replacement for the app's own backend (paths
 * OwnerInterface/...), which cannot be had. A plain JDK HTTP server on this machine with
 * in-memory state seeded from stubs/server-data.json; each endpoint computes its answer from that
 * state and the request. Every form request is checked the way SignManager signs it (MD5 over the
 * fields in key order with the shared secret, and a time near the server's clock); the uid field
 * tells who is asking. Endpoints are registered by the area classes beside this one.
 * Run on its own: java ... com.velrerel.carwash.server.StubServer [port] [data file].
 */
package com.velrerel.carwash.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {

    public static final String DATA_FILE = "stubs/server-data.json";
    /** The secret the app appends before hashing (ApiImp.SIGN_RAMDOM). */
    static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";
    static final long TIME_WINDOW = 600;

    public interface Endpoint {
        /** Returns a JsonElement (sent as JSON), a String (sent as text) or byte[] (an image). */
        Object handle(Request request);
    }

    /** One request: its form fields and the user they name. */
    public class Request {
        public final Map<String, String> fields;
        public final JsonObject user;

        Request(Map<String, String> fields) {
            this.fields = fields;
            this.user = findUser("uid", fields.getOrDefault("uid", ""));
        }

        public String get(String name) {
            return fields.getOrDefault(name, "");
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public final JsonObject state;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;

    public StubServer(JsonObject state) {
        this.state = state;
        Sites.register(this);
        Accounts.register(this);
        Washing.register(this);
        Wallet.register(this);
        Invoices.register(this);
        Messages.register(this);
    }

    public static StubServer start(int port) throws IOException {
        return start(port, DATA_FILE);
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        StubServer server = new StubServer(JsonParser.parseString(json).getAsJsonObject());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("server stand-in on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path.toLowerCase(), endpoint);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    // ---- answers ----

    public static JsonObject ok(JsonElement data) {
        return ok(data, "");
    }

    /** A success whose errorMsg carries the message the app shows. */
    public static JsonObject ok(JsonElement data, String message) {
        JsonObject answer = envelope("0", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    public static JsonObject fail(String message) {
        return envelope("1", message);
    }

    private static JsonObject envelope(String error, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("time", String.valueOf(now()));
        answer.addProperty("errorMsg", message);
        return answer;
    }

    /** A page of a list: page counts from 1 (or 0 when the app counts from 0), perPage per page. */
    public static JsonArray page(JsonArray all, int page, int perPage, int first) {
        JsonArray part = new JsonArray();
        int from = (page - first) * perPage;
        for (int i = Math.max(from, 0); i < all.size() && i < from + perPage; i++) {
            part.add(all.get(i));
        }
        return part;
    }

    // ---- state ----

    public JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    public JsonObject find(String list, String key, String value) {
        for (JsonElement element : list(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(key) && item.get(key).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** Copies of the user's records in a list, newest first. */
    public JsonArray ofUser(String list, String uid) {
        JsonArray found = new JsonArray();
        JsonArray all = list(list);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("uid").getAsString().equals(uid)) {
                found.add(all.get(i).getAsJsonObject().deepCopy());
            }
        }
        return found;
    }

    public JsonObject findUser(String key, String value) {
        return value.isEmpty() ? null : find("users", key, value);
    }

    public String nextId(String counter) {
        JsonObject counters = state.has("counters") ? state.getAsJsonObject("counters") : new JsonObject();
        state.add("counters", counters);
        int next = (counters.has(counter) ? counters.get(counter).getAsInt() : 1000) + 1;
        counters.addProperty(counter, next);
        return String.valueOf(next);
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> fields = parseForm(readAll(exchange.getRequestBody()));
            String name = path.substring(path.lastIndexOf('/', path.length() - 2) + 1);
            Endpoint endpoint = endpoints.get(path.replaceFirst("^/", "").toLowerCase());
            if (endpoint == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String refusal = "GET".equals(exchange.getRequestMethod()) ? null : checkSign(fields);
            answer = refusal != null ? fail(refusal) : endpoint.handle(new Request(fields));
            log(name + " " + fields.keySet() + " -> " + (answer instanceof byte[] ? "image" : answer));
        } catch (RuntimeException e) {
            log(path + " failed: " + e);
            answer = fail("服务器错误");
        }
        byte[] body;
        String type;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            type = "image/png";
        } else {
            body = (answer instanceof String ? (String) answer : new Gson().toJson((JsonElement) answer))
                    .getBytes(StandardCharsets.UTF_8);
            type = answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Null when the fields carry a right sign and a time near the server's clock. */
    static String checkSign(Map<String, String> fields) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        if (!md5(builder.append(SIGN_SECRET).toString()).equals(fields.get("sign"))) {
            return "签名错误";
        }
        try {
            if (Math.abs(Long.parseLong(fields.get("time")) - now()) > TIME_WINDOW) {
                return "请求已过期";
            }
        } catch (NumberFormatException e) {
            return "请求已过期";
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
