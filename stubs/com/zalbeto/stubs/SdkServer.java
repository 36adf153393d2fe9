// Plain stand-in for the privacy SDK's server (an ad and data service, not rebuilt): a loopback
// HTTP server that answers POST /privacy and POST /event (gzip bodies) with an ApiResponse JSON
// (the X-Correlation-Id header as correlationId, and the errors it is told to report, none by
// default), and GET /app/{appId}/config with the config JSON it is given ({} by default). It keeps
// what it received.
package com.zalbeto.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class SdkServer {

    /** One request as the server received it, the body unzipped. */
    public static class Received {
        public final String method;
        public final String path;
        public final String body;
        public final boolean gzip;

        Received(String method, String path, String body, boolean gzip) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.gzip = gzip;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private volatile String config = "{}";
    private volatile String errorCode;
    private volatile int status = 200;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Received> received() {
        return received;
    }

    public void setConfig(String json) {
        config = json;
    }

    /** The POST answers that follow carry one error with this code. */
    public void reportError(String code) {
        errorCode = code;
    }

    /** The status of every answer that follows; one other than 200 carries no body. */
    public void setStatus(int status) {
        this.status = status;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
        InputStream in = gzip ? new GZIPInputStream(new ByteArrayInputStream(raw)) : new ByteArrayInputStream(raw);
        received.add(new Received(method, path, new String(in.readAllBytes(), StandardCharsets.UTF_8), gzip));

        if (status != 200) {
            send(exchange, status, "");
        } else if ("GET".equals(method) && path.matches("/app/[^/]+/config")) {
            send(exchange, 200, config);
        } else if ("POST".equals(method) && (path.equals("/privacy") || path.equals("/event"))) {
            String errors = errorCode == null ? "[]"
                    : "[{\"code\": \"" + errorCode + "\", \"message\": \"" + errorCode + "\"}]";
            String correlationId = exchange.getRequestHeaders().getFirst("X-Correlation-Id");
            send(exchange, 200, "{\"correlationId\": " + (correlationId == null ? "null" : "\"" + correlationId + "\"")
                    + ", \"errors\": " + errors + "}");
        } else {
            send(exchange, 404, "");
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
