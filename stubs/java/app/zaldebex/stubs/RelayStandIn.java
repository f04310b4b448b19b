/*
 * Stand-in for the relay servers of the "relay" mode and for the relay list that names them: not
 * the real relays. Three HTTP servers on free ports of 127.0.0.1:
 *
 *   the relay list (any path)   {"tunnel": bool, "relays": [{"server": "127.0.0.1:<port>", "label": ...}, ...]}
 *   two relays                  plain HTTP forward proxies: a request in absolute form
 *                               ("GET http://host/path HTTP/1.1") is sent on to its address,
 *                               directly, and the answer comes back as it was
 *
 * Each relay keeps the absolute URL of every request it relayed, for tests to read. Point the app
 * at the list through the "relay_list_url" key of the "zaldebex_server" preferences
 * (RelayAccess.LIST_URL_KEY). The JVM that runs the tests sends loopback addresses past any proxy
 * unless the system property http.nonProxyHosts is set empty (Android has no such exception).
 */
package app.zaldebex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RelayStandIn implements AutoCloseable {
    public static final String[] LABELS = {"Relais Paris", "Relais Lyon"};

    private final HttpServer list;
    private final List<HttpServer> relays = new ArrayList<>();
    private final List<List<String>> relayed = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** What the list answers for "tunnel". */
    public volatile boolean tunnel = false;

    public RelayStandIn() throws IOException {
        for (int i = 0; i < LABELS.length; i++) {
            List<String> log = new CopyOnWriteArrayList<>();
            HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            relay.createContext("/", exchange -> relay(exchange, log));
            relay.setExecutor(executor);
            relay.start();
            relays.add(relay);
            relayed.add(log);
        }
        list = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        list.createContext("/", exchange -> {
            StringBuilder json = new StringBuilder("{\"tunnel\":").append(tunnel).append(",\"relays\":[");
            for (int i = 0; i < relays.size(); i++) {
                if (i > 0) json.append(',');
                json.append("{\"server\":\"").append(server(i)).append("\",\"label\":\"").append(LABELS[i]).append("\"}");
            }
            byte[] answer = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        list.setExecutor(executor);
        list.start();
    }

    /** The relay list's URL. */
    public String listUrl() {
        return "http://127.0.0.1:" + list.getAddress().getPort() + "/relays";
    }

    /** Relay i as the list names it: "127.0.0.1:port". */
    public String server(int i) {
        return "127.0.0.1:" + relays.get(i).getAddress().getPort();
    }

    /** The absolute URLs relay i relayed, oldest first. */
    public List<String> relayed(int i) {
        return new ArrayList<>(relayed.get(i));
    }

    private static void relay(HttpExchange exchange, List<String> log) throws IOException {
        URI target = exchange.getRequestURI();
        try {
            if (!target.isAbsolute()) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            log.add(target.toString());
            int status;
            byte[] answer;
            String type;
            try {
                HttpURLConnection connection = (HttpURLConnection) target.toURL().openConnection(Proxy.NO_PROXY);
                connection.setRequestMethod(exchange.getRequestMethod());
                exchange.getRequestHeaders().forEach((name, values) -> {
                    if (!name.equalsIgnoreCase("Proxy-Connection") && !name.equalsIgnoreCase("Host")) {
                        values.forEach(value -> connection.addRequestProperty(name, value));
                    }
                });
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (body.length > 0) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                status = connection.getResponseCode();
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                answer = in == null ? new byte[0] : in.readAllBytes();
                type = connection.getContentType();
            } catch (IOException e) {
                exchange.sendResponseHeaders(502, -1);
                return;
            }
            if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        } finally {
            exchange.close();
        }
    }

    @Override
    public void close() {
        list.stop(0);
        relays.forEach(relay -> relay.stop(0));
        executor.shutdownNow();
    }
}
