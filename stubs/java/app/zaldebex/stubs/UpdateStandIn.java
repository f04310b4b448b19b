/*
 * A stand-in for the app's update server. GET <base>/latest answers the release described by
 * stubs/data/update.json ({"versionCode", "downloadUrl"}, the download on this same server), and
 * GET <base>/<file> serves the package file from stubs/data. It listens on 127.0.0.1 on a free port
 * and logs each request. Point the app at it through the "update_server_url" key of the "update"
 * preferences (UpdateManager.SERVER_URL_KEY). A test may offer another version code with offer().
 */
package app.zaldebex.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class UpdateStandIn implements AutoCloseable {
    private final HttpServer server;
    private final JsonObject release;
    private final Path data = Path.of("stubs/data");
    private final List<String> requests = new ArrayList<>();

    public UpdateStandIn() throws IOException {
        release = JsonParser.parseString(Files.readString(data.resolve("update.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Offers [versionCode] instead of the one in update.json. */
    public void offer(int versionCode) {
        release.addProperty("versionCode", versionCode);
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        synchronized (requests) {
            requests.add(name);
        }
        byte[] body;
        int status = 200;
        if (name.equals("latest")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("versionCode", release.get("versionCode").getAsInt());
            answer.addProperty("downloadUrl", url() + release.get("file").getAsString());
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if (name.equals(release.get("file").getAsString())) {
            body = Files.readAllBytes(data.resolve(name));
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
