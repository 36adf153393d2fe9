// Small working replacement for the file host that the version reminder reads (the GitHub contents
// API, which cannot be reached here): a loopback HTTP server that answers
// GET /repos/{user}/{repo}/contents/{file}?ref=master with {"content": "<Base64 of the file>"} read
// from the folder it is given, and 404 when the file is not there.
package com.telvalor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileHostServer {
    private static final Pattern CONTENTS = Pattern.compile("/repos/[^/]+/[^/]+/contents/([^/]+)");

    private final HttpServer server;
    private final Path folder;

    private FileHostServer(Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static FileHostServer start(Path folder) throws IOException {
        return new FileHostServer(folder);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The ref query is ignored, and a file in a subfolder gives 404, unlike GitHub.
        Matcher matcher = CONTENTS.matcher(exchange.getRequestURI().getPath());
        Path file = matcher.matches() ? folder.resolve(matcher.group(1)).normalize() : null;
        if (!"GET".equals(exchange.getRequestMethod()) || file == null || !file.startsWith(folder)
                || !Files.isRegularFile(file)) {
            send(exchange, 404, "{\"message\": \"Not Found\"}");
            return;
        }
        // One unbroken Base64 line, where GitHub breaks its content field with newlines.
        String content = Base64.getEncoder().encodeToString(Files.readAllBytes(file));
        send(exchange, 200, "{\"content\": \"" + content + "\"}");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
