/*
 * Stand-in for the news server, which can't be reached from here: a small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver, a port of its own) that answers the library's
 * requests from a JSON data file (news.json beside this folder, or data a test hands it) and
 * records what it is sent. shared() points the library at it through the system properties
 * noodlenews.scheme and noodlenews.server.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class NewsServer {
    public static final File DEFAULT_DATA = new File("stubs/news-server/news.json");
    private static NewsServer shared;

    private final HttpServer http;
    private final File mediaFolder;
    private JSONObject data = new JSONObject();
    private final Map<String, String> supportIds = new HashMap<>();
    private final Map<String, Set<Integer>> acknowledged = new HashMap<>();
    private final List<JSONObject> sessions = new ArrayList<>();
    private final List<JSONObject> views = new ArrayList<>();

    /** One server for the whole run, started on first use and loaded with the default data. */
    public static synchronized NewsServer shared() throws IOException, JSONException {
        if (shared == null) {
            shared = new NewsServer(new File(DEFAULT_DATA.getParentFile(), "media"));
            System.setProperty("noodlenews.scheme", "http");
            System.setProperty("noodlenews.server", shared.authority());
        }
        shared.load(readData(DEFAULT_DATA));
        return shared;
    }

    public NewsServer(File mediaFolder) throws IOException {
        this.mediaFolder = mediaFolder;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String authority() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public static JSONObject readData(File file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** Serves this data from now on, with no users, views or acknowledgements yet. */
    public synchronized void load(JSONObject data) {
        this.data = data;
        supportIds.clear();
        acknowledged.clear();
        sessions.clear();
        views.clear();
    }

    /** The session requests' bodies, in the order they came. */
    public synchronized List<JSONObject> sessions() {
        return new ArrayList<>(sessions);
    }

    /** The reported views' bodies, in the order they came. */
    public synchronized List<JSONObject> views() {
        return new ArrayList<>(views);
    }

    public synchronized Set<Integer> acknowledged(String userId) {
        Set<Integer> ids = acknowledged.get(userId);
        return ids == null ? new HashSet<Integer>() : new HashSet<>(ids);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(exchange, path.substring("/media/".length()));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JSONObject body = "POST".equals(exchange.getRequestMethod())
                    ? new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                    : null;
            String bundleId = query.get("bundle_id");
            synchronized (this) {
                JSONObject game = data.getJSONObject("games").optJSONObject(bundleId);
                if (game == null) {
                    send(exchange, 404, "text/plain", "unknown game " + bundleId);
                } else if (path.equals("/game/")) {
                    sendJson(exchange, gameDetails(bundleId, game));
                } else if (path.equals("/session/")) {
                    if (game.optBoolean("sessions_open", true)) {
                        sendJson(exchange, session(game, body));
                    } else {
                        send(exchange, 503, "text/plain", "sessions are closed for " + bundleId);
                    }
                } else if (path.equals("/campaign_view/")) {
                    views.add(body);
                    sendJson(exchange, new JSONObject());
                } else if (path.equals("/ack_content/")) {
                    JSONArray ids = body.getJSONArray("support_ids");
                    for (int i = 0; i < ids.length(); i++) {
                        acknowledgedBy(body.getString("id")).add(ids.getInt(i));
                    }
                    sendJson(exchange, new JSONObject());
                } else if (path.equals("/more_games/")) {
                    send(exchange, 200, "text/html", moreGamesPage(bundleId));
                } else {
                    send(exchange, 404, "text/plain", "no such page " + path);
                }
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", e.toString());
        }
    }

    private JSONObject gameDetails(String bundleId, JSONObject game) throws JSONException {
        JSONObject others = new JSONObject();
        JSONObject games = data.getJSONObject("games");
        for (Iterator<String> it = games.keys(); it.hasNext(); ) {
            String other = it.next();
            if (!other.equals(bundleId)) {
                others.put(other, new JSONObject().put("name", games.getJSONObject(other).optString("name")));
            }
        }
        return new JSONObject()
                .put("seconds_between_views", game.optInt("seconds_between_views", 0))
                .put("child_directed", game.optBoolean("child_directed", false))
                .put("games", others);
    }

    private JSONObject session(JSONObject game, JSONObject body) throws JSONException {
        sessions.add(body);
        String userId = body.isNull("id") ? UUID.randomUUID().toString() : body.getString("id");
        String supportId = supportIds.get(userId);
        if (supportId == null) {
            supportId = UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.US);
            supportIds.put(userId, supportId);
        }
        JSONObject answer = new JSONObject()
                .put("id", userId)
                .put("support_id", supportId)
                .put("campaigns", withMediaUrls(game.optJSONArray("campaigns")));
        // Data without support responses gives an answer without them.
        JSONArray responses = data.optJSONArray("support_responses");
        if (responses != null) {
            JSONArray pending = new JSONArray();
            for (int i = 0; i < responses.length(); i++) {
                JSONObject response = responses.getJSONObject(i);
                if (!acknowledgedBy(userId).contains(response.getInt("id"))) {
                    pending.put(response);
                }
            }
            answer.put("support_responses", pending);
        }
        return answer;
    }

    private Set<Integer> acknowledgedBy(String userId) {
        Set<Integer> ids = acknowledged.get(userId);
        if (ids == null) {
            ids = new HashSet<>();
            acknowledged.put(userId, ids);
        }
        return ids;
    }

    /** The campaigns with each media path ("/media/...") made a URL of this server. */
    private JSONArray withMediaUrls(JSONArray campaigns) throws JSONException {
        JSONArray copy = new JSONArray(campaigns == null ? "[]" : campaigns.toString());
        for (int i = 0; i < copy.length(); i++) {
            JSONArray creatives = copy.getJSONObject(i).optJSONArray("creatives");
            for (int j = 0; creatives != null && j < creatives.length(); j++) {
                JSONObject creative = creatives.getJSONObject(j);
                for (String key : new String[]{"image_url", "video_url"}) {
                    if (creative.optString(key).startsWith("/")) {
                        creative.put(key, "http://" + authority() + creative.getString(key));
                    }
                }
            }
        }
        return copy;
    }

    private String moreGamesPage(String bundleId) throws JSONException {
        StringBuilder page = new StringBuilder("<html><body><h1>More games</h1><ul>");
        JSONObject others = gameDetails(bundleId, data.getJSONObject("games").getJSONObject(bundleId))
                .getJSONObject("games");
        for (Iterator<String> it = others.keys(); it.hasNext(); ) {
            page.append("<li>").append(others.getJSONObject(it.next()).getString("name")).append("</li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        File file = new File(mediaFolder, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such file " + name);
            return;
        }
        long seconds;
        synchronized (this) {
            seconds = data.optLong("media_expiry_seconds", 86400);
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Expires", format.format(new Date(System.currentTimeMillis() + seconds * 1000)));
        send(exchange, 200, name.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
