// Stand-in for the app's own server: a small working server (JDK HttpServer + Gson) for the API
// that AppConfig.BASE_URL names on this machine. It keeps its config and the users it is sent and
// answers from that state; pay status is unpaid until setPaid marks a user paid. Pages are not
// served. Run alone: java -cp ... net.velrinix.server.AppServer [port]
package net.velrinix.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    public static final int PORT = 8765;
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private volatile int ad = 1;
    private volatile String menu = "支持开发者";

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/config", ex -> reply(ex, Map.of("config", Map.of("ad", ad, "menu", menu))));
        server.createContext("/api/payStatus", ex -> {
            String uid = params(ex.getRequestURI().getRawQuery()).get("uid");
            reply(ex, Map.of("status", uid != null && paid.contains(uid) ? 1 : 0));
        });
        server.createContext("/api/updateUser", ex -> {
            Map<String, String> user = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (user.get("id") == null || user.get("id").isEmpty()) {
                reply(ex, Map.of("code", 1, "msg", "id missing"));
                return;
            }
            users.put(user.get("id"), user);
            reply(ex, Map.of("code", 0, "msg", "ok"));
        });
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The config that every getConfig answers with. */
    public void setConfig(int ad, String menu) {
        this.ad = ad;
        this.menu = menu;
    }

    public void setPaid(String uid) {
        paid.add(uid);
    }

    /** The fields last sent for this user id (id, nickName, phone), or null. */
    public Map<String, String> user(String uid) {
        return users.get(uid);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private void reply(HttpExchange ex, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new AppServer(port).start();
        System.out.println("AppServer listening on http://localhost:" + port + "/");
    }
}
