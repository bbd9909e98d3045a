package shop.ultracore.core.paypal;

public class PayPal {
    /**
     * Each placeholder is replaced verbatim, with no URL encoding, so an item name containing
     * spaces or "&" changes the query.
     */
    public static String generateLink(String email, String currency, double price, String itemName) {
        String url = "https://www.paypal.com/cgi-bin/webscr?&cmd=_xclick&business={EMAIL}&currency_code={CURRENCY}&amount={PRICE}&item_name={ITEM_NAME}";
        url = url.replace("{EMAIL}", email);
        url = url.replace("{CURRENCY}", currency);
        // String.valueOf(double) can give forms like "5.0" or "1.0E7" rather than a fixed
        // two-decimal amount.
        url = url.replace("{PRICE}", String.valueOf(price));
        url = url.replace("{ITEM_NAME}", itemName);
        return url;
    }

}
