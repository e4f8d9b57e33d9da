// Stand-in for the Discord bot that receives the mod's events: an HTTP server on 127.0.0.1 that
// prints each posted body and answers 200. Run alone: java discordbot.DiscordBotStandIn [port]
package discordbot;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscordBotStandIn implements AutoCloseable {
    private final HttpServer server;
    private final PrintStream out;
    public final List<String> received = new CopyOnWriteArrayList<>();

    /** Listens on 127.0.0.1 at the port (0 for a free one). */
    public DiscordBotStandIn(int port, PrintStream out) throws IOException {
        this.out = out;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                received.add(body);
                out.println("[discord-bot] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/minecraft"; }

    @Override public void close() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        DiscordBotStandIn bot = new DiscordBotStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, System.out);
        System.out.println("[discord-bot] listening at " + bot.url());
    }
}
