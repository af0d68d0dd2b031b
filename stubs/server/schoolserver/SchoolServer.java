// Stand-in for the school's server (and the central server that lists the areas): serves every
// endpoint the app calls, computing each reply from an in-memory store loaded from seed/*.json.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class SchoolServer implements HttpHandler {

    /** Where seed/ and files/ lie: stubs/server under the project root, or -Dschoolserver.home. */
    public static final File HOME = new File(System.getProperty("schoolserver.home", "stubs/server"));
    public static final String PREFIX = "/ezx/";

    public interface Route {
        /** Returns the reply object (serialised as JSON), or a File to send as it is. */
        Object handle(Request request) throws Exception;
    }

    public final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** token -> user_id */
    public final Map<String, String> tokens = new HashMap<>();
    /** Files uploaded to this server, served under files/. */
    public final File uploads;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private int ids = 1000;

    public SchoolServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool());
        uploads = Files.createTempDirectory("schoolserver-uploads").toFile();
        File[] seeds = new File(HOME, "seed").listFiles();
        Arrays.sort(seeds);
        for (File seed : seeds) {
            try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                    tables.put(table.getKey(), rows);
                }
            }
        }
        ShellRoutes.register(this);
        HomeRoutes.register(this);
        ProfileRoutes.register(this);
        SchoolRoutes.register(this);
        StudyRoutes.register(this);
        SafetyRoutes.register(this);
        CircleRoutes.register(this);
        ContactRoutes.register(this);
        DiskRoutes.register(this);
        LunchRoutes.register(this);
    }

    public static SchoolServer start(int port) throws IOException {
        SchoolServer server = new SchoolServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** host:port, which the area list hands out as the school server's ip_port. */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(PREFIX + path, route);
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row of a table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(Json.str(row, field))) {
                return row;
            }
        }
        return null;
    }

    public synchronized String newId() {
        return String.valueOf(++ids);
    }

    /** The absolute address of a file this server serves. */
    public String fileUrl(String name) {
        return "http://" + host() + PREFIX + "files/" + name;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Object reply;
            if (path.startsWith(PREFIX + "files/")) {
                String name = path.substring((PREFIX + "files/").length());
                File file = new File(uploads, name);
                reply = file.isFile() ? file : new File(HOME, "files/" + name);
            } else {
                Route route = routes.get(path);
                if (route == null) {
                    send(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Request request = new Request(this, exchange);
                synchronized (this) {
                    reply = route.handle(request);
                }
            }
            if (reply instanceof File) {
                File file = (File) reply;
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                }
            } else if (reply instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                String json = gson.toJson(reply).replace("{host}", host());
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in alone: java schoolserver.SchoolServer [port] (default 8090). */
    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("school server stand-in on http://" + server.host() + PREFIX);
    }
}
