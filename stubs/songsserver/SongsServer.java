/*
 * Stand-in for the songs server (https://www.songs.example/), which can't be had here.
 * GET /app/danegeh_bine.php answers 302 to the newest gotinsqlite_<version>.zip in the data folder
 * (versions are named yyyy-MM-dd_HH.mm.ss, so name order is age order), and GET /<that name>
 * serves the zip. With no zip in the folder it answers 404. The folder is read at each request.
 * Run: java stubs/songsserver/SongsServer.java <port> [data folder, default stubs/songsserver/data]
 */
package songsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SongsServer {
    private final HttpServer server;
    private final Path data;

    public SongsServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/danegeh_bine.php", exchange -> {
            List<String> zips = zips();
            if (zips.isEmpty()) {
                send(exchange, 404, null);
            } else {
                exchange.getResponseHeaders().set("Location", "/" + zips.get(zips.size() - 1));
                send(exchange, 302, null);
            }
        });
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            boolean found = zips().contains(name);
            send(exchange, found ? 200 : 404, found ? data.resolve(name) : null);
        });
        server.start();
    }

    /** The zips in the data folder, oldest version first. */
    private List<String> zips() throws IOException {
        try (Stream<Path> files = Files.list(data)) {
            return files.map(f -> f.getFileName().toString())
                    .filter(n -> n.startsWith("gotinsqlite_") && n.endsWith(".zip"))
                    .sorted().collect(Collectors.toList());
        }
    }

    private static void send(HttpExchange exchange, int status, Path file) throws IOException {
        if (file == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(status, Files.size(file));
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        }
        exchange.close();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/songsserver/data");
        SongsServer songsServer = new SongsServer(Integer.parseInt(args[0]), data);
        System.out.println("Songs server on http://127.0.0.1:" + songsServer.port() + "/ serving " + data);
    }
}
