/*
 * Builds a PayPal single-item checkout link: the e-mail and item name are URL-encoded, then the
 * four placeholders in a fixed URL template are filled by plain string replacement.
 */
package shop.ultracore.core.paypal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayPal {
    /**
     * The e-mail and the item name are URL-encoded as form values (UTF-8).
     */
    public static String generateLink(String email, String currency, double price, String itemName) {
        try {
            email = URLEncoder.encode(email, "UTF-8");
            itemName = URLEncoder.encode(itemName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // The currency is inserted exactly as given, with no encoding.
        String url = "https://www.paypal.com/cgi-bin/webscr?&cmd=_xclick&business={EMAIL}&currency_code={CURRENCY}&amount={PRICE}&item_name={ITEM_NAME}";
        url = url.replace("{EMAIL}", email);
        url = url.replace("{CURRENCY}", currency);
        // String.valueOf uses Java's double form, so a price of 5 becomes "5.0" and 12345678
        // becomes "1.2345678E7".
        url = url.replace("{PRICE}", String.valueOf(price));
        url = url.replace("{ITEM_NAME}", itemName);
        return url;
    }

}
