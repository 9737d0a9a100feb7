// Stands in for the provisioning (sign-in) server, which can't be had: a small HTTP server on this
// machine that answers the app's form POSTs (action=login|logout, user, password). A login is
// accepted (200) when the user and password match an account it was given, else refused (401).
package com.lanvino.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProvisioningServer implements AutoCloseable {
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Listens on localhost on a free port; {@link #getUrl()} gives the address for the app's setting. */
    public ProvisioningServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/login";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        int code;
        String text;
        if ("logout".equals(form.get("action"))) {
            code = 200;
            text = "logged out";
        } else if (form.get("password") != null && form.get("password").equals(accounts.get(form.get("user")))) {
            code = 200;
            text = "logged in";
        } else {
            code = 401;
            text = "invalid user name or password";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
