/*
 * Stand-in for the app's web service, https://audio-books.example/audiobook/PHPFiles/, which
 * can't be had here. It answers ClassData.php, SubjectData.php, ChapterData.php and
 * TopicData.php with a JSON array of the rows of stubs/service/data.tsv for that file, only
 * those whose id column equals the request's id when one is given, and 404 any other path.
 */
package webservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class WebService {

    private static final String PREFIX = "/audiobook/PHPFiles/";

    /** Starts the service on a free loopback port; its address is http://127.0.0.1:port. */
    public static HttpServer start(String dataFile) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", 3));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String id = query != null && query.startsWith("id=") ? query.substring(3) : null;
            List<String> found = new ArrayList<>();
            boolean known = false;
            for (String[] row : rows) {
                if (path.equals(PREFIX + row[0] + ".php")) {
                    known = true;
                    if (id == null || id.equals(row[1])) {
                        found.add(row[2]);
                    }
                }
            }
            byte[] body = (known ? "[" + String.join(",", found) + "]" : "No such service: " + path)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", (known ? "application/json" : "text/plain") + "; charset=utf-8");
            exchange.sendResponseHeaders(known ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
