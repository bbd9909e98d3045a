package shop.ultracore.core.database.mysql;

import java.sql.ResultSet;

/**
 * Result query MySQL
 */
public class Result {

    /**
     * The SQL text kept so the result can be traced back to its query.
     */
    private String statementString;     // Query string
    private ResultSet resultSet;        // Result set
    private int size;                   // Fetch size

    /**
     * Result query MySQL
     *
     * @param statementString   Query string
     * @param resultSet         Result set
     * @param size              Fetch size
     */
    public Result(String statementString, ResultSet resultSet, int size) {
        this.statementString = statementString;
        this.resultSet = resultSet;
        // Fetch size hint from the driver, not a row count.
        this.size = size;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public String getStatementString() {
        return statementString;
    }

    public void setStatementString(String statementString) {
        this.statementString = statementString;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
