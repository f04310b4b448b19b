/*
 * A stand-in for the diagnostics server: it takes each POST of diagnostics (plain text, one line
 * an event) and answers 204, keeping the bodies it received. It listens on 127.0.0.1 on a free
 * port. Point the app at it through the "diagnostics_server_url" key of the "diagnostics"
 * preferences (DiagnosticReporter.SERVER_URL_KEY).
 */
package app.zaldebex.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DiagnosticsStandIn implements AutoCloseable {
    private final HttpServer server;
    private final List<String> uploads = new ArrayList<>();

    public DiagnosticsStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (uploads) {
                uploads.add(body);
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/diagnostics";
    }

    /** The bodies received, oldest first. */
    public List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
