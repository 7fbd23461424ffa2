// Stands in for the event sync server's login endpoint (POST <sync_server_url>/login, form values):
// username/password login, SSO login (sso_id + sso_token = hex HMAC-SHA256 of sso_id with the shared
// secret), and token + merge_ids to link a social id to a session's user. Answers JSON
// {"status", "token", "user_id", "message"}: 0 ok, 1001 wrong credentials, 1002 bad sso_token,
// 1003 unknown session, 3001 social id already linked to another user.
package com.xomodigital.azimov.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncServerStub {
    private final String secret;
    private final Map<String, String[]> users = new ConcurrentHashMap<>(); // username -> password, user id
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // token -> user id
    private final Map<String, String> socialLinks = new ConcurrentHashMap<>(); // social user id -> user id
    /** The form values of every request, in order. */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private int nextUser;

    public SyncServerStub(String secret) {
        this.secret = secret;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String addUser(String username, String password) {
        String id = "u" + ++nextUser;
        users.put(username, new String[] {password, id});
        return id;
    }

    /** Links a social id ("<network user id>:::<access token>" or just the user id) to a user. */
    public void linkSocialId(String ssoId, String userId) {
        socialLinks.put(ssoId.split(":::")[0], userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        received.add(form);
        byte[] answer;
        try {
            answer = answer(form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            answer = new byte[0];
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JSONObject answer(Map<String, String> form) throws JSONException {
        if (form.containsKey("username")) {
            String[] user = users.get(form.get("username"));
            if (user == null || !user[0].equals(form.get("password"))) return fail(1001, "wrong username or password");
            return session(user[1], UUID.randomUUID().toString());
        }
        if (form.containsKey("sso_id")) {
            String ssoId = form.get("sso_id");
            if (!signed(ssoId, form.get("sso_token"))) return fail(1002, "bad sso_token");
            String userId = socialLinks.computeIfAbsent(ssoId.split(":::")[0], k -> addUser(k, UUID.randomUUID().toString()));
            return session(userId, UUID.randomUUID().toString());
        }
        String token = form.get("token");
        String userId = token == null ? null : sessions.get(token);
        if (userId == null || !form.containsKey("merge_ids")) return fail(1003, "unknown session");
        JSONObject mergeIds = new JSONObject(form.get("merge_ids"));
        for (java.util.Iterator<String> ids = mergeIds.keys(); ids.hasNext(); ) {
            String ssoId = ids.next();
            if (!signed(ssoId, mergeIds.getString(ssoId))) return fail(1002, "bad sso_token");
            String linked = socialLinks.putIfAbsent(ssoId.split(":::")[0], userId);
            if (linked != null && !linked.equals(userId)) return fail(3001, "social id already linked to another user");
        }
        return session(userId, token);
    }

    private boolean signed(String data, String signature) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString().equals(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject session(String userId, String token) throws JSONException {
        sessions.put(token, userId);
        return new JSONObject().put("status", 0).put("token", token).put("user_id", userId);
    }

    private static JSONObject fail(int status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }
}
