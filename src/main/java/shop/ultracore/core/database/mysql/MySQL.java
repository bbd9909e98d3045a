package shop.ultracore.core.database.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MySQL {

    private Connection connection = null;             //connessione del database mysql
    private ConnectionInfo connectionInfo;            //informazioni del server mysql (connessione)

    /**
     * Classe wrapper utilizzata per gestire database MySQL
     *
     * @param connectionInfo  Informazioni di connessione al database
     */
    public MySQL(ConnectionInfo connectionInfo){
        this.connectionInfo = connectionInfo;
    }

    /**
     * connessione al database mysql
     *
     * @return "true" se la connessione riesce, altrimenti il messaggio dell'errore
     */
    public String openConnection() {
        try {
            // A literal "null" string, a null and an empty password all drop the password
            // parameter from the URL.
            String password = "&password=" + connectionInfo.getPassword();

            //se in mysql non c'è password, l'impostiamo come vuota
            if ("null".equals(connectionInfo.getPassword()) || connectionInfo.getPassword() == null
                    || "".equals(connectionInfo.getPassword())) {
                password = "";
            }

            // Every part is joined into the URL unescaped, so a password containing '&' or '='
            // splits into extra URL parameters.
            this.connection = DriverManager.getConnection("jdbc:mysql://" + connectionInfo.getHost() + ":" +
                    connectionInfo.getPort() + "/" + connectionInfo.getDatabase() + "?user=" + connectionInfo.getUsername()
                    + password + "&serverTimezone=UTC&useUnicode=true&characterEncoding=UTF-8");

            //connesso correttamente
            return "true";
        }
        catch (Exception e) {
            //errore
            return e.getMessage();
        }
    }

    /**
     * Esegue una SELECT sulla tabella `settings` costruita dalla query
     *
     * @param query
     * @return Result
     */
    public Result get(Query query) throws SQLException {
        //controlla se la connessione è aperta
        if (!isConnectionOpen()) {
            //altrimenti si connette
            openConnection();
        }

        //controllo presente per essere sicuro
        if (isConnectionOpen() == false) {
            // Reached when the reconnect attempt above also failed; callers must handle a null
            // result instead of an exception.
            System.out.println("Error: the connection is closed.");
            return null;
        }

        //creazione del selettore
        String statementString = "SELECT * FROM `settings`";

        //se ha solo una chiave 'WHERE'
        if (query.getValues() != null) {
            //aggiunge "WHERE e il node con un valore dinamico"
            statementString += " WHERE `" + query.getKey(0) + "` LIKE ?";
        }

        //controlla se ha il limite min
        if (query.getLimitMin() != -1) {
            //se ha il limite min, dovrà controllare anche se il limite max è stato settato
            if (query.getLimitMax() != -1) {
                // A minimum with no maximum adds no LIMIT clause at all; -1 means "not set" for
                // both limits.
                statementString += " LIMIT ?,?";
            }
        } // altrimenti controlla solamente il limite max
        else if (query.getLimitMax() != -1) {
            statementString += " LIMIT ?";
        }

        //preparazione dell'istruzione
        PreparedStatement statement = connection.prepareStatement(statementString);

        // Tracks the last bound parameter index so the LIMIT placeholders are numbered after the
        // WHERE values.
        int parameterIndex = 0;

        //----- Setta i valori di statement
        //controlla se ha solo una chiave 'WHERE'
        if (query.getKey(0) != null) {
            //cicla per numeri di chiavi
            for (int i = 0; i < query.getValues().length; i++) {
                //controlla il tipo di chiave
                switch (query.getValue(i).getType()) {
                    // Only one WHERE placeholder exists, so more than one value makes the binding
                    // of index 2 fail.
                    case STRING:
                        //aggiunge il valore nello statement
                        statement.setString(i+1, (String) query.getValue(i).getValue());
                        break;
                    case INT:
                        statement.setInt(i+1, (int) query.getValue(i).getValue());
                        break;
                    case BOOLEAN:
                        statement.setBoolean(i+1, (boolean) query.getValue(i).getValue());
                        break;
                    case DOUBLE:
                        statement.setDouble(i+1, (double) query.getValue(i).getValue());
                        break;
                    case LONG:
                        statement.setLong(i+1, (long) query.getValue(i).getValue());
                        break;
                    default:
                        // Unknown types are bound as strings, so the value must really be a String
                        // or the cast fails.
                        statement.setString(i+1, (String) query.getValue(i).getValue());
                        break;
                }

                //salva la posizione attuale dell'istruzione (sarà utilizzato nel limite)
                parameterIndex = i+1;
            }
        }

        //controlla se ha il limite min (usato solo insieme al limite max)
        if (query.getLimitMin() != -1 && query.getLimitMax() != -1) {

            //settare il limite min
            statement.setInt(++parameterIndex, query.getLimitMin());
        }
        //controlla se ha il limite max
        if (query.getLimitMax() != -1) {

            //settare il limite max
            statement.setInt(parameterIndex+1, query.getLimitMax());
        }

        //risposta del database
        ResultSet resultSet = statement.executeQuery();

        //posiziona il cursore del ResultSet sulla prima riga
        resultSet.next();

        //imposta il resultSet
        Result result = new Result(statementString, resultSet, resultSet.getFetchSize());

        // The cursor is already on the first row; an empty result leaves it past the end, and the
        // statement stays open while the result is in use.
        return result;
    }

    /**
     * Esegue la query passata e restituisce il risultato
     *
     * @param query
     * @return Result
     */
    public Result get(String query) {
        //controlla se la connessione è aperta
        if (!isConnectionOpen()) {
            //altrimenti si connette
            openConnection();
        }

        // Unlike the other overloads, errors here are printed and turned into a null return.
        try {
            //controllo presente per essere sicuro
            if (isConnectionOpen() == false) {
                System.out.println("Error: the connection is closed.");
                return null;
            }

            //preparazione dell'istruzione
            PreparedStatement statement = connection.prepareStatement(query);

            //risposta del database
            ResultSet resultSet = statement.executeQuery();

            //posiziona il cursore del ResultSet sulla prima riga
            resultSet.next();

            //imposta il resultSet
            Result result = new Result(query, resultSet, resultSet.getFetchSize());

            // The fetch size stored is the driver hint, not the number of rows.
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Unknown error.");
            return null;
        }
    }

    /**
     * Esegue la query passata e restituisce il risultato, puoi passare il next
     *
     * @param query     Query
     * @param next      Next
     * @return Result
     */
    public Result get(String query, boolean next) throws SQLException {
        //controlla se la connessione è aperta
        if (!isConnectionOpen()) {
            //altrimenti si connette
            openConnection();
        }

        //controllo presente per essere sicuro
        if (isConnectionOpen() == false) {
            System.out.println("Error: the connection is closed.");
            return null;
        }

        //preparazione dell'istruzione
        PreparedStatement statement = connection.prepareStatement(query);

        //risposta del database
        ResultSet resultSet = statement.executeQuery();

        //se richiesto, posiziona il cursore del ResultSet sulla prima riga
        if (next) {
            // With next false the caller must advance the cursor before reading the first row.
            resultSet.next();
        }

        //imposta il resultSet
        Result result = new Result(query, resultSet, resultSet.getFetchSize());

        return result;
    }

    /**
     * Controlla lo status della connessione a MySQL
     *
     * @return Boolean
     */
    public boolean isConnectionOpen() {
        try {
            // Any error while checking counts as closed, so callers will try to reconnect.
            if (connection == null || connection.isClosed()) {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Chiude la connessione a MySQL
     */
    public void closeConnection() {
        try {
            // Nothing to close if no connection was ever opened.
            if (connection != null)
                connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserisce informazioni nel database (INSERT INTO)
     *
     * @param query     Query
     */
    public void insert(String query) throws SQLException {
        //controllo presente per essere sicuro
        if (!isConnectionOpen()) {
            //altrimenti si connette
            openConnection();
        }

        PreparedStatement statement = null;

        // The reconnect result is not checked, so a failed connection shows up here as an
        // exception from a null or closed connection.
        try {
            statement = connection.prepareStatement(query);

            statement.executeUpdate();

        } finally {
            if (statement != null) {
                statement.close();
            }
        }

    }

    /**
     * Edita informazioni nel database
     *
     * @param query     Query
     */
    public void update(String query) throws SQLException {
        //controllo presente per essere sicuro
        if (!isConnectionOpen()) {
            //altrimenti si connette
            openConnection();
        }

        PreparedStatement statement = null;

        //proviamo a fare un upload alla tabella
        try {
            statement = connection.prepareStatement(query);

            statement.executeUpdate();

        } catch (SQLException s) {
            // SQL errors are printed and passed on to the caller.
            System.out.println(s.getMessage());
            throw s;
        } finally {
            if (statement != null) {
                statement.close();
            }
        }

    }

}
