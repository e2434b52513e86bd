// Stand-in for the mail server that the app's mail form (SendMailFragment) posts to,
// http://mail.example/sepan.php, through com.dorvato.sepan.arghttp.ArgHttp. It takes the same form-encoded
// POST (kar, sepan, msg and the key field), appends each message to the file it is given, and answers "ok".
// A post without the key or without msg gets 400; a message it cannot keep gets 500.
// Run: java stubs/mailserver/MailServer.java <port> <messages file>
// The app finds it through the system property gotin.mail.url=http://127.0.0.1:<port>/sepan.php
package mailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class MailServer {
    private final HttpServer server;
    private final Path messages;

    /** Binds 127.0.0.1 on the port (0 picks a free one); the messages are appended to the file. */
    public MailServer(int port, Path messages) throws IOException {
        this.messages = messages;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sepan.php", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "POST only");
                return;
            }
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            if (form.getOrDefault("key", "").isEmpty()) {
                answer(exchange, 400, "no key");
                return;
            }
            if (form.getOrDefault("msg", "").isEmpty()) {
                answer(exchange, 400, "no msg");
                return;
            }
            String record = "kar: " + form.get("kar") + "\nsepan: " + form.get("sepan") + "\n" + form.get("msg") + "\n----\n";
            try {
                Files.write(messages, record.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                answer(exchange, 500, "message not kept");
                return;
            }
            answer(exchange, 200, "ok");
        } finally {
            exchange.close();
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        MailServer server = new MailServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        server.start();
        System.out.println("mail server on http://127.0.0.1:" + server.getPort() + "/sepan.php, messages to " + args[1]);
    }
}
