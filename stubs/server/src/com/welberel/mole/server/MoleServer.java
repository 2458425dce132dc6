/*
 * Stand-in for the Mole app's server, which can't be had here.
 * MoleServer: the core. One HttpServer on 127.0.0.1:58080 with every endpoint the app calls under
 * /thething, plus the image upload/serving server on 127.0.0.1:80 (see Uploads). Routing, the
 * {"code","msg","object"|"array"} envelope, the caller found by its token header, and the small
 * Java API that tests (same JVM) use. State lives in Store; endpoints in Accounts, Posts, Friends.
 */
package com.welberel.mole.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.ToLongFunction;

public final class MoleServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 58080;
    public static final String BASE = "/thething";

    private static MoleServer instance;

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> garbled = new ConcurrentHashMap<>();

    // ------------------------------------------------------------------ start

    /** Starts the stand-in once per JVM (later calls return the same server). */
    public static synchronized MoleServer start() {
        if (instance == null) {
            MoleServer s = new MoleServer();
            try {
                s.listen();
            } catch (IOException e) {
                throw new IllegalStateException("MoleServer: cannot listen on " + HOST + ":" + PORT
                        + " / :" + Uploads.PORT + ": " + e, e);
            }
            instance = s;
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("MoleServer: API at http://" + HOST + ":" + PORT + BASE
                + "/ , images and uploads at http://" + HOST + ":" + Uploads.PORT + "/");
        Thread.currentThread().join();
    }

    private MoleServer() {
        Accounts.routes(this);
        Posts.routes(this);
        Friends.routes(this);
    }

    private void listen() throws IOException {
        HttpServer api = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        api.createContext("/", this::serve);
        api.setExecutor(Executors.newFixedThreadPool(8, daemon("mole-api")));
        Uploads.listen(store, HOST);
        Uploads.placeholders(store);
        // Started from a daemon thread, so the server's dispatcher thread is a daemon too and a
        // test JVM can end; main() keeps itself alive.
        Thread starter = new Thread(() -> api.start());
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    // ------------------------------------------------------------------ test-facing API

    /** The SMS code last "sent" to this phone (null if none). */
    public String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** Registers a user directly; the returned User carries id and a fresh token. */
    public Store.User createUser(String mobile, String password, String nickname) {
        synchronized (store) {
            Store.User u = Accounts.newUser(store, mobile, password);
            u.nickname = nickname;
            Accounts.issueToken(store, u);
            return u;
        }
    }

    /** Makes a post for a user, as POST /post/new would. Image keys or URLs may follow in imgs. */
    public Store.Post createPost(long userId, int type, String content, List<Long> tagIds, String... imgs) {
        synchronized (store) {
            return Posts.newPost(store, userId, type, content, "", "", tagIds, Arrays.asList(imgs),
                    List.of(), List.of());
        }
    }

    /** Adds a type-1 text comment by a user on a post. */
    public Store.Comment comment(long userId, long postId, String text) {
        synchronized (store) {
            return Posts.newComment(store, userId, postId, 1, text, 0, 0, 0);
        }
    }

    /** Makes userId favourite postId (as POST /post/favorite/{id}). */
    public Store.Favourite favourite(long userId, long postId) {
        synchronized (store) {
            return Posts.addFavourite(store, userId, postId);
        }
    }

    /** Makes two users friends (both directions). */
    public void befriend(long a, long b) {
        synchronized (store) {
            store.befriend(a, b);
        }
    }

    /** Answers the next request for path (under /thething) with text instead, as a proxy or gateway in between might. */
    public void garble(String path, String text) {
        garbled.put(BASE + path, text);
    }

    /** Makes a group of owner's with those members (as POST /user/group with no id). */
    public Store.Group createGroup(long owner, String name, List<Long> memberIds) {
        synchronized (store) {
            Store.Group g = Friends.newGroup(store, owner);
            g.name = name;
            g.memberIds.addAll(memberIds);
            return g;
        }
    }

    // ------------------------------------------------------------------ routing

    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean needsUser;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, boolean needsUser, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.needsUser = needsUser;
            this.handler = handler;
            this.literals = (int) Arrays.stream(parts).filter(p -> !p.startsWith("{")).count();
        }

        Map<String, String> match(String m, String[] path) {
            if (!method.equals(m) || path.length != parts.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return null;
            }
            return vars;
        }
    }

    /** Path segments without empty ones, so "/user/group//3" is "/user/group/3". */
    static String[] split(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    /** Adds an endpoint; pattern is under /thething, e.g. "/post/{id}/comments/{limitId}/{limitCreatetime}". */
    void route(String method, String pattern, boolean needsUser, Handler handler) {
        routes.add(new Route(method, BASE + pattern, needsUser, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            Object reply;
            try {
                String text = garbled.remove(ex.getRequestURI().getPath());
                reply = text != null ? new Raw(200, "text/html", text.getBytes(StandardCharsets.UTF_8)) : dispatch(ex);
            } catch (Refusal r) {
                reply = fail(r.code, r.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply = fail(500, "服务器错误：" + e);
            }
            if (reply instanceof Raw raw) {
                send(ex, raw.status, raw.contentType, raw.bytes);
            } else {
                send(ex, 200, "application/json;charset=UTF-8",
                        reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase();
        String[] path = split(URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8));
        Route best = null;
        Map<String, String> vars = null;
        for (Route r : routes) {
            Map<String, String> v = r.match(method, path);
            if (v != null && (best == null || r.literals > best.literals)) {
                best = r;
                vars = v;
            }
        }
        if (best == null) return fail(404, "接口不存在：" + method + " " + ex.getRequestURI().getPath());
        Call c = new Call(store, vars, query(ex.getRequestURI().getRawQuery()),
                new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        synchronized (store) {
            String token = ex.getRequestHeaders().getFirst("token");
            Long uid = token == null ? null : store.tokens.get(token);
            c.user = uid == null ? null : store.user(uid);
            c.token = token;
            if (best.needsUser && c.user == null) return fail(401, "登录已失效，请重新登录");
            return best.handler.handle(c);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ------------------------------------------------------------------ one call

    /** One request: path variables, query, body, and the caller (null when not logged in). */
    public static final class Call {
        public final Store store;
        public final String body;
        public final Map<String, String> vars, query;
        public Store.User user;
        public String token;
        private JsonObject json;

        Call(Store store, Map<String, String> vars, Map<String, String> query, String body) {
            this.store = store;
            this.vars = vars;
            this.query = query;
            this.body = body;
        }

        /** The body as a JSON object (empty when the body is not one). */
        public JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(body);
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        /** A value by name: path variable, then query parameter, then body field; null, "" and "null" are null. */
        public String str(String name) {
            String v = vars.get(name);
            if (v == null) v = query.get(name);
            if (v == null) {
                JsonElement e = json().get(name);
                if (e != null && e.isJsonPrimitive()) v = e.getAsString();
                else if (e != null && e.isJsonArray()) v = joined(e.getAsJsonArray());
            }
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        /** str(name), or "" when absent. */
        public String text(String name) {
            String v = str(name);
            return v == null ? "" : v;
        }

        /** A numeric id by name; 0 when absent or not a number. */
        public long id(String name) {
            return toLong(str(name));
        }

        /** The user named by userId, else the caller; refused when there is no such user. */
        public Store.User userOrCaller() {
            Store.User u = store.user(id("userId") > 0 ? id("userId") : user.id);
            if (u == null) throw refuse("用户不存在");
            return u;
        }

        /** A list of ids from a JSON array or a comma separated text ("1,2,3"); non-positive ones dropped. */
        public List<Long> ids(String name) {
            List<Long> out = new ArrayList<>();
            for (String s : list(name)) {
                long v = toLong(s);
                if (v > 0 && !out.contains(v)) out.add(v);
            }
            return out;
        }

        /** A list of texts from a JSON array or a comma separated text. */
        public List<String> list(String name) {
            List<String> out = new ArrayList<>();
            String v = str(name);
            if (v == null) return out;
            for (String s : v.split(",")) {
                s = s.trim();
                if (!s.isEmpty() && !s.equals("null")) out.add(s);
            }
            return out;
        }

        private static String joined(JsonArray a) {
            StringBuilder sb = new StringBuilder();
            for (JsonElement e : a) {
                if (e.isJsonNull()) continue;
                sb.append(sb.length() == 0 ? "" : ",").append(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
            return sb.toString();
        }
    }

    static long toLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ replies

    /** An error the app shows as a toast: HTTP 200, {"code":<4xx>,"msg":...}. */
    public static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Refusal refuse(String msg) {
        return new Refusal(400, msg);
    }

    /** A non-JSON reply (files). */
    record Raw(int status, String contentType, byte[] bytes) { }

    static JsonObject fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    static JsonObject ok(String msg) {
        return obj("code", 200, "msg", msg);
    }

    static JsonObject object(String msg, JsonElement value) {
        JsonObject o = ok(msg);
        o.add("object", value);
        return o;
    }

    static JsonObject array(String msg, JsonArray value) {
        JsonObject o = ok(msg);
        o.add("array", value);
        return o;
    }

    /** obj("k1", v1, "k2", v2 ...): numbers, texts, booleans, JSON, collections (as arrays), null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object x : c) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    // ------------------------------------------------------------------ paging

    /** True when a limitId / limitCreatetime pair asks for the first page ("", "0", "-1", null). */
    static boolean firstPage(String limitId, String limitTime) {
        return toLong(limitId) <= 0 || toLong(limitTime) <= 0;
    }

    /**
     * One page (Store.PAGE items) of list ordered by (time, id), newest first, or oldest first
     * when ascending; after the cursor (limitId, limitCreatetime) unless that asks for the first page.
     */
    static <T> List<T> page(List<T> list, String limitId, String limitTime, ToLongFunction<T> id,
                            ToLongFunction<T> time, boolean ascending) {
        Comparator<T> order = Comparator.<T>comparingLong(time).thenComparingLong(id);
        List<T> sorted = new ArrayList<>(list);
        sorted.sort(ascending ? order : order.reversed());
        boolean first = firstPage(limitId, limitTime);
        long lid = toLong(limitId), lt = toLong(limitTime);
        List<T> out = new ArrayList<>();
        for (T t : sorted) {
            int cmp = Long.compare(time.applyAsLong(t), lt);
            if (cmp == 0) cmp = Long.compare(id.applyAsLong(t), lid);
            if (first || (ascending ? cmp > 0 : cmp < 0)) out.add(t);
            if (out.size() == Store.PAGE) break;
        }
        return out;
    }
}
