package shop.ultracore.core.website;

import java.io.IOException;

public class Shortener {

    public static String tinyURL(String url) throws IOException {
        // The url is appended unencoded; the shortened link is returned as the response body.
        return Website.getContent("http://tinyurl.com/api-create.php?url=" + url);
    }
}
