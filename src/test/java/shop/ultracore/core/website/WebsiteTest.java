/*
 * Checks Website's GET and request helpers against TestSite. It also checks that Shortener.tinyURL
 * gives one stable tinyurl link per address, with HTTP connections routed to TinyUrl through the
 * JVM's proxy properties.
 */
package shop.ultracore.core.website;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import standin.TinyUrl;

class WebsiteTest {

	@Test
	void getsPostsAndFailsOnAnErrorAnswer() throws IOException {
		try (TestSite site = new TestSite()) {
			assertEquals("hello", Website.getContent(site.url + "/hello"));
			// For POST, sendRequest puts the parameters in the body, and for GET in the query, as
			// the echo shows.
			assertEquals("POST null a=1&b=2", Website.sendRequest(site.url + "/echo", "POST", "a=1&b=2"));
			assertEquals("GET a=1&b=2 ", Website.sendRequest(site.url + "/echo", "GET", "a=1&b=2"));
			// A 404 makes getContent throw an IOException whose message names the response code.
			IOException thrown = assertThrows(IOException.class, () -> Website.getContent(site.url + "/missing"));
			assertTrue(thrown.getMessage().contains("HTTP Response 404"), thrown.getMessage());
		}
	}

	@Test
	void tinyUrlGivesOneShortLinkForEachAddress() throws IOException {
		try (TinyUrl tinyUrl = new TinyUrl()) {
			// http.proxyHost and http.proxyPort send the JVM's http: URL connections to TinyUrl's
			// port. They are JVM-wide, so they are cleared in finally.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(tinyUrl.getPort()));
			String link = Shortener.tinyURL("https://example.com/a");
			assertTrue(link.startsWith("https://tinyurl.com/"), link);
			assertEquals(link, Shortener.tinyURL("https://example.com/a"));
			assertNotEquals(link, Shortener.tinyURL("https://example.com/b"));
			// Addresses that differ only in their query must still get different links.
			assertNotEquals(Shortener.tinyURL("https://example.com/a?b=1"), Shortener.tinyURL("https://example.com/a?b=1&c=2"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
