/*
 * Runs a blocking accept loop on one port and hands each client socket to a new WebServerCore on
 * its own thread, along with the web root and the names of the 404 and 501 pages. startServer does
 * not return until stopServer closes the listening socket from another thread, or until accept or
 * binding fails. onServerStart, onServerStop, onInfo, onError and execute do nothing here, so
 * their events are dropped unless a subclass overrides them. getGlobalVariableManager exposes one
 * VariableManager created per server.
 */
package shop.ultracore.core.webserver;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import shop.ultracore.core.webserver.variable.VariableManager;

public class WebServer {

    private File webRoot;
    private String indexFile;
    private String fileNotFound;
    private String methodNotSupported;
    private int port;
    private boolean verbose;
    private boolean debugging;
    private boolean running;
    private Socket connection;
    private ServerSocket serverConnect;
    private VariableManager globalVariableManager;

    public WebServer(int port, File webRoot, String fileNotFound, String methodNotSupported, boolean verbose, boolean debugging) {
        this.port = port;
        this.webRoot = webRoot;
        this.fileNotFound = fileNotFound;
        this.methodNotSupported = methodNotSupported;
        this.verbose = verbose;
        this.debugging = debugging;
        globalVariableManager = new VariableManager();
        running = false;
    }

    /**
     * Blocks the calling thread; call stopServer from another thread to end it.
     */
    public boolean startServer() {
        try {
            serverConnect = new ServerSocket(port);
            // The hook runs before running is set, so isRunning still reports false inside
            // onServerStart.
            onServerStart();
            running = true;
            // we listen until user halts server execution
            while (this.running) {
                    // accept blocks; when stopServer closes the socket it throws an IOException,
                    // which is no error.
                    WebServerCore webServerCore = new WebServerCore(serverConnect.accept(), this, webRoot, fileNotFound, methodNotSupported);
                onInfo(new WebServerInfo(port, "Connection opened (" + new Date() + ")."));
                // create dedicated thread to manage the client connection
                Thread thread = new Thread(webServerCore);
                thread.start();
            }
            if (!serverConnect.isClosed()) serverConnect.close();
            if (connection != null && !connection.isClosed()) connection.close();
        } catch (IOException e) {
            // A failed bind leaves serverConnect null and is reported; an IOException from a
            // socket that stopServer has already closed is not reported.
            if (serverConnect == null || !serverConnect.isClosed())
                onError(new WebServerInfo(port, "There has been an error starting the server.", true, e));
        }
        // After a normal stop this is false. It is also false when binding fails. It stays true
        // only if accept failed while the socket was still open.
        return this.running;
    }

    public static void main(String[] args) {

    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Called before startServer, serverConnect is null, and the NullPointerException is swallowed;
     * running then keeps its value and onServerStop is not called.
     */
    public boolean stopServer() {
        try {
            if (!serverConnect.isClosed()) serverConnect.close();
            if (connection != null && !connection.isClosed()) connection.close();
            running = false;
            onServerStop();
        } catch (Exception e) {
        }
        return running;
    }

    public void onServerStart() {

    }

    public void onServerStop() {

    }

    public void onInfo(WebServerInfo webServerInfo) {

    }

    public void onError(WebServerInfo webServerInfo) {

    }

    /**
     * Handles an action; returns null unless overridden.
     */
    public String execute(WebServerAction webServerAction) {
        return null;
    }

    public boolean getVerbose() {
        return verbose;
    }

    public boolean getDebugging() {
        return debugging;
    }

    public int getPort() {
        return port;
    }

    public File getWebRoot() {
        return webRoot;
    }

    public String getIndexFile() {
        return indexFile;
    }

    public String getFileNotFoundFile() {
        return fileNotFound;
    }

    public String getMethodNotSupportedFile() {
        return methodNotSupported;
    }

    public VariableManager getGlobalVariableManager() {
        return globalVariableManager;
    }

}
