/*
 * Checks the PayPal checkout link built from business, currency, amount and item. Values come out
 * URL-encoded (@ as %40, a space as +, & as %26), and a whole amount of 10 prints as 10.0.
 */
package shop.ultracore.core.paypal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PayPalTest {

	@Test
	void linksTheBusinessCurrencyAmountAndItem() {
		assertEquals("https://www.paypal.com/cgi-bin/webscr?&cmd=_xclick&business=shop%40ultracore.shop&currency_code=EUR&amount=4.99&item_name=VIP",
				PayPal.generateLink("shop@ultracore.shop", "EUR", 4.99, "VIP"));
		assertEquals("https://www.paypal.com/cgi-bin/webscr?&cmd=_xclick&business=shop%40ultracore.shop&currency_code=USD&amount=10.0&item_name=Fish+%26+Chips",
				PayPal.generateLink("shop@ultracore.shop", "USD", 10, "Fish & Chips"));
	}
}
