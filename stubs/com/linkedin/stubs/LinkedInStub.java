// Stands in for LinkedIn: its OAuth 2.0 server (authorization, token for a code or a refresh token)
// and the REST calls the app makes (GET v2/me with a projection, GET v2/emailAddress), for one member.
package com.linkedin.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LinkedInStub {

    /** A token grant: its scope and when its access token expires. */
    private static final class Grant {
        final String scope;
        long expiresAt;
        String accessToken;
        String refreshToken;

        Grant(String scope) {
            this.scope = scope;
        }
    }

    private final String id, firstName, lastName, email;
    private final Map<String, Integer> pictures;
    /** Seconds an issued access token lives. */
    public volatile int lifetime = 3600;
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, Grant> byAccess = new ConcurrentHashMap<>(), byRefresh = new ConcurrentHashMap<>();
    private HttpServer server;

    /** The member who signs in; pictures are square public images, url to size in pixels. */
    public LinkedInStub(String id, String firstName, String lastName, String email, Map<String, Integer> pictures) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.pictures = pictures;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Grants tokens for scope: {access token, refresh token}. */
    public String[] issue(String scope) {
        Grant grant = new Grant(scope);
        grant.accessToken = UUID.randomUUID().toString();
        grant.refreshToken = UUID.randomUUID().toString();
        grant.expiresAt = System.currentTimeMillis() + lifetime * 1000L;
        byAccess.put(grant.accessToken, grant);
        byRefresh.put(grant.refreshToken, grant);
        return new String[] {grant.accessToken, grant.refreshToken};
    }

    /** Lets every access token issued so far expire. */
    public void expireTokens() {
        for (Grant grant : byAccess.values()) grant.expiresAt = 0;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        if (path.equals("/oauth/v2/authorization")) {
            // The member signs in at once and is sent back to the app with a one-time code.
            String code = UUID.randomUUID().toString();
            // The client_id, response_type and any other authorization parameters are ignored
            // here, while LinkedIn refuses an authorization request whose client_id matches no
            // registered app.
            codes.put(code, new String[] {q.get("scope"), q.get("redirect_uri")});
            String state = q.get("state") == null ? "" : "&state=" + URLEncoder.encode(q.get("state"), "UTF-8");
            ex.getResponseHeaders().add("Location", q.get("redirect_uri") + "?code=" + code + state);
            ex.sendResponseHeaders(302, -1);
            ex.close();
        } else if (path.equals("/oauth/v2/accessToken")) {
            token(ex, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } else {
            api(ex, path, q);
        }
    }

    private void token(HttpExchange ex, Map<String, String> f) throws IOException {
        String scope = null;
        // The client_id and client_secret in the form are never checked, unlike LinkedIn, which
        // refuses the exchange when they do not match a registered app; only the code with its
        // redirect_uri, or the refresh token, decides the outcome.
        if ("authorization_code".equals(f.get("grant_type"))) {
            String[] code = f.get("code") == null ? null : codes.remove(f.get("code"));
            if (code != null && code[1].equals(f.get("redirect_uri"))) scope = code[0];
        } else if ("refresh_token".equals(f.get("grant_type"))) {
            Grant old = f.get("refresh_token") == null ? null : byRefresh.remove(f.get("refresh_token"));
            if (old != null) {
                byAccess.remove(old.accessToken);
                scope = old.scope;
            }
        }
        JsonObject out = new JsonObject();
        if (scope == null) {
            out.addProperty("error", "invalid_grant");
            send(ex, 400, out);
            return;
        }
        String[] tokens = issue(scope);
        out.addProperty("access_token", tokens[0]);
        out.addProperty("expires_in", lifetime);
        out.addProperty("refresh_token", tokens[1]);
        out.addProperty("scope", scope);
        send(ex, 200, out);
    }

    private void api(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Grant grant = auth == null || !auth.startsWith("Bearer ") ? null : byAccess.get(auth.substring(7));
        if (grant == null || grant.expiresAt <= System.currentTimeMillis()) {
            // Error answers from this stub are empty JSON objects, whereas LinkedIn's REST API
            // answers errors with a JSON body carrying a status, a service error code and a
            // message.
            send(ex, 401, new JsonObject());
            return;
        }
        String needed = path.equals("/v2/me") ? "r_liteprofile" : path.equals("/v2/emailAddress") ? "r_emailaddress" : null;
        if (needed == null) {
            send(ex, 404, new JsonObject());
        } else if (!Arrays.asList(grant.scope.split(" ")).contains(needed)) {
            send(ex, 403, new JsonObject());
        } else if (needed.equals("r_emailaddress")) {
            JsonObject handle = new JsonObject(), element = new JsonObject(), out = new JsonObject();
            handle.addProperty("emailAddress", email);
            element.add("handle~", handle);
            out.add("elements", new JsonArray());
            out.getAsJsonArray("elements").add(element);
            send(ex, 200, out);
        } else {
            send(ex, 200, profile(q.get("projection")));
        }
    }

    /** The member's profile, only the top-level fields the projection names (all without one). */
    private JsonObject profile(String projection) {
        JsonObject all = new JsonObject(), pictureObject = new JsonObject(), displayImage = new JsonObject();
        all.addProperty("id", id);
        all.add("firstName", localized(firstName));
        all.add("lastName", localized(lastName));
        JsonArray elements = new JsonArray();
        pictures.forEach((url, size) -> {
            JsonObject element = new JsonObject(), data = new JsonObject(), still = new JsonObject(),
                    displaySize = new JsonObject(), identifier = new JsonObject();
            displaySize.addProperty("width", size);
            displaySize.addProperty("height", size);
            still.addProperty("mediaType", "image/jpeg");
            still.add("displaySize", displaySize);
            data.add("com.linkedin.digitalmedia.mediaartifact.StillImage", still);
            identifier.addProperty("identifier", url);
            element.add("data", data);
            element.add("identifiers", new JsonArray());
            element.getAsJsonArray("identifiers").add(identifier);
            element.addProperty("authorizationMethod", "PUBLIC");
            elements.add(element);
        });
        displayImage.add("elements", elements);
        pictureObject.add("displayImage~", displayImage);
        all.add("profilePicture", pictureObject);
        if (projection == null) return all;
        JsonObject out = new JsonObject();
        int depth = 0, start = 1;
        for (int i = 1; i < projection.length(); i++) {
            char c = projection.charAt(i);
            if (depth == 0 && (c == ',' || c == ')')) {
                String name = projection.substring(start, i).split("\\(")[0];
                if (all.has(name)) out.add(name, all.get(name));
                start = i + 1;
            }
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
        }
        return out;
    }

    private static JsonObject localized(String value) {
        JsonObject field = new JsonObject(), localized = new JsonObject(), locale = new JsonObject();
        localized.addProperty("en_US", value);
        locale.addProperty("country", "US");
        locale.addProperty("language", "en");
        field.add("localized", localized);
        field.add("preferredLocale", locale);
        return field;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return values;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
