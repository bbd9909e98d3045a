/*
 * Holds the host, port, database name and login of one MySQL server. All five are set once in the
 * constructor and only read back through getters; MySQLTest builds one for each connection attempt
 * and passes it to MySQL.
 */
package shop.ultracore.core.database.mysql;

/**
 * Informazioni di connessione al server MySQL
 */
public class ConnectionInfo {

    private String host;
    private int port;
    private String database;
    private String username;
    /**
     * Kept as given: MySQLTest passes "null", null and "" for its account with no password.
     */
    private String password;

    public ConnectionInfo(String host, int port, String database, String username, String password) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
