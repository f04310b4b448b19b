/*
 * A stand-in for the activation server. It ALWAYS refuses, licence and trial alike: every request
 * (license/check, license/activate, trial, or any other path) gets 403 and
 * {"active":false,"message":REFUSAL}. It listens on 127.0.0.1 on a free port and logs each
 * request it serves, so tests can see what the app asked. Point the app at it through the
 * "activation_server_url" key of the "activation" preferences (ActivationManager.SERVER_URL_KEY).
 */
package app.zaldebex.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class ActivationStandIn implements AutoCloseable {
    public static final String REFUSAL = "Refusé par le serveur d’activation";

    /** One request as the stand-in received it. */
    public record Request(String method, String path, String body) {}

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private volatile CountDownLatch held = new CountDownLatch(0);

    public ActivationStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (requests) {
                requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body));
            }
            byte[] answer = ("{\"active\":false,\"message\":\"" + REFUSAL + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(403, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Keeps every answer back until {@link #release()}, so a caller's waiting state can be seen. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    /** The requests served so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void close() {
        release();
        server.stop(0);
    }
}
