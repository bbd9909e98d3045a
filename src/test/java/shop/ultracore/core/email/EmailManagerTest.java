/*
 * Sends real messages through EmailManager to a GreenMail SMTPS server on loopback and inspects
 * what arrives. Each test starts a fresh server with one account and stops it afterwards. The
 * server's port and certificate trust are passed as system properties, because the manager is
 * built with only the host and two flags.
 */
package shop.ultracore.core.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.mail.AuthenticationFailedException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

/**
 * Against a GreenMail SMTPS server on loopback.
 */
class EmailManagerTest {

	private static final char[] PASSWORD = "secret".toCharArray();
	private final GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
	private final EmailManager emailManager = new EmailManager("127.0.0.1", true, false);

	@BeforeEach
	void start() {
		greenMail.start();
		greenMail.setUser("shop@ultracore.shop", "shop@ultracore.shop", "secret");
		// The setup asks for port 0, so the real port is known only after start.
		System.setProperty("mail.smtps.port", Integer.toString(greenMail.getSmtps().getPort()));
		// GreenMail's certificate is self-signed, so trust for any host is needed for the TLS
		// handshake to succeed.
		System.setProperty("mail.smtps.ssl.trust", "*");
	}

	@AfterEach
	void stop() {
		greenMail.stop();
	}

	/**
	 * Each message arrives as a multipart whose first part is the body.
	 */
	private static BodyPart body(MimeMessage message) throws Exception {
		return ((Multipart) message.getContent()).getBodyPart(0);
	}

	@Test
	void deliversWithThePrioritysHeaderAndTheBodysType() throws Exception {
		emailManager.sendEmail("shop@ultracore.shop", PASSWORD, "steve@example.com", "High", "Hi Steve", EmailPriority.HIGH);
		emailManager.sendEmail("shop@ultracore.shop", PASSWORD, "steve@example.com", "Normal", "Hi again");
		emailManager.sendEmail(new Email("shop@ultracore.shop", PASSWORD, "alex@example.com", "Low", "<b>Hi Alex</b>", EmailPriority.LOW, true));
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(3, received.length);
		// HIGH, the five-argument call's default, and LOW come out as X-Priority 1, 3 and 5.
		String[][] expected = {{"High", "1", "steve@example.com", "Hi Steve"}, {"Normal", "3", "steve@example.com", "Hi again"},
				{"Low", "5", "alex@example.com", "<b>Hi Alex</b>"}};
		for (int i = 0; i < 3; i++) {
			assertEquals("shop@ultracore.shop", received[i].getFrom()[0].toString());
			assertEquals(expected[i][0], received[i].getSubject());
			assertEquals(expected[i][1], received[i].getHeader("X-Priority")[0]);
			assertEquals(expected[i][2], received[i].getAllRecipients()[0].toString());
			assertEquals(expected[i][3], body(received[i]).getContent());
		}
		assertTrue(body(received[1]).isMimeType("text/plain"));
		assertTrue(body(received[2]).isMimeType("text/html"));
	}

	@Test
	void aWrongPasswordFails() {
		// The login failure surfaces from sendEmail as javax.mail's AuthenticationFailedException;
		// sendEmail does not catch it.
		assertThrows(AuthenticationFailedException.class,
				() -> emailManager.sendEmail("shop@ultracore.shop", "wrong".toCharArray(), "steve@example.com", "Hi", "Hi"));
	}
}
