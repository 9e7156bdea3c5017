/*
 * Stand-in for the plug-in page's files feed: serves on 127.0.0.1, to any request (a proxy's
 * request for the full address too), an RSS feed of the titles given after the port, newest first.
 * Usage: java -cp stubs.jar standin.UpdateFeed <port> "BasicMaintenance 2.0" ...
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

public final class UpdateFeed {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    public static HttpServer start(int port, String... titles) throws IOException {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Files</title>");
        for (String title : titles) {
            rss.append("<item><title>").append(title).append("</title><link>http://dev.bukkit.org/server-mods/basicmaintenance/files/")
                    .append(title.replace(' ', '-')).append("/</link></item>");
        }
        byte[] body = rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
