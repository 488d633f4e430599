// Stand-in for the radio's API server: java stubs/server/ApiServer.java [port] (default 8180, on 127.0.0.1).
// Serves from data/ and files/ beside this file: today's schedule (CET) from a weekly template, the latest songs,
// music logs by guid, the current and next song, podcast categories and archives, login (users.properties),
// likes per user (in memory), covers and a short audio file (which also stands in for the live streams).
// "{base}" in the data becomes this server's base URL.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request goes through handle, which merges the query parameters with, for POST, the form
 * body (body values win), picks a reply by path, and sends JSON unless a file or stream is sent
 * directly. Login maps a random token to the user in memory, and likes needs such a token,
 * creating the user's three empty sets on first use; a POST with an unknown kind, no id or an
 * action other than add or remove gives 400. Data and files are read through file, which refuses
 * paths outside their folder. A reply with no JSON and code 200 becomes 404 with an error JSON.
 */
public class ApiServer {

    static Path dir;
    static String base;
    static final Properties users = new Properties();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, Map<String, Set<String>>> likes = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8180;
        dir = Path.of(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        base = "http://127.0.0.1:" + port + "/";
        try (Reader r = Files.newBufferedReader(dir.resolve("data/users.properties"))) {
            users.load(r);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("ApiServer listening on " + base);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        boolean post = ex.getRequestMethod().equals("POST");
        if (post) {
            p.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        }
        String json = null;
        int code = 200;
        if (path.equals("api/palinsesto")) {
            json = palinsesto();
        } else if (path.equals("api/playlist") || path.equals("api/current")) {
            json = data(path.substring(4) + ".json");
        } else if (path.equals("api/musiclog")) {
            json = data("musiclog/" + p.get("guid") + ".json");
        } else if (path.equals("api/podcast")) {
            json = podcast();
        } else if (path.startsWith("api/podcast/")) {
            json = data("podcast/" + path.substring(12) + ".json");
        } else if (path.equals("api/login")) {
            String user = p.get("username");
            String password = user == null ? null : users.getProperty(user);
            if (password != null && password.equals(p.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                json = "{\"token\":\"" + token + "\"}";
            } else {
                code = 401;
            }
        } else if (path.equals("api/likes")) {
            String user = tokens.get(p.get("token"));
            if (user == null) {
                code = 401;
            } else {
                Map<String, Set<String>> l = likes.computeIfAbsent(user, u -> new LinkedHashMap<>());
                for (String kind : new String[]{"songLikes", "songDislikes", "podcastLikes"}) {
                    l.putIfAbsent(kind, new LinkedHashSet<>());
                }
                Set<String> set = l.get(p.get("kind"));
                String id = p.get("id"), action = String.valueOf(p.get("action"));
                if (post && (set == null || id == null || !action.matches("add|remove"))) {
                    code = 400;
                } else {
                    if (post && action.equals("add")) {
                        set.add(id);
                    } else if (post) {
                        set.remove(id);
                    }
                    json = l.entrySet().stream().map(e -> "\"" + e.getKey() + "\":["
                            + e.getValue().stream().map(s -> "\"" + s + "\"").collect(Collectors.joining(",")) + "]")
                            .collect(Collectors.joining(",", "{", "}"));
                }
            }
        } else if (path.startsWith("files/") || path.startsWith("stream/")) {
            Path f = path.startsWith("stream/") ? dir.resolve("files/podcast.mp3") : file("files", path.substring(6));
            if (f != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "audio/mpeg", Files.readAllBytes(f));
                return;
            }
        }
        if (json == null && code == 200) {
            code = 404;
        }
        json = json != null ? json.replace("{base}", base) : "{\"error\":" + code + "}";
        send(ex, code, "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    /** Today's shows (CET) from the weekly template: lines "weekdays;oraInizio;oraFine;conduzioneNome;imageSmall". */
    static String palinsesto() throws IOException {
        LocalDate today = LocalDate.now(ZoneId.of("CET"));
        String day = String.valueOf(today.getDayOfWeek().getValue());
        return lines("palinsesto.txt").stream().map(l -> l.split(";")).filter(f -> f[0].contains(day))
                .map(f -> String.format("{\"giorno\":\"%s\",\"oraInizio\":\"%s\",\"oraFine\":\"%s\","
                        + "\"conduzioneNome\":\"%s\",\"imageSmall\":\"%s\"}", today, f[1], f[2], f[3], f[4]))
                .collect(Collectors.joining(",\n", "[\n", "\n]"));
    }

    /** The categories of podcast.txt ("category;title;image"), each with the first 3 items of its archive. */
    static String podcast() throws IOException {
        List<String> out = new ArrayList<>();
        for (String[] f : lines("podcast.txt").stream().map(l -> l.split(";")).toList()) {
            String items = Files.readAllLines(dir.resolve("data/podcast/" + f[0] + ".json")).stream()
                    .filter(l -> l.startsWith("{")).limit(3).map(l -> l.replaceAll(",$", ""))
                    .collect(Collectors.joining(","));
            out.add("{\"category\":\"" + f[0] + "\",\"title\":\"" + f[1] + "\",\"image\":\"" + f[2]
                    + "\",\"data\":[" + items + "]}");
        }
        return "[\n" + String.join(",\n", out) + "\n]";
    }

    static List<String> lines(String name) throws IOException {
        return Files.readAllLines(dir.resolve("data/" + name)).stream().filter(l -> !l.startsWith("#")).toList();
    }

    static String data(String name) throws IOException {
        Path f = file("data", name);
        return f == null ? null : Files.readString(f);
    }

    /** The regular file sub/name under this folder, or null. */
    static Path file(String sub, String name) {
        Path f = dir.resolve(sub).resolve(name).normalize();
        return f.startsWith(dir.resolve(sub)) && Files.isRegularFile(f) ? f : null;
    }

    static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return m;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
