// Stands in for the contact-me server (POST contact with form fields email, name, message;
// answers {"approved": true|false}). Plain JDK HttpServer on 127.0.0.1, free port.
package com.pritelor.contactme.stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Approves a request with a valid email, a name and a message that this sender has not sent before. */
public class ContactServerStub {

    /** Each request received, as its form fields. */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Returns the base URL, e.g. "http://127.0.0.1:40123/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/contact", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            String email = form.getOrDefault("email", "");
            String message = form.getOrDefault("message", "");
            boolean repeated = received.stream().anyMatch(r -> email.equalsIgnoreCase(r.get("email"))
                    && message.equals(r.get("message")));
            boolean approved = email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && !form.getOrDefault("name", "").trim().isEmpty()
                    && !message.trim().isEmpty() && !repeated;
            received.add(form);
            byte[] answer = ("{\"approved\":" + approved + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 200 : 405, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
