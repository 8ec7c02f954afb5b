// Stand-in for the app's backend (/ClientV3/touch, /br.json, /ClientV3/<ApiConstants method>) and for the
// ip-api lookup service (/json): an HTTP server on 127.0.0.1 answering from a data file (stub-data.json).
package vpn.snake.vpnable.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    public static final String DATA_FILE = "stubs/server/stub-data.json";

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<>();
    // Handled on the server's one dispatcher thread, so plain maps and counters do.
    private final Map<String, JsonArray> groups = new HashMap<>();
    private final Map<Integer, String> userHashes = new HashMap<>();
    private int lastUserId;
    private int lastConnectionRequestId;

    public static JsonObject loadData(String path) throws IOException {
        return JsonParser.parseString(Files.readString(Path.of(path))).getAsJsonObject();
    }

    public static StubServer start(int port) throws IOException {
        return start(port, loadData(DATA_FILE));
    }

    public static StubServer start(int port, JsonObject data) throws IOException {
        return new StubServer(port, data);
    }

    private StubServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Form parameters of each request received on the path ending in name, e.g. "GET_SERVERS" or "json". */
    public List<Map<String, String>> requests(String name) {
        return requests.getOrDefault(name, List.of());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        requests.computeIfAbsent(path.substring(path.lastIndexOf('/') + 1), k -> new CopyOnWriteArrayList<>()).add(params);
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();

        JsonObject answer = new JsonObject();
        switch (path) {
            case "/br.json":
                answer = backendResistance();
                break;
            case "/json":
                JsonObject countries = data.getAsJsonObject("countries");
                answer = countries.getAsJsonObject(countries.has(address) ? address : "default").deepCopy();
                // The stub always reports status success and takes its country fields from the
                // data file, keyed by the caller's address or else the default entry; the public
                // ip-api service geolocates the address itself and answers status fail for private
                // and reserved addresses such as 127.0.0.1.
                answer.addProperty("status", "success");
                answer.addProperty("query", address);
                break;
            case "/ClientV3/GET_SERVERS":
                answer = data.getAsJsonObject("settings").deepCopy();
                user(answer, params);
                answer.add("connectionRequests", group(data.getAsJsonArray("servers"), "server"));
                answer.add("adServerConnectionRequests", group(data.getAsJsonArray("adServers"), "adServer"));
                answer.add("adsList", data.get("ads"));
                JsonArray networkDetailsUrls = new JsonArray();
                networkDetailsUrls.add(url() + "/json");
                answer.add("networkDetailsUrls", networkDetailsUrls);
                answer.add("backendResistance", backendResistance());
                break;
            case "/ClientV3/CAN_NOT_CONNECT_TO_SERVER_REPORT":
            case "/ClientV3/CAN_NOT_CONNECT_TO_AD_SERVER_REPORT":
                // The failed request leaves its group; the rest of the group is the next server list.
                JsonArray group = groups.getOrDefault(params.get("ConnectionRequestGroupHash"), new JsonArray());
                int failedId = Integer.parseInt(params.getOrDefault("ConnectionRequestId", "0"));
                group.asList().removeIf(request -> request.getAsJsonObject().get("connectionRequestId").getAsInt() == failedId);
                user(answer, params);
                answer.add("connectionRequests", group);
                break;
            case "/ClientV3/GET_IP_DETAILS":
                answer.addProperty("ip", address);
                break;
            default:
                // touch and the recorded reports answer an empty object
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Keeps the caller's user id (a new one for 0 or none) and its hash. */
    private void user(JsonObject answer, Map<String, String> params) {
        int userId = Integer.parseInt(params.getOrDefault("UserId", "0"));
        if (userId == 0) {
            userId = ++lastUserId;
        }
        answer.addProperty("userId", userId);
        answer.addProperty("userHash", userHashes.computeIfAbsent(userId, id -> UUID.randomUUID().toString()));
    }

    private JsonArray group(JsonArray servers, String tag) {
        String hash = UUID.randomUUID().toString();
        JsonArray connectionRequests = new JsonArray();
        servers.forEach(server -> {
            JsonObject connectionRequest = new JsonObject();
            connectionRequest.addProperty("hash", hash);
            connectionRequest.addProperty("connectionRequestId", ++lastConnectionRequestId);
            connectionRequest.addProperty("tag", tag);
            connectionRequest.add("server", server);
            connectionRequests.add(connectionRequest);
        });
        groups.put(hash, connectionRequests);
        return connectionRequests.deepCopy();
    }

    private JsonObject backendResistance() {
        JsonObject backendResistance = data.getAsJsonObject("settings").getAsJsonObject("backendResistance").deepCopy();
        JsonArray backendUrls = new JsonArray();
        backendUrls.add(url());
        backendResistance.add("backendUrls", backendUrls);
        JsonArray resistanceUrl = new JsonArray();
        resistanceUrl.add(url() + "/br.json");
        backendResistance.add("resistanceUrl", resistanceUrl);
        return backendResistance;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stubServer = args.length > 1 ? start(port, loadData(args[1])) : start(port);
        System.out.println(stubServer.url());
    }
}
