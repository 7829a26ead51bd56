// Stand-in for the app's HTTP API server: see README.md, "Stand-ins (stubs/)".
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's HTTP API, which can't be had here. It reads its users and gifts from a
 * JSON data file, keeps every change in memory, and answers {"code":"200","msg":[...]} or another
 * code with a message. Each request is printed on one line. Push delivery is not rebuilt: push
 * requests are kept in an outbox.
 * Run: java apiserver.ApiServer DATA_FILE [PORT]
 */
public class ApiServer {

    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    /** Each like as {my_id, fb_id}, in order. */
    public final List<JsonObject> likes = new ArrayList<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final Map<String, String> points = new HashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<JsonObject> outbox = new ArrayList<>();

    private final HttpServer server;
    public final String url;

    public ApiServer(String dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement user : data.getAsJsonArray("users")) {
                users.put(user.getAsJsonObject().get("fb_id").getAsString(), user.getAsJsonObject());
            }
            for (JsonElement gift : data.getAsJsonArray("gifts")) {
                gifts.put(gift.getAsJsonObject().get("id").getAsString(), gift.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        System.out.println("api: " + endpoint + " " + body);
        JsonObject reply;
        synchronized (this) {
            reply = answer(endpoint, body);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String endpoint, JsonObject body) {
        JsonArray msg = new JsonArray();
        switch (endpoint) {
            case "getGifts":
                for (JsonObject gift : gifts.values()) {
                    JsonObject item = gift.deepCopy();
                    item.addProperty("path", url + gift.get("path").getAsString());
                    msg.add(item);
                }
                return ok(msg);
            case "updateGifts":
                if (!gifts.containsKey(text(body, "gift_id"))) {
                    return fail("201", "gift not found");
                }
                orders.add(body);
                return ok(msg);
            case "editPoints":
                points.put(text(body, "fb_id"), text(body, "points"));
                return ok(msg);
            case "getUserInfo":
                JsonObject user = users.get(text(body, "fb_id"));
                if (user == null) {
                    return fail("201", "user not found");
                }
                msg.add(user);
                return ok(msg);
            case "getUserSearch":
                String key = text(body, "key").toLowerCase();
                for (JsonObject each : users.values()) {
                    if (text(each, "first_name").toLowerCase().contains(key) || text(each, "last_name").toLowerCase().contains(key)) {
                        msg.add(withAge(each));
                    }
                }
                return msg.size() > 0 ? ok(msg) : fail("201", "no user found");
            case "getUserLikes":
                for (JsonObject like : likes) {
                    if (text(like, "fb_id").equals(text(body, "fb_id")) && users.containsKey(text(like, "my_id"))) {
                        msg.add(users.get(text(like, "my_id")));
                    }
                }
                return ok(msg);
            case "matchNow":
                unlike(text(body, "my_id"), text(body, "fb_id"));
                JsonObject like = new JsonObject();
                like.addProperty("my_id", text(body, "my_id"));
                like.addProperty("fb_id", text(body, "fb_id"));
                likes.add(like);
                return ok(msg);
            case "unMatch":
                unlike(text(body, "my_id"), text(body, "other_id"));
                return ok(msg);
            case "flat_user":
                reports.add(body);
                JsonObject response = new JsonObject();
                response.addProperty("response", "Report submitted");
                msg.add(response);
                return ok(msg);
            case "sendPushNotification":
                outbox.add(body);
                return ok(msg);
            default:
                return fail("404", "unknown endpoint " + endpoint);
        }
    }

    private void unlike(String myId, String otherId) {
        likes.removeIf(like -> text(like, "my_id").equals(myId) && text(like, "fb_id").equals(otherId));
    }

    private static JsonObject withAge(JsonObject user) {
        JsonObject item = user.deepCopy();
        String age = "";
        try {
            age = String.valueOf(Period.between(LocalDate.parse(text(user, "birthday")), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            // no readable birthday: no age
        }
        item.addProperty("age", age);
        return item;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonArray msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.add("msg", msg);
        return reply;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", message);
        return reply;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("API stand-in at " + server.url);
    }
}
