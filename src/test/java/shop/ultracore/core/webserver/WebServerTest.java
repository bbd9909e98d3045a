/*
 * Checks WebServer, and the WebServerCore that answers one connection, over loopback sockets
 * against files written under the plug-in's data folder. The first test runs startServer on its
 * own thread and sends raw requests for files, directory indexes, a missing page, a path above the
 * web root and an unsupported method, then stops the server. The second test drives WebServerCore
 * directly through page() to render .uc pages. Those pages call variables, echo, redirect,
 * require, include, website, api and plugin functions inside <uc> blocks, and errors are reported
 * with their line.
 */
package shop.ultracore.core.webserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import shop.ultracore.core.PluginTest;
import shop.ultracore.core.webserver.uc.UCLine;
import shop.ultracore.core.webserver.uc.UCLineManager;
import shop.ultracore.core.website.TestSite;

class WebServerTest extends PluginTest {

	private File webRoot;
	/**
	 * The anonymous WebServer's callbacks fill these, and they may run on other threads, hence a
	 * thread-safe list and latches.
	 */
	private final List<String> errors = new CopyOnWriteArrayList<>();
	private final CountDownLatch started = new CountDownLatch(1);
	private final CountDownLatch stopped = new CountDownLatch(1);
	/**
	 * Holds the last WebServerCore that page() ran, so a test can read the query parameters it
	 * parsed.
	 */
	private WebServerCore core;

	private void write(String path, String content) throws IOException {
		File file = new File(webRoot, path);
		// Creates any missing folders, so paths such as dir/index.uc and ../secret can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A web server as a plug-in writes one.
	 */
	private WebServer webServer(int port) {
		// 404.html and 501.html are the pages served for missing files and unsupported methods, as
		// the first test shows.
		return new WebServer(port, webRoot, "404.html", "501.html", true, false) {
			@Override
			public void onServerStart() {
				started.countDown();
			}

			@Override
			public void onServerStop() {
				stopped.countDown();
			}

			@Override
			public void onInfo(WebServerInfo webServerInfo) {
			}

			@Override
			public void onError(WebServerInfo webServerInfo) {
				errors.add(webServerInfo.getInfo());
			}

			@Override
			public String execute(WebServerAction webServerAction) {
				// Answers every plugin.execute call from a .uc page, so "stats" comes back as
				// "executed stats".
				return "executed " + webServerAction.getAction();
			}
		};
	}

	/**
	 * Sends one bare HTTP/1.1 request and reads until end of stream, so it returns only once the
	 * server closes the connection.
	 */
	private static String request(int port, String method, String path) throws IOException {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			socket.getOutputStream().write((method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1:" + port + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The body of the page as WebServerCore (kept in core) answers it on the test's thread.
	 */
	private String page(WebServer webServer, String path) throws IOException {
		// A loopback listener with a backlog of 1 yields a connected socket pair, so WebServerCore
		// can run on this thread without startServer.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
			// The request is written before accept and waits in the socket buffer until core reads
			// it.
			client.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			core = new WebServerCore(listener.accept(), webServer, webRoot, "404.html", "501.html");
			core.run();
			String response = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// The headers end with bare \n, so the body starts after the first \n\n.
			return response.substring(response.indexOf("\n\n") + 2);
		}
	}

	@BeforeEach
	void webRoot() throws IOException {
		// dataFolder comes from PluginTest, and www under it is the web root.
		webRoot = new File(dataFolder, "www");
		write("page.html", "<h1>Page</h1>");
		write("style.css", "h1 { color: red; }");
		write("dir/index.uc", "UC index");
		write("dir/index.html", "HTML index");
		write("404.html", "Not found");
		write("501.html", "Not supported");
		// This file lands beside www, outside the web root, so a request for /../secret shows
		// whether a path can climb out.
		write("../secret", "secret");
		// There are two part.html files: [part] sits next to the .uc pages and [inc] sits under
		// inc/. They show whether require and include resolve a plain name against the page's
		// folder and a leading / against the web root.
		write("pages/part.html", "[part]");
		write("inc/part.html", "[inc]");
	}

	@Test
	void servesFilesIndexesAndErrorPagesUntilStopped() throws Exception {
		int port;
		// Binding port 0 yields a free port number, and the socket is closed so the web server can
		// bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		WebServer webServer = webServer(port);
		Thread thread = new Thread(webServer::startServer);
		thread.start();
		// startServer blocks its thread. Requests are sent only after onServerStart has counted
		// the latch down.
		assertTrue(started.await(10, TimeUnit.SECONDS));

		String html = request(port, "GET", "/page.html");
		assertTrue(html.startsWith("HTTP/1.1 200 OK") && html.contains("Content-type: text/html\n") && html.endsWith("\n\n<h1>Page</h1>"), html);
		String css = request(port, "GET", "/style.css");
		assertTrue(css.contains("Content-type: text/css\n") && css.endsWith("\n\nh1 { color: red; }"), css);
		// A directory path ending in / is answered with its index. index.uc is chosen over
		// index.html and rendered, which adds the trailing \r\n.
		String index = request(port, "GET", "/dir/");
		assertTrue(index.endsWith("\n\nUC index\r\n"), index);
		// Without the trailing slash, the answer is a meta-refresh page that redirects to the
		// slash form, built from the Host header and the port.
		assertTrue(request(port, "GET", "/dir").endsWith("\n\n<html><head><meta http-equiv=\"refresh\" content=\"0 url=http://127.0.0.1:" + port
				+ "/dir/\"></head></html>"));
		assertTrue(request(port, "GET", "/nothing.html").endsWith("\n\nNot found"));
		// /../secret must give the 404 page rather than the file above the root.
		assertTrue(request(port, "GET", "/../secret").endsWith("\n\nNot found"));
		// PUT gets the 501 page and is reported to onError as "501 Not Implemented: PUT".
		assertTrue(request(port, "PUT", "/page.html").endsWith("\n\nNot supported"));
		assertTrue(errors.contains("501 Not Implemented: PUT"), errors.toString());

		// stopServer must trigger onServerStop and let startServer return, after which isRunning
		// is false.
		webServer.stopServer();
		assertTrue(stopped.await(10, TimeUnit.SECONDS));
		thread.join(10000);
		assertFalse(thread.isAlive() || webServer.isRunning());
	}

	@Test
	void rendersUcPages() throws Exception {
		// One player is online, so {playersOnline} renders as 1 in the second .uc page.
		standIn.join("Steve", 0);
		WebServer webServer = webServer(0);
		// The query is split off the path, so page.html is still served, and core holds b as 2.
		assertEquals("<h1>Page</h1>", page(webServer, "/page.html?a=1&b=2"));
		assertEquals("2", core.getParameters().getVariable("b").getValue());
		UCLineManager lines = new UCLineManager();
		lines.addLine(new UCLine(0, "<uc>"));
		assertFalse(lines.openAt(1));
		try (TestSite site = new TestSite()) {
			// TestSite answers the website.request and api.call lines. die ends the page, so
			// neither the later echo nor the trailing HTML appears.
			write("pages/main.uc", "<h1>Title</h1>\n<uc>\n"
					+ "variables.set(\"name\", \"World\", \"false\");\n"
					+ "variables.set(\"site\", \"UltraCore\", \"true\");\n"
					+ "echo(\"Hello V_name from G_site\");\n"
					+ "newLine();\n"
					+ "redirect(\"/a\");\n"
					+ "redirect(\"/b\", 5);\n"
					+ "require(\"part.html\");\n"
					+ "require(\"/inc/part.html\");\n"
					+ "include(\"part.html\");\n"
					+ "include(\"/inc/part.html\");\n"
					+ "website.request(\"" + site.url + "/hello\", \"true\");\n"
					+ "api.call(\"" + site.url + "/echo\", \"POST\", \"a=1\", \"true\");\n"
					+ "plugin.execute(\"stats\", \"true\");\n"
					+ "die(\"bye\");\n"
					+ "echo(\"never\");\n"
					+ "</uc>\n<p>never</p>\n");
			// V_name is the variable set with "false" and G_site the one set with "true". Each
			// require and include adds one part, and the two redirects become meta-refresh tags.
			// api.call echoes POST, a null query and its body.
			assertEquals("<h1>Title</h1>\r\n\r\nHello World from UltraCore<br>"
					+ "<meta http-equiv=\"refresh\" content=\"0; url=/a\"><meta http-equiv=\"refresh\" content=\"5; url=/b\">"
					+ "[part][inc][part][inc]helloPOST null a=1executed statsbye<br>\r\n", page(webServer, "/pages/main.uc"));

			// On this new request V_name stays literal, since the variable set with "false" was
			// not kept. G_site still renders, and the server placeholders take standIn's values: 1
			// online, 20 maximum, CraftBukkit and its motd.
			write("pages/second.uc", "<p>before</p>\n<uc>\n"
					+ "echo(\"G_site V_name {coreVersion} {fileName} {requestedFileName} {clientAddress} {playersOnline} {maxPlayers} {serverName} {motd}\");\n"
					+ "</uc>\n<p>after</p>");
			assertEquals("<p>before</p>\r\n\r\nUltraCore V_name 1.0 second.uc /pages/second.uc 127.0.0.1 1 20 CraftBukkit A Minecraft Server\r\n"
					+ "<p>after</p>\r\n", page(webServer, "/pages/second.uc"));

			write("pages/errors.uc", "<uc>\nfoo();\nredirect();\nrequire(\"nope.html\");\necho(\"never\");\n</uc>");
			String errorsPage = page(webServer, "/pages/errors.uc");
			assertTrue(errorsPage.contains("Error: There is no method called \"foo\". At the line 2"), errorsPage);
			assertTrue(errorsPage.contains("Error: The method \"redirect\" expects a number of 1 arguments, but 0 were given instead. At the line 3"), errorsPage);
			assertTrue(errorsPage.contains("Error: The file \"nope.html\" has not been found. At the line 4") && !errorsPage.contains("never"), errorsPage);

			// Commas without spaces are not treated as separators here. set sees one argument, and
			// the page ends with that error.
			write("pages/args.uc", "<uc>\nvariables.set(\"x\",\"y\",\"false\");\necho(\"never\");\n</uc>");
			assertTrue(page(webServer, "/pages/args.uc").endsWith("Error: The method \"set\" expects a number of 3 arguments, but 1 were given instead. At the line 2"));

			// A 404 from website.request becomes a page error and ends the page.
			write("pages/down.uc", "<uc>\nwebsite.request(\"" + site.url + "/missing\", \"true\");\necho(\"never\");\n</uc>");
			String downPage = page(webServer, "/pages/down.uc");
			assertTrue(downPage.contains("Error: There has been an error with a website. HTTP Response 404") && downPage.contains("At the line 2")
					&& !downPage.contains("never"), downPage);
		}
	}
}
