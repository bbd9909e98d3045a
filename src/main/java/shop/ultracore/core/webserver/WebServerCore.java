/*
 * Serves one HTTP connection on its own thread. run parses the request line, splits the query
 * parameters, keeps the path inside the web root and looks for the Host header. It then answers
 * with a file, a directory index, a redirect or an error page. Files ending in .uc are rendered by
 * UCCodeParser, which receives this object, and all other files are sent byte for byte. Every
 * reply goes through returnBytes, which writes the current status, the headers and the body, and
 * each outcome is reported to the owning WebServer's onInfo or onError.
 */
package shop.ultracore.core.webserver;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import shop.ultracore.core.webserver.uc.UCCodeParser;
import shop.ultracore.core.webserver.variable.Variable;
import shop.ultracore.core.webserver.variable.VariableManager;

public class WebServerCore implements Runnable {

    private WebServer webServer;
    private File webRoot;
    private String fileNotFound;
    private String methodNotSupported;
    private Socket connection;
    /**
     * Null until run has parsed the request line, so getParameters returns null before that.
     */
    private VariableManager parameters;
    /**
     * Holds the Host header value after run scans the headers, or "" when the request has none.
     */
    private String host;
    /**
     * Per connection, because each request gets its own WebServerCore; set to 501 or 404 just
     * before an error page is sent.
     */
    private String status = "200 OK";

    public WebServerCore(Socket connection, WebServer webServer, File webRoot, String fileNotFound, String methodNotSupported) {
        this.connection = connection;
        this.webServer = webServer;
        this.webRoot = webRoot;
        this.fileNotFound = fileNotFound;
        this.methodNotSupported = methodNotSupported;
    }

    public void run() {

        // for reading the request
        BufferedReader in = null;
        // for sending the headers
        PrintWriter out = null;
        BufferedOutputStream dataOut = null;
        String fileRequested = null;
        try {
            // read characters from the client via input stream on the socket
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // we get character output stream to client (for headers)
            out = new PrintWriter(connection.getOutputStream());
            // get binary output stream to client (for requested data)
            dataOut = new BufferedOutputStream(connection.getOutputStream());

            // get first line of the request from the client
            String input = in.readLine();
            // A client that closes without sending anything gets no reply.
            if (input == null) return;
            // An empty request line has no tokens, so nextToken throws NoSuchElementException,
            // which the handler below reports.
            StringTokenizer parse = new StringTokenizer(input);

            //GET /search?q=dsds HTTP/1.1

            String method = parse.nextToken().toUpperCase();
            // we get file requested
            String[] parameters = parse.nextToken().split("\\?|\\&");
            // The target is split at every ? and &, so "/shop.uc?id=7&gift" gives ["/shop.uc",
            // "id=7", "gift"] and fileRequested becomes "/shop.uc".
            fileRequested = parameters[0];
            // the query's name=value pairs, as they were sent
            this.parameters = new VariableManager();
            for (int i = 1; i < parameters.length; i++) {
                // Each pair splits at its first '=' only, so "a=b=c" sets a to "b=c", and "gift"
                // becomes gift with value "".
                String[] parameter = parameters[i].split("=", 2);
                this.parameters.setVariable(new Variable(parameter[0], parameter.length > 1 ? parameter[1] : ""));
            }

            // refuse paths that leave the web root
            String rootPath = webRoot.getCanonicalPath();
            // Canonical paths resolve ".." and links, so "/../secret" lands outside the root and
            // is answered with the 404 page.
            String targetPath = new File(webRoot, fileRequested).getCanonicalPath();
            // The separator check keeps a sibling such as "web2" from passing as a prefix of
            // "web"; the root itself, requested as "/", is allowed.
            if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
                throw new FileNotFoundException(fileRequested);
            }

            // The header lines are read up to Host or the blank line that ends them.
            host = in.readLine();
            // Only lines up to Host are consumed; later headers and any POST body stay unread and
            // are dropped when the socket closes.
            while (host != null && !host.isEmpty() && !host.startsWith("Host: ")) {
                host = in.readLine();
            }
            if (host != null && host.startsWith("Host: ")) {
                host = host.substring("Host: ".length(), host.length());
            } else {
                host = "";
            }

            // we support only GET, HEAD and POST methods, we check
            if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
                // The method is checked only after the path check and the Host scan, so an
                // unsupported method with a path outside the root gets the 404 page, not 501.
                webServer.onError(new WebServerInfo(webServer.getPort(), "501 Not Implemented: " + method, true));
                // The methodNotSupported page is sent with the 501 status.
                status = "501 Not Implemented";
                File file = new File(webRoot + "/" + methodNotSupported);
                // If the 501 page is missing, reading it throws FileNotFoundException, and the
                // handler below sends the 404 page instead.
                returnFile(file, out, dataOut, fileRequested);
                return;
            } else {

                // we return the requested file

                File file = new File(webRoot, fileRequested);

                // A trailing slash serves the directory's index page, e.g. "/docs/" becomes
                // "/docs/index.html" when only index.html exists; the new name decides the logged
                // type.
                if (fileRequested.endsWith("/")) {
                    file = getIndex(new File(webRoot + "/" + fileRequested));
                    fileRequested += getIndex(new File(webRoot + "/" + fileRequested)).getName();
                } else if (new File(webRoot + "/" + fileRequested).isDirectory()) {
                    String html = "<html><head><meta http-equiv=\"refresh\" content=\"0 url=" + escapeHtml("http://" + host + fileRequested + "/") + "\"></head></html>";
                    returnText(html, out, dataOut, fileRequested);
                    return;
                }

                // Used only for the log line; the Content-type header comes from the file actually
                // returned.
                String content = getContentType(fileRequested);

                // HEAD gets the headers of GET, and its body goes nowhere.
                if (method.equals("GET")) {  // GET method so we return content
                    returnFile(file, out, dataOut, fileRequested);
                } else if (method.equals("POST")) {
                    // POST is answered exactly like GET.
                    returnFile(file, out, dataOut, fileRequested);
                } else {
                    // The body is written into a buffer that is discarded, so HEAD still
                    // advertises the file's full Content-length but sends no body.
                    returnFile(file, out, new ByteArrayOutputStream(), fileRequested);
                }

                webServer.onInfo(new WebServerInfo(webServer.getPort(), "File " + fileRequested + " (Type " + content + ") returned."));
            }

        } catch (FileNotFoundException fnfe) {
            // If the 404 page itself is missing, the second FileNotFoundException is reported to
            // onError and the client gets no reply.
            try {
                fileNotFound(out, dataOut, fileRequested);
            } catch (IOException ioe) {
                webServer.onError(new WebServerInfo(webServer.getPort(), "Error with file not found exception. Requested file: " + fileRequested, true, ioe));
            }

        } catch (IOException ioe) {
            webServer.onError(new WebServerInfo(webServer.getPort(), "Server error.", true, ioe));
        } catch (NoSuchElementException noSuchElementException) {
            webServer.onError(new WebServerInfo(webServer.getPort(), "No such element exception.", true, noSuchElementException));
        } finally {
            try {
                // If opening the streams failed, in or out is still null; the resulting
                // NullPointerException lands in the catch below and is reported as a closing
                // error.
                in.close();
                out.close();
                dataOut.close();
                connection.close(); // we close socket connection
            } catch (Exception e) {
                webServer.onError(new WebServerInfo(webServer.getPort(), "Error closing the stream.", true, e));
            }
            webServer.onInfo(new WebServerInfo(webServer.getPort(), "Connection closed.", false));
        }
    }

    /**
     * Returns the bytes to send for a file: .uc files are parsed into text, all others are read
     * raw.
     */
    public byte[] readFileData(File file, String requestedFile) throws IOException, FileNotFoundException {
        FileInputStream fileIn = null;
        byte[] fileData;

        if (file.getName().endsWith(".uc")) {
            // parse the file
            UCCodeParser ucCodeParser = new UCCodeParser(this, file, requestedFile);
            // The parser receives this core, whose getters expose the parameters, the host, the
            // connection and the server; the parsed text is then turned into bytes in the platform
            // default charset.
            String parsed = ucCodeParser.parseFile();
            // The parsed text is converted to bytes
            fileData = parsed.getBytes();
        } else {
            // A missing file has length 0, and opening it then throws FileNotFoundException, which
            // run turns into the 404 page.
            int fileLength = (int) file.length();
            fileData = new byte[fileLength];
            try {
                fileIn = new FileInputStream(file);
                fileIn.read(fileData);
            } finally {
                if (fileIn != null) fileIn.close();
            }
        }
        return fileData;
    }

    // return supported MIME Types
    private String getContentType(String fileRequested) {
        // The type comes from the text after the last dot: "/img/a.b.png" gives "png", and a name
        // with no dot is used whole, so "README" falls to text/plain.
        String extension = fileRequested.substring(fileRequested.lastIndexOf(".")+1, fileRequested.length());
        // Matching is case-sensitive, so "PNG" is sent as text/plain.
        switch(extension) {
            case "html":
            case "htm":
            case "php":
            case "uc":
                return "text/html";
            case "css":
                return "text/css";
            case "jpg":
                return "image/jpeg";
            case "js":
                return "text/javascript";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "svg":
                return "image/svg+xml";
            case "ico":
                return "image/x-icon";
            default:
                return "text/plain";
        }

    }

    /**
     * Uses only the file name, so a dot in a directory name cannot change the type.
     */
    private String getContentType(File fileRequested) {
        return getContentType(fileRequested.getName());
    }

    /**
     * Escapes the five characters that could end the quoted refresh attribute or open a tag; '"'
     * becomes "&quot;". This covers values taken from the Host header or the path.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The 404 page is named relative to webRoot; its own extension sets the Content-type.
     */
    private void fileNotFound(PrintWriter out, OutputStream dataOut, String fileRequested) throws IOException {
        File file = new File(webRoot + "/" + fileNotFound);
        status = "404 Not Found";
        returnFile(file, out, dataOut, fileRequested);
        webServer.onInfo(new WebServerInfo(webServer.getPort(), "File " + fileRequested + " not found."));
    }

    /**
     * The file is read in full before any header is written, so a read failure leaves the response
     * untouched and lets an error page be sent instead.
     */
    private void returnFile(File file, PrintWriter out, OutputStream dataOut, String fileRequested) throws IOException, FileNotFoundException {
        returnBytes(readFileData(file, fileRequested), getContentType(file), out, dataOut, fileRequested);
    }

    /**
     * Always sent as text/html with the current status.
     */
    private void returnText(String text, PrintWriter out, OutputStream dataOut, String fileRequested) throws IOException, FileNotFoundException {
        returnBytes(text.getBytes(), "text/html", out, dataOut, fileRequested);
    }

    /**
     * Every response is sent with the status, 200 OK but for the error pages; headers go through
     * the PrintWriter and are flushed before the body so the two streams do not interleave.
     */
    private void returnBytes(byte[] bytes, String contentType, PrintWriter out, OutputStream dataOut, String fileRequested) throws IOException, FileNotFoundException {

        // Sends whatever status the request set, 200 OK unless an error path changed it.
        out.println("HTTP/1.1 " + status);
        out.println("Server: Java HTTP Server from UltraCore - 1.0");
        out.println("Date: " + new Date());
        out.println("Content-type: " + contentType);
        // Counts bytes, not characters, so the length matches what dataOut writes.
        out.println("Content-length: " + bytes.length);
        out.println(); // blank line between headers and content, very important !
        out.flush(); // flush character output stream buffer

        dataOut.write(bytes, 0, bytes.length);
        dataOut.flush();

    }

    /**
     * Tries index.uc, index.php, index.html and index.htm in that order and returns the first that
     * exists; a folder holding index.php and index.html gets index.php.
     */
    private File getIndex(File directory) throws FileNotFoundException {
        // When no candidate exists, the index.uc path is returned anyway, so readFileData treats
        // it as a .uc file.
        File file = new File(directory.getAbsolutePath(), "index.uc");
        if (new File(directory.getAbsolutePath(), "index.uc").exists()) {
            file = new File(directory.getAbsolutePath(), "index.uc");
        } else if (new File(directory.getAbsolutePath(), "index.php").exists()) {
            file = new File(directory.getAbsolutePath(), "index.php");
        } else if (new File(directory.getAbsolutePath(), "index.html").exists()) {
            file = new File(directory.getAbsolutePath(), "index.html");
        } else if (new File(directory.getAbsolutePath(), "index.htm").exists()) {
            file = new File(directory.getAbsolutePath(), "index.htm");
        }
        return file;
    }

    public File getWebRoot() {
        return webRoot;
    }

    public Socket getConnection() {
        return connection;
    }

    public WebServer getWebServer() {
        return webServer;
    }

    public VariableManager getParameters() {
        return parameters;
    }

    public String getHost() {
        return host;
    }
}
