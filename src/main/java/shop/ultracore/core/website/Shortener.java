package shop.ultracore.core.website;

import java.io.IOException;
import java.net.URLEncoder;

public class Shortener {

    public static String tinyURL(String url) throws IOException {
        // The url is URL-encoded as the query's value; the shortened link is returned as the
        // response body.
        return Website.getContent("http://tinyurl.com/api-create.php?url=" + URLEncoder.encode(url, "UTF-8"));
    }
}
