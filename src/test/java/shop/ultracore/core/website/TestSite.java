/*
 * Runs a JDK HttpServer on a loopback port for the length of a try-with-resources block. One
 * handler on / answers according to the path, and close stops the server at once.
 */
package shop.ultracore.core.website;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * The tests' own HTTP server on loopback: /hello answers "hello", /echo the method, the query and
 * the body it got, any other path 404.
 */
public class TestSite implements AutoCloseable {

	/**
	 * Port 0 lets the system pick a free port, which is read back into url after start.
	 */
	private final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
	public final String url;

	public TestSite() throws IOException {
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The query is null when the URL has none, and the echo prints it as "null".
			String answer = path.equals("/hello") ? "hello"
					: path.equals("/echo") ? exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body : "";
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// An empty answer gives a 404 with length -1, which the JDK server treats as no body.
			exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, answer.isEmpty() ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
