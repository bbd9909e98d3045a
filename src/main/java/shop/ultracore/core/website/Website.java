package shop.ultracore.core.website;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Website {

    /**
     * A GET of the url.
     * @return The body of the answer as text.
     */
    public static String getContent(String url) throws IOException {
        return sendRequest(url, "GET", "");
    }

    /**
     * Sends the form-encoded params as the query of a GET, or as the body of any other method.
     * @return The body of the answer as text; an answer that is not 2xx throws an IOException.
     */
    public static String sendRequest(String url, String method, String params) throws IOException {
        boolean get = method.equalsIgnoreCase("GET");
        // A GET carries the params in the url: "a=1" added to "/p?b=2" gives "/p?b=2&a=1", and to
        // "/p" it gives "/p?a=1".
        if (get && params != null && !params.isEmpty())
            url += (url.contains("?") ? "&" : "?") + params;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setRequestMethod throws a ProtocolException for a name it does not know, so "get" is
        // upper-cased first.
        connection.setRequestMethod(method.toUpperCase());
        // A null params sends no body; an empty one still opens the output and writes nothing.
        if (!get && params != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        // Any status outside 200 to 299, such as 404 or a redirect that was not followed, throws.
        if (code < 200 || code > 299)
            throw new IOException("HTTP Response " + code + " from " + url);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 only at the end of the stream, so a short read just goes round
            // again.
            for (int read; (read = in.read(buffer)) != -1; )
                body.write(buffer, 0, read);
            // The body is decoded as UTF-8 whatever charset the answer names.
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
