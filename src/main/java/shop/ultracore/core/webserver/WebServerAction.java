/*
 * Pairs a client socket with an action string, the argument type of WebServer.execute; both values
 * are set once in the constructor and only read afterwards.
 */
package shop.ultracore.core.webserver;

import java.net.Socket;

public class WebServerAction {

    private Socket connection;
    private String action;

    public WebServerAction(Socket connection, String action) {
        this.connection = connection;
        this.action = action;
    }

    public Socket getConnection() {
        return connection;
    }

    public String getAction() {
        return action;
    }

}
