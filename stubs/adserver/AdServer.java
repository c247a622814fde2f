/*
 * Stand-in for the ad server (ad services are not rebuilt). Listens on
 * localhost:8642, where the JAD's "Ad-URL" points. Answers the banner loader's
 * POST with the ad text of the file named on the command line, a GET with the
 * file of that name from the ad file's folder (the banner image) or else an
 * empty 200 (trackers), and logs each request.
 * Start: java stubs/adserver/AdServer.java stubs/adserver/image-ad.txt
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {

    public static void main(String[] args) throws IOException {
        Path ad = Paths.get(args[0]).toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes());
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            Path file = exchange.getRequestMethod().equals("POST") ? ad
                    : ad.resolveSibling(path.substring(path.lastIndexOf('/') + 1));
            byte[] answer = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.out.println("Ad server on http://localhost:8642/ with " + ad);
    }
}
