// Stand-in for the tier-list web API: GET /api/players?page=N&limit=L pages through a JSON file of players, and
// GET /version.json serves a second file. A missing file answers 404, one that cannot be served 500.
// Usage: TierListApi <port> <players.json> <version.json>
package tierlistapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class TierListApi {
    private interface Body {
        String read() throws IOException;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]));
        System.out.println("Tier-list API stand-in on http://localhost:" + args[0] + "/ (Ctrl+C stops it)");
    }

    public static HttpServer start(int port, Path players, Path version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/players", exchange -> reply(exchange, () -> page(Files.readString(players), exchange.getRequestURI().getRawQuery())));
        server.createContext("/version.json", exchange -> reply(exchange, () -> Files.readString(version)));
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, Body body) throws IOException {
        int status = 200;
        byte[] bytes;
        try {
            bytes = body.read().getBytes(StandardCharsets.UTF_8);
        } catch (NoSuchFileException e) {
            status = 404;
            bytes = e.toString().getBytes(StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            status = 500;
            bytes = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String page(String playersJson, String query) {
        Map<String, Integer> parameters = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                parameters.put(keyValue[0], Integer.parseInt(keyValue[1]));
            }
        }
        int page = Math.max(1, parameters.getOrDefault("page", 1));
        int limit = Math.max(1, parameters.getOrDefault("limit", 100));
        JsonArray all = JsonParser.parseString(playersJson).getAsJsonArray();
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) data.add(all.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("pages", Math.max(1, (all.size() + limit - 1) / limit));
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.add("pagination", pagination);
        return response.toString();
    }
}
