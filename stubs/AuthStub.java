// Stand-in for the product's own auth service, for local runs only: answers the master service's
// DalladexAuthClient.getUserInfo for the tokens listed in tokens.txt and 404 for any other token.
// Run: java stubs/AuthStub.java [port] [tokens file]
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AuthStub {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        Path tokens = Path.of(args.length > 1 ? args[1] : "stubs/tokens.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/auth/user-info", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String token = query == null ? "" : URLDecoder.decode(query.replaceFirst("^.*access_token=([^&]*).*$", "$1"), StandardCharsets.UTF_8);
            String body = null;
            for (String line : Files.readAllLines(tokens, StandardCharsets.UTF_8)) {
                String[] parts = line.split(",", 4);
                if (!line.startsWith("#") && parts.length == 4 && parts[0].equals(token)) {
                    body = String.format("{\"id\":%s,\"username\":\"%s\",\"fullName\":\"%s\",\"roles\":\"USER\"}",
                            parts[1].trim(), parts[2].trim(), parts[3].trim());
                }
            }
            if (body == null) {
                // No body: the client decodes the 404 to null.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Auth stand-in on port " + port + " with tokens from " + tokens);
    }
}
