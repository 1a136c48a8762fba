/*
 * Stand-in for the strip editor's API server, which can't be had here: it answers the routes of
 * network.ApiInterface on loopback from the data in api-data.json beside this file.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves JSON on a loopback port from stubs/api-data.json: start reads the data once per process
 * and sends every path to answer, which picks a reply by the first path segment (the scene list,
 * one scene by id, expressions by the person_id query value, or emoticones filtered by category
 * and a case-insensitive name term). Lists are cut by page and count in page. A request that
 * matches nothing gets a 404 with an error field.
 */
public class ApiStubServer {

    /** Starts the server on the given loopback port, once per process. */
    public static synchronized void start(int port) throws IOException {
        // Each Robolectric sandbox loads this class anew, so the mark is kept where all see it.
        if (Boolean.getBoolean("stubs.api.started")) {
            return;
        }
        JsonObject data;
        try (Reader reader = new FileReader("stubs/api-data.json", StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        System.setProperty("stubs.api.started", "true");
    }

    private static void answer(HttpExchange exchange, JsonObject data) throws IOException {
        // While stubs.api.down is set, each call fails as when the network is down.
        if (Boolean.getBoolean("stubs.api.down")) {
            exchange.close();
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject body = new JsonObject();
        if (path[0].equals("scenes")) {
            body.add("scenes", page(data.getAsJsonArray("scenes"), query));
        } else if (path[0].equals("scene") && path.length == 2) {
            for (JsonElement scene : data.getAsJsonArray("scenes")) {
                if (scene.getAsJsonObject().get("id").getAsString().equals(path[1])) {
                    body.add("scene", scene);
                }
            }
        } else if (path[0].equals("expressions") && path.length == 2) {
            JsonArray expressions = data.getAsJsonObject("expressions").getAsJsonArray(query.get("person_id"));
            body.add("expressions", page(expressions != null ? expressions : new JsonArray(), query));
        } else if (path[0].equals("emoticones")) {
            String category = query.getOrDefault("category", "");
            String term = query.getOrDefault("term_search", "").toLowerCase();
            JsonArray emoticons = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("emoticons")) {
                JsonObject emoticon = element.getAsJsonObject();
                if ((category.isEmpty() || emoticon.get("category").getAsString().equalsIgnoreCase(category))
                        && emoticon.get("name").getAsString().toLowerCase().contains(term)) {
                    emoticons.add(emoticon);
                }
            }
            body.add("emoticones", page(emoticons, query));
        }
        if (body.size() == 0) {
            body.addProperty("error", "not found");
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body.has("error") ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One page of items, as page and count ask, with the paging fields. */
    private static JsonObject page(JsonArray items, Map<String, String> query) {
        int count = Integer.parseInt(query.getOrDefault("count", "20"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * count; i >= 0 && i < Math.min(items.size(), page * count); i++) {
            data.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("current_page", page);
        result.addProperty("last_page", Math.max(1, (items.size() + count - 1) / count));
        result.addProperty("total", items.size());
        result.add("data", data);
        return result;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
