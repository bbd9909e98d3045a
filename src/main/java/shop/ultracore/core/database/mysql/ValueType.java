package shop.ultracore.core.database.mysql;

/**
 * Tipi di valore supportati nelle query
 */
public enum ValueType {
    /**
     * The MySQL get binds each constant with the matching setter, and any other type is bound as a
     * string.
     */
    STRING,
    INT,
    BOOLEAN,
    DOUBLE,
    LONG
}
