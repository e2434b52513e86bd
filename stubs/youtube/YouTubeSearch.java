// Stand-in for the YouTube Data API v3 search (GET <root>/youtube/v3/search) that the app's
// GetMp3UrlAsyncTask calls through the google-api-services-youtube client. It answers from the
// catalogue in this folder (catalogue.tsv: video id, tab, title) with the videos whose titles hold
// every word of q, compared in lower case with the Kurdish letters folded (ç ê î ş û -> c e i s u,
// as the app's latinLower does), at most maxResults of them, as
// {"items":[{"id":{"kind":"youtube#video","videoId":...},"snippet":{"title":...}}]}.
// An empty q, or one no title holds, gives {"items":[]}.
// Run: java stubs/youtube/YouTubeSearch.java <port> [catalogue]  (from the project folder)
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YouTubeSearch {

    public static void main(String[] args) throws IOException {
        Path catalogue = Paths.get(args.length > 1 ? args[1] : "stubs/youtube/catalogue.tsv");
        HttpServer server = start(Integer.parseInt(args[0]), catalogue);
        System.out.println("YouTube search stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the stand-in on 127.0.0.1 (port 0: any free port) with the given catalogue. */
    public static HttpServer start(int port, Path catalogue) throws IOException {
        List<String[]> videos = new ArrayList<>();
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t", 2);
            if (!line.startsWith("#") && cells.length == 2) videos.add(cells);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/youtube/v3/search", exchange -> search(exchange, videos));
        server.start();
        return server;
    }

    private static void search(HttpExchange exchange, List<String[]> videos) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        List<String> words = words(params.getOrDefault("q", ""));
        int max = Integer.parseInt(params.getOrDefault("maxResults", "5"));
        StringBuilder items = new StringBuilder();
        int count = 0;
        for (String[] video : videos) {
            if (words.isEmpty() || count == max || !words(video[1]).containsAll(words)) continue;
            items.append(count++ == 0 ? "" : ",")
                    .append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"").append(json(video[0]))
                    .append("\"},\"snippet\":{\"title\":\"").append(json(video[1])).append("\"}}");
        }
        byte[] body = ("{\"items\":[" + items + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The words of a text, lower case, Kurdish letters folded; punctuation separates words. */
    private static List<String> words(String text) {
        String folded = text.toLowerCase(Locale.ROOT)
                .replace('ç', 'c').replace('ê', 'e').replace('î', 'i').replace('ı', 'i')
                .replace('ş', 's').replace('û', 'u').replace('ü', 'u').replace('ğ', 'g').replace('ö', 'o');
        List<String> words = new ArrayList<>(Arrays.asList(folded.split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
