/*
 * Stand-in for the IPTV panel whose address, user and password the user enters in the app: a small
 * working Xtream-style server on 127.0.0.1. It is not the real panel. Its accounts, catalogue and
 * EPG come from stubs/data/panel.json (read at start); every answer is computed from that data and
 * the request (expiry dates and programme times relative to now, image URLs from the request's
 * Host). Media are served from the small real files beside it: sample.ts (live, catch-up, HLS
 * segments), sample.mp4 (films, episodes) and icon.png (every image the catalogue names).
 *
 *   /player_api.php?username=&password=[&action=...]   user and server info, or the action's JSON
 *   /live/<user>/<pass>/<id>.ts|.m3u8                   live (the .m3u8 lists /hls/<user>/<pass>/<id>/<n>.ts)
 *   /movie/<user>/<pass>/<id>.<ext>                     film
 *   /series/<user>/<pass>/<episode id>.<ext>            episode
 *   /timeshift/<user>/<pass>/<minutes>/<yyyy-MM-dd:HH-mm>/<id>.ts, and
 *   /timeshift.php?username=&password=&stream=&start=&duration=   catch-up
 *   /images/<name>.png                                  icons and posters
 *
 * Each request it serves is kept, as path?query, in a log tests can read and clear.
 * Standalone (port 8080 by default): see README, "Stand-ins".
 */
package app.zaldebex.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PanelStandIn {
    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHIFT_START = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Path dataDir;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private JsonObject data;
    private ZoneId zone;
    private HttpServer server;
    private ExecutorService executor;
    private boolean echo;

    /** Reads its data from stubs/data, or from the directory in the system property panel.data. */
    public PanelStandIn() {
        this(Paths.get(System.getProperty("panel.data", "stubs/data")));
    }

    public PanelStandIn(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free port of 127.0.0.1 and returns it. */
    public int start() throws IOException {
        return start(0);
    }

    public synchronized int start(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("panel.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        zone = ZoneId.of(data.getAsJsonObject("server").get("timezone").getAsString());
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "panel-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The requests served so far, oldest first, each as path or path?query (raw, as sent). */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void clearRequests() {
        requests.clear();
    }

    public static void main(String[] args) throws IOException {
        PanelStandIn panel = args.length > 1 ? new PanelStandIn(Paths.get(args[1])) : new PanelStandIn();
        panel.echo = true;
        panel.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(panel::stop));
        System.out.println("Stand-in panel on " + panel.baseUrl());
        for (JsonElement account : panel.data.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            System.out.println("  account " + a.get("username").getAsString() + " / " + a.get("password").getAsString()
                    + " (expires in " + a.get("exp_days").getAsInt() + " days)");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String logged = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            requests.add(logged);
            if (echo) {
                System.out.println(exchange.getRequestMethod() + " " + logged);
            }
            String path = uri.getPath();
            Map<String, String> query = query(uri.getRawQuery());
            String[] parts = path.substring(1).split("/");
            if (path.equals("/player_api.php")) {
                api(exchange, query);
            } else if (path.equals("/timeshift.php")) {
                timeshift(exchange, query.get("username"), query.get("password"), query.get("duration"),
                        query.get("start"), query.get("stream"));
            } else if (parts.length == 4 && parts[0].equals("live")) {
                live(exchange, parts[1], parts[2], parts[3]);
            } else if (parts.length == 5 && parts[0].equals("hls")) {
                String segment = parts[4];
                if (active(parts[1], parts[2]) && liveStream(parts[3]) != null && segment.matches("\\d+\\.ts")) {
                    file(exchange, "sample.ts", "video/mp2t");
                } else {
                    status(exchange, 404);
                }
            } else if (parts.length == 4 && (parts[0].equals("movie") || parts[0].equals("series"))) {
                vodFile(exchange, parts[0], parts[1], parts[2], parts[3]);
            } else if (parts.length == 6 && parts[0].equals("timeshift")) {
                String id = parts[5].endsWith(".ts") ? parts[5].substring(0, parts[5].length() - 3) : null;
                timeshift(exchange, parts[1], parts[2], parts[3], parts[4], id);
            } else if (parts.length == 2 && parts[0].equals("images") && parts[1].endsWith(".png")
                    && iconNames().contains(parts[1].substring(0, parts[1].length() - 4))) {
                file(exchange, "icon.png", "image/png");
            } else {
                status(exchange, 404);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status(exchange, 500);
        } finally {
            exchange.close();
        }
    }

    // ---- player_api.php

    private void api(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject account = account(query.get("username"), query.get("password"));
        String action = query.getOrDefault("action", "");
        if (account == null || (!action.isEmpty() && !isActive(account))) {
            // Xtream refuses with auth 0, still as 200.
            JsonObject refused = new JsonObject();
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("auth", 0);
            refused.add("user_info", userInfo);
            json(exchange, refused);
            return;
        }
        String base = "http://" + host(exchange);
        String categoryId = query.get("category_id");
        switch (action) {
            case "":
                json(exchange, login(exchange, account));
                break;
            case "get_live_categories":
                json(exchange, categories("live_categories"));
                break;
            case "get_vod_categories":
                json(exchange, categories("vod_categories"));
                break;
            case "get_series_categories":
                json(exchange, categories("series_categories"));
                break;
            case "get_live_streams":
                json(exchange, liveStreams(base, categoryId));
                break;
            case "get_vod_streams":
                json(exchange, vodStreams(base, categoryId));
                break;
            case "get_series":
                json(exchange, seriesList(base, categoryId));
                break;
            case "get_vod_info":
                json(exchange, vodInfo(base, query.get("vod_id")));
                break;
            case "get_series_info":
                json(exchange, seriesInfo(base, query.get("series_id")));
                break;
            case "get_short_epg":
                json(exchange, epg(query.get("stream_id"), false, parseInt(query.get("limit"), 4)));
                break;
            case "get_simple_data_table":
                json(exchange, epg(query.get("stream_id"), true, Integer.MAX_VALUE));
                break;
            default:
                send(exchange, 400, "text/plain", ("unknown action " + action).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject login(HttpExchange exchange, JsonObject account) {
        long now = now();
        JsonObject user = new JsonObject();
        user.addProperty("username", account.get("username").getAsString());
        user.addProperty("password", account.get("password").getAsString());
        user.addProperty("message", "");
        user.addProperty("auth", 1);
        user.addProperty("status", isActive(account) ? "Active" : "Expired");
        user.addProperty("exp_date", String.valueOf(expiry(account)));
        user.addProperty("is_trial", String.valueOf(account.get("is_trial").getAsInt()));
        user.addProperty("active_cons", "0");
        user.addProperty("created_at", String.valueOf(now - 400L * 86400L));
        user.addProperty("max_connections", String.valueOf(account.get("max_connections").getAsInt()));
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        user.add("allowed_output_formats", formats);

        String host = host(exchange);
        int colon = host.lastIndexOf(':');
        JsonObject serverInfo = new JsonObject();
        serverInfo.addProperty("url", colon > 0 ? host.substring(0, colon) : host);
        serverInfo.addProperty("port", colon > 0 ? host.substring(colon + 1) : "80");
        serverInfo.addProperty("https_port", "443");
        serverInfo.addProperty("server_protocol", "http");
        serverInfo.addProperty("rtmp_port", "0");
        serverInfo.addProperty("timezone", zone.getId());
        serverInfo.addProperty("timestamp_now", now);
        serverInfo.addProperty("time_now", EPG_TIME.format(ZonedDateTime.now(zone)));

        JsonObject answer = new JsonObject();
        answer.add("user_info", user);
        answer.add("server_info", serverInfo);
        return answer;
    }

    private JsonArray categories(String key) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.addProperty("parent_id", 0);
            answer.add(category);
        }
        return answer;
    }

    private JsonArray liveStreams(String base, String categoryId) {
        JsonArray answer = new JsonArray();
        for (JsonObject stream : list("live_streams")) {
            if (categoryId != null && !categoryId.equals(str(stream, "category_id"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("num", stream.get("num").getAsInt());
            item.addProperty("name", str(stream, "name"));
            item.addProperty("stream_type", "live");
            item.addProperty("stream_id", stream.get("stream_id").getAsInt());
            item.addProperty("stream_icon", image(base, stream));
            String epgId = str(stream, "epg_channel_id");
            item.addProperty("epg_channel_id", epgId.isEmpty() ? null : epgId);
            item.addProperty("added", str(stream, "added"));
            item.addProperty("is_adult", isAdult("live_categories", str(stream, "category_id")) ? "1" : "0");
            item.addProperty("category_id", str(stream, "category_id"));
            item.add("category_ids", categoryIds(stream));
            item.addProperty("custom_sid", "");
            item.addProperty("tv_archive", stream.get("tv_archive").getAsInt());
            item.addProperty("direct_source", "");
            item.addProperty("tv_archive_duration", stream.get("tv_archive_duration").getAsInt());
            answer.add(item);
        }
        return answer;
    }

    private JsonArray vodStreams(String base, String categoryId) {
        JsonArray answer = new JsonArray();
        for (JsonObject film : list("vod_streams")) {
            if (categoryId == null || categoryId.equals(str(film, "category_id"))) {
                answer.add(vodItem(base, film));
            }
        }
        return answer;
    }

    private JsonObject vodItem(String base, JsonObject film) {
        JsonObject item = new JsonObject();
        item.addProperty("num", film.get("num").getAsInt());
        item.addProperty("name", str(film, "name"));
        item.addProperty("stream_type", "movie");
        item.addProperty("stream_id", film.get("stream_id").getAsInt());
        item.addProperty("stream_icon", image(base, film));
        item.addProperty("rating", str(film, "rating"));
        item.addProperty("rating_5based", fiveBased(str(film, "rating")));
        item.addProperty("added", str(film, "added"));
        item.addProperty("is_adult", "0");
        item.addProperty("category_id", str(film, "category_id"));
        item.add("category_ids", categoryIds(film));
        item.addProperty("container_extension", str(film, "container_extension"));
        item.addProperty("custom_sid", "");
        item.addProperty("direct_source", "");
        return item;
    }

    private JsonArray seriesList(String base, String categoryId) {
        JsonArray answer = new JsonArray();
        for (JsonObject series : list("series")) {
            if (categoryId == null || categoryId.equals(str(series, "category_id"))) {
                JsonObject item = seriesDetails(base, series);
                item.addProperty("num", series.get("num").getAsInt());
                item.addProperty("series_id", series.get("series_id").getAsInt());
                item.add("category_ids", categoryIds(series));
                answer.add(item);
            }
        }
        return answer;
    }

    /** The fields get_series items and get_series_info's info share. */
    private JsonObject seriesDetails(String base, JsonObject series) {
        JsonObject item = new JsonObject();
        item.addProperty("name", str(series, "name"));
        item.addProperty("cover", image(base, series));
        item.addProperty("plot", str(series, "plot"));
        item.addProperty("cast", "");
        item.addProperty("director", "");
        item.addProperty("genre", str(series, "genre"));
        item.addProperty("releaseDate", str(series, "releaseDate"));
        item.addProperty("last_modified", str(series, "last_modified"));
        item.addProperty("rating", str(series, "rating"));
        item.addProperty("rating_5based", fiveBased(str(series, "rating")));
        JsonArray backdrops = new JsonArray();
        backdrops.add(image(base, series));
        item.add("backdrop_path", backdrops);
        item.addProperty("youtube_trailer", "");
        long seconds = 0;
        int count = 0;
        for (JsonObject season : list(series, "seasons")) {
            for (JsonObject episode : list(season, "episodes")) {
                seconds += episode.get("duration_secs").getAsLong();
                count++;
            }
        }
        item.addProperty("episode_run_time", String.valueOf(count == 0 ? 0 : seconds / count / 60));
        item.addProperty("category_id", str(series, "category_id"));
        return item;
    }

    private JsonElement vodInfo(String base, String vodId) {
        JsonObject film = find("vod_streams", "stream_id", vodId);
        if (film == null) {
            return new JsonArray();
        }
        JsonObject details = film.getAsJsonObject("info");
        String image = image(base, film);
        JsonObject info = new JsonObject();
        info.addProperty("movie_image", image);
        info.addProperty("cover_big", image);
        info.addProperty("name", cleanName(str(film, "name")));
        info.addProperty("o_name", cleanName(str(film, "name")));
        info.addProperty("releasedate", str(details, "releasedate"));
        info.addProperty("rating", str(film, "rating"));
        info.addProperty("genre", str(details, "genre"));
        info.addProperty("plot", str(details, "plot"));
        info.addProperty("description", str(details, "plot"));
        info.addProperty("duration", str(details, "duration"));
        info.addProperty("duration_secs", details.get("duration_secs").getAsInt());
        info.addProperty("director", str(details, "director"));
        info.addProperty("cast", str(details, "cast"));
        info.addProperty("actors", str(details, "cast"));
        JsonArray backdrops = new JsonArray();
        backdrops.add(image);
        info.add("backdrop_path", backdrops);
        info.addProperty("tmdb_id", "");

        JsonObject movieData = new JsonObject();
        movieData.addProperty("stream_id", film.get("stream_id").getAsInt());
        movieData.addProperty("name", str(film, "name"));
        movieData.addProperty("added", str(film, "added"));
        movieData.addProperty("category_id", str(film, "category_id"));
        movieData.add("category_ids", categoryIds(film));
        movieData.addProperty("container_extension", str(film, "container_extension"));
        movieData.addProperty("custom_sid", "");
        movieData.addProperty("direct_source", "");

        JsonObject answer = new JsonObject();
        answer.add("info", info);
        answer.add("movie_data", movieData);
        return answer;
    }

    private JsonElement seriesInfo(String base, String seriesId) {
        JsonObject series = find("series", "series_id", seriesId);
        if (series == null) {
            return new JsonArray();
        }
        String image = image(base, series);
        String seriesName = cleanName(str(series, "name"));
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonObject season : list(series, "seasons")) {
            int number = season.get("season_number").getAsInt();
            List<JsonObject> seasonEpisodes = list(season, "episodes");
            JsonObject seasonItem = new JsonObject();
            seasonItem.addProperty("air_date", str(season, "air_date"));
            seasonItem.addProperty("episode_count", seasonEpisodes.size());
            seasonItem.addProperty("id", series.get("series_id").getAsInt() * 100 + number);
            seasonItem.addProperty("name", str(season, "name"));
            seasonItem.addProperty("overview", "");
            seasonItem.addProperty("season_number", number);
            seasonItem.addProperty("cover", image);
            seasonItem.addProperty("cover_big", image);
            seasons.add(seasonItem);

            JsonArray list = new JsonArray();
            int episodeNumber = 0;
            for (JsonObject episode : seasonEpisodes) {
                episodeNumber++;
                long seconds = episode.get("duration_secs").getAsLong();
                JsonObject info = new JsonObject();
                info.addProperty("movie_image", image);
                info.addProperty("plot", "");
                info.addProperty("duration_secs", seconds);
                info.addProperty("duration", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
                info.addProperty("releasedate", str(season, "air_date"));
                info.addProperty("rating", str(series, "rating"));
                JsonObject item = new JsonObject();
                item.addProperty("id", str(episode, "id"));
                item.addProperty("episode_num", episodeNumber);
                item.addProperty("title", String.format("%s - S%02dE%02d - %s", seriesName, number, episodeNumber, str(episode, "title")));
                item.addProperty("container_extension", "mp4");
                item.add("info", info);
                item.addProperty("custom_sid", "");
                item.addProperty("added", str(series, "last_modified"));
                item.addProperty("season", number);
                item.addProperty("direct_source", "");
                list.add(item);
            }
            episodes.add(String.valueOf(number), list);
        }
        JsonObject answer = new JsonObject();
        answer.add("seasons", seasons);
        answer.add("info", seriesDetails(base, series));
        answer.add("episodes", episodes);
        return answer;
    }

    /** get_short_epg (programmes not yet ended, at most limit) or get_simple_data_table (all, with flags). */
    private JsonObject epg(String streamId, boolean table, int limit) {
        JsonArray listings = new JsonArray();
        JsonObject stream = liveStream(streamId);
        String channel = stream == null ? "" : str(stream, "epg_channel_id");
        JsonArray programmes = data.getAsJsonObject("epg").getAsJsonArray(channel);
        if (programmes != null) {
            long now = now();
            long anchor = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.HOURS).toEpochSecond();
            long archiveFrom = stream.get("tv_archive").getAsInt() == 1
                    ? now - stream.get("tv_archive_duration").getAsLong() * 86400L : Long.MAX_VALUE;
            int index = 0;
            for (JsonElement element : programmes) {
                JsonObject programme = element.getAsJsonObject();
                index++;
                long start = anchor + programme.get("offset").getAsLong() * 60L;
                long stop = start + programme.get("length").getAsLong() * 60L;
                if ((!table && stop <= now) || listings.size() >= limit) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", streamId + String.format("%03d", index));
                item.addProperty("epg_id", streamId);
                item.addProperty("title", base64(str(programme, "title")));
                item.addProperty("lang", "fr");
                item.addProperty("start", EPG_TIME.format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(start), zone)));
                item.addProperty("end", EPG_TIME.format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(stop), zone)));
                item.addProperty("description", base64(str(programme, "description")));
                item.addProperty("channel_id", channel);
                item.addProperty("start_timestamp", String.valueOf(start));
                item.addProperty("stop_timestamp", String.valueOf(stop));
                item.addProperty("stream_id", streamId);
                if (table) {
                    item.addProperty("now_playing", start <= now && now < stop ? 1 : 0);
                    item.addProperty("has_archive", stop <= now && start >= archiveFrom ? 1 : 0);
                }
                listings.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("epg_listings", listings);
        return answer;
    }

    // ---- media

    private void live(HttpExchange exchange, String user, String pass, String file) throws IOException {
        int dot = file.lastIndexOf('.');
        String id = dot > 0 ? file.substring(0, dot) : file;
        String extension = dot > 0 ? file.substring(dot + 1) : "";
        if (!active(user, pass) || liveStream(id) == null || !(extension.equals("ts") || extension.equals("m3u8"))) {
            status(exchange, active(user, pass) ? 404 : 403);
            return;
        }
        if (extension.equals("ts")) {
            file(exchange, "sample.ts", "video/mp2t");
            return;
        }
        // A live playlist of three 2 s segments that slides with the clock; each segment is the same
        // file, so each starts after a discontinuity.
        long sequence = now() / 2;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n")
                .append("#EXT-X-MEDIA-SEQUENCE:").append(sequence).append('\n')
                .append("#EXT-X-DISCONTINUITY-SEQUENCE:").append(sequence).append('\n');
        for (long n = sequence; n < sequence + 3; n++) {
            playlist.append("#EXT-X-DISCONTINUITY\n#EXTINF:2.000,\n")
                    .append("http://").append(host(exchange)).append("/hls/").append(user).append('/').append(pass)
                    .append('/').append(id).append('/').append(n).append(".ts\n");
        }
        send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void vodFile(HttpExchange exchange, String kind, String user, String pass, String file) throws IOException {
        int dot = file.lastIndexOf('.');
        String id = dot > 0 ? file.substring(0, dot) : file;
        String extension = dot > 0 ? file.substring(dot + 1) : "";
        if (!active(user, pass)) {
            status(exchange, 403);
            return;
        }
        String expected = null;
        if (kind.equals("movie")) {
            JsonObject film = find("vod_streams", "stream_id", id);
            expected = film == null ? null : str(film, "container_extension");
        } else {
            for (JsonObject series : list("series")) {
                for (JsonObject season : list(series, "seasons")) {
                    for (JsonObject episode : list(season, "episodes")) {
                        if (str(episode, "id").equals(id)) {
                            expected = "mp4";
                        }
                    }
                }
            }
        }
        if (expected == null || !expected.equals(extension)) {
            status(exchange, 404);
            return;
        }
        file(exchange, "sample.mp4", "video/mp4");
    }

    private void timeshift(HttpExchange exchange, String user, String pass, String duration, String start, String id)
            throws IOException {
        if (!active(user, pass)) {
            status(exchange, 403);
            return;
        }
        JsonObject stream = liveStream(id);
        int minutes = parseInt(duration, 0);
        long startSeconds;
        try {
            startSeconds = LocalDateTime.parse(start == null ? "" : start, SHIFT_START).atZone(zone).toEpochSecond();
        } catch (RuntimeException e) {
            status(exchange, 400);
            return;
        }
        long now = now();
        if (stream == null || stream.get("tv_archive").getAsInt() != 1 || minutes <= 0 || startSeconds >= now
                || startSeconds < now - stream.get("tv_archive_duration").getAsLong() * 86400L) {
            status(exchange, 404);
            return;
        }
        // Any accepted catch-up request gets the whole of sample.ts, whatever start and duration
        // ask for. A real panel sends the recording of that span.
        file(exchange, "sample.ts", "video/mp2t");
    }

    /** Sends one of the data files, honouring a single "bytes=a-b" range. */
    private void file(HttpExchange exchange, String name, String type) throws IOException {
        byte[] bytes = Files.readAllBytes(dataDir.resolve(name));
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] ends = range.substring(6).split("-", -1);
            int from;
            int to;
            if (ends[0].isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(ends[1]));
                to = bytes.length - 1;
            } else {
                from = Integer.parseInt(ends[0]);
                to = ends[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1]), bytes.length - 1);
            }
            if (from >= bytes.length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                status(exchange, 416);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(bytes, from, part, 0, part.length);
            send(exchange, 206, type, part);
            return;
        }
        send(exchange, 200, type, bytes);
    }

    // ---- helpers

    private JsonObject account(String user, String pass) {
        for (JsonObject account : list("accounts")) {
            if (str(account, "username").equals(user) && str(account, "password").equals(pass)) {
                return account;
            }
        }
        return null;
    }

    private boolean active(String user, String pass) {
        JsonObject account = account(user, pass);
        return account != null && isActive(account);
    }

    private boolean isActive(JsonObject account) {
        return expiry(account) > now();
    }

    /** The expiry in epoch seconds, exp_days from now at midnight of the server's day. */
    private long expiry(JsonObject account) {
        return ZonedDateTime.now(zone).truncatedTo(ChronoUnit.DAYS)
                .plusDays(account.get("exp_days").getAsLong() + 1).toEpochSecond();
    }

    private JsonObject liveStream(String id) {
        return find("live_streams", "stream_id", id);
    }

    private JsonObject find(String key, String idField, String id) {
        for (JsonObject item : list(key)) {
            if (str(item, idField).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private List<String> iconNames() {
        List<String> names = new ArrayList<>();
        for (String key : new String[] {"live_streams", "vod_streams", "series"}) {
            for (JsonObject item : list(key)) {
                names.add(str(item, "icon"));
            }
        }
        return names;
    }

    private boolean isAdult(String key, String categoryId) {
        JsonObject category = find(key, "category_id", categoryId);
        String name = category == null ? "" : str(category, "category_name").toLowerCase();
        return name.contains("xxx") || name.contains("adult");
    }

    private static JsonArray categoryIds(JsonObject item) {
        JsonArray ids = new JsonArray();
        ids.add(Integer.parseInt(str(item, "category_id")));
        return ids;
    }

    private static String image(String base, JsonObject item) {
        return base + "/images/" + str(item, "icon") + ".png";
    }

    /** "Le Voyage (2019) FHD" -> "Le Voyage". */
    private static String cleanName(String name) {
        return name.replaceAll("\\s*\\(\\d{4}\\).*$", "");
    }

    private static String fiveBased(String rating) {
        try {
            return String.valueOf(Math.round(Double.parseDouble(rating) * 5.0) / 10.0);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private List<JsonObject> list(String key) {
        return list(data, key);
    }

    private static List<JsonObject> list(JsonObject parent, String key) {
        List<JsonObject> items = new ArrayList<>();
        JsonArray array = parent.getAsJsonArray(key);
        if (array != null) {
            for (JsonElement element : array) {
                items.add(element.getAsJsonObject());
            }
        }
        return items;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null && !host.isEmpty() ? host : "127.0.0.1:" + port();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void json(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void status(HttpExchange exchange, int code) throws IOException {
        send(exchange, code, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
