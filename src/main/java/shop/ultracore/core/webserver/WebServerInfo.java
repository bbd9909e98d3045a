/*
 * Carries one server event to the onInfo and onError hooks: the port, a message, an error flag and
 * an optional exception. All three constructors go through createWebServerInfo, so the shorter
 * ones leave errorState false and exception null. The values are set once and only read through
 * getters.
 */
package shop.ultracore.core.webserver;

public class WebServerInfo {

    private int port;
    private String info;
    private boolean errorState;
    private Exception exception;

    public WebServerInfo(int port, String info) {
        createWebServerInfo(port, info, false, null);
    }

    public WebServerInfo(int port, String info, boolean errorState) {
        createWebServerInfo(port, info, errorState, null);
    }

    public WebServerInfo(int port, String info, boolean errorState, Exception exception) {
        createWebServerInfo(port, info, errorState, exception);
    }

    private void createWebServerInfo(int port, String info, boolean errorState, Exception exception) {
        this.port = port;
        this.info = info;
        this.errorState = errorState;
        this.exception = exception;
    }

    public int getPort() {
        return port;
    }

    public String getInfo() {
        return info;
    }

    public boolean errorState() {
        return errorState;
    }

    /**
     * Returns the stored exception, or null when the event was built without one.
     */
    public Exception getException() {
        if (exception != null)
            return exception;
        return null;
    }

}
