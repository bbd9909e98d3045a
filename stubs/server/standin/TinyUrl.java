/*
 * Stands in for TinyURL's API (http://tinyurl.com/api-create.php), which can't be reached from here:
 * a loopback HTTP server that answers /api-create.php?url=U (U URL-encoded, as a query parameter)
 * with a short link of its own making, the same one for the same U. Clients reach it through the
 * JVM's HTTP proxy settings (http.proxyHost and http.proxyPort), so the address fixed in the code
 * stays as it is.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class TinyUrl implements AutoCloseable {

    private final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    private final Map<String, String> links = new HashMap<>();

    public TinyUrl() throws IOException {
        server.createContext("/api-create.php", exchange -> {
            String url = "";
            for (String parameter : exchange.getRequestURI().getRawQuery().split("&"))
                if (parameter.startsWith("url="))
                    url = URLDecoder.decode(parameter.substring(4), StandardCharsets.UTF_8);
            byte[] link = shorten(url).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, link.length);
            exchange.getResponseBody().write(link);
            exchange.close();
        });
        server.start();
    }

    private synchronized String shorten(String url) {
        // Codes count up from tinyurl.com/100 and live only in memory; this server never redirects
        // them as TinyURL does.
        return links.computeIfAbsent(url, key -> "https://tinyurl.com/" + Integer.toString(1296 + links.size(), 36));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
