// Stand-in for the product's own asset service, for local runs only: keeps uploaded chat images
// (and avatars) as files in a folder and answers the two cache-clearing calls, which have no
// cache to clear here. Run: java stubs/AssetStub.java [port] [folder]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssetStub {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        Path folder = Files.createDirectories(Path.of(args.length > 1 ? args[1] : "/tmp/dalladex-asset"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/asset/chat-image", exchange -> {
            String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String key = field(json, "imageKey");
            Files.writeString(folder.resolve("chat-" + key.replaceAll("[^\\w-]", "")), field(json, "imageData"));
            answer(exchange, 200, key);
        });
        server.createContext("/asset/avatar", exchange -> {
            String key = UUID.randomUUID().toString();
            Files.write(folder.resolve("avatar-" + key), exchange.getRequestBody().readAllBytes());
            answer(exchange, 200, key);
        });
        server.createContext("/asset/cache/", exchange -> answer(exchange, 200, "true"));
        server.start();
        System.out.println("Asset stand-in on port " + port + " keeping files in " + folder);
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
