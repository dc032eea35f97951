/*
 * Stand-in for a CPQ Cloud site, on 127.0.0.1 only (not a real OAuth server):
 * GET /rest/v8/adminMeta answers a zip of the files under a directory, to a user
 * or to a token that POST /oauth/token gave an OAuth client.
 */
package cpq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CpqSite {

    /**
     * Starts the site on a port (0: any free one).
     */
    public static HttpServer start(int port, Path dir, String user, String password,
            String clientId, String clientSecret) throws IOException {
        Set<String> allowed = ConcurrentHashMap.newKeySet();
        allowed.add(basic(user, password));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/token", exchange -> {
            String token = UUID.randomUUID().toString();
            // A rejected token request gets 401 with an empty body, and a granted one gets JSON
            // holding only access_token. An OAuth 2.0 token server instead sends a JSON error on
            // rejection and adds token_type to a grant.
            respond(exchange, "application/json", basic(clientId, clientSecret).equals(auth(exchange))
                    && "grant_type=client_credentials".equals(new String(exchange.getRequestBody().readAllBytes()))
                    && allowed.add("Bearer " + token),
                    ("{\"access_token\":\"" + token + "\"}").getBytes());
        });
        server.createContext("/rest/v8/adminMeta", exchange -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (Stream<Path> walk = Files.walk(dir); ZipOutputStream zip = new ZipOutputStream(zipped)) {
                for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                    zip.putNextEntry(new ZipEntry(dir.relativize(file).toString()));
                    Files.copy(file, zip);
                }
            }
            respond(exchange, "application/zip", allowed.contains(auth(exchange)), zipped.toByteArray());
        });
        server.start();
        return server;
    }

    /**
     * Arguments: port, directory, user, password, OAuth client id, its secret.
     */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]), args[2], args[3], args[4], args[5]);
        System.out.println("Stand-in site on http://127.0.0.1:" + args[0]);
    }

    private static String auth(HttpExchange exchange) {
        return String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    private static void respond(HttpExchange exchange, String type, boolean ok, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(ok ? 200 : 401, ok ? body.length : -1);
        exchange.getResponseBody().write(ok ? body : new byte[0]);
        exchange.close();
    }

    private static String basic(String name, String secret) {
        return "Basic " + Base64.getEncoder().encodeToString(
                (name + ":" + secret).getBytes(StandardCharsets.UTF_8));
    }
}
