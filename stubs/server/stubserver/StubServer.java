package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's servers: the privacy link, the user server (a sign-in/VIP stand-in that always
 * answers unpaid) and the weather API, answering from data.properties beside this file.
 * Run from the project's root: java stubs/server/stubserver/StubServer.java PORT
 */
public class StubServer {

    public static HttpServer start(int port) throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/stubserver/data.properties"))) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/wifiTask/getAppPrivacyUrl", exchange -> {
            String url = data.getProperty("privacy." + query(exchange).get("PackageName"));
            send(exchange, url == null ? "{}" : "{\"data\":{\"appPrivacyUrl\":\"" + url + "\"}}");
        });
        // An unknown token is expired; the VIP expiry always lies in the past.
        server.createContext("/user/GetUserInfo", exchange -> send(exchange, "{\"detail\":{\"tokenExpired\":\""
                + data.getProperty("token." + query(exchange).get("token"), "2000-01-01 00:00:00")
                + "\",\"VIPExpired\":\"2000-01-01 00:00:00\"}}"));
        server.createContext("/weather", exchange -> send(exchange,
                data.getProperty("weather." + query(exchange).get("area"), "{\"showapi_res_code\":-1}")));
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return query;
    }

    public static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
