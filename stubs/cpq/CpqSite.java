/*
 * Stand-in for a CPQ Cloud site, on 127.0.0.1 only: GET /rest/v8/adminMeta
 * answers a zip, made at that moment, of the files under a directory.
 */
package cpq;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CpqSite {

    /**
     * Starts the site for a user (port 0: any free one).
     */
    public static HttpServer start(int port, Path dir, String user, String password)
            throws IOException {
        String basic = "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + password).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rest/v8/adminMeta", exchange -> {
            if (!basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.sendResponseHeaders(401, -1);
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (Stream<Path> walk = Files.walk(dir); ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                        zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
                        Files.copy(file, zip);
                    }
                }
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
                exchange.sendResponseHeaders(200, bytes.size());
                bytes.writeTo(exchange.getResponseBody());
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Arguments: port, directory, user, password.
     */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]), args[2], args[3]);
        System.out.println("CPQ site stand-in on http://127.0.0.1:" + args[0]);
    }
}
