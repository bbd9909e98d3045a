package shop.ultracore.core.database.mysql;

/**
 * SELECT sulla tabella `settings`: le chiavi e i valori del WHERE e i limiti (-1: non impostato)
 */
public class Query {

    /**
     * A STRING value may hold a % pattern: in MySQLTest, "color.%" matches color.a, color.b and
     * color.c.
     */
    private String[] keys;
    private Value[] values;
    private int limitMin;
    private int limitMax;

    /**
     * @param keys      Chiavi del WHERE, null per nessun WHERE
     * @param values    Valori delle chiavi, null per nessun WHERE
     * @param limitMin  Limite min, -1 se non impostato
     * @param limitMax  Limite max, -1 se non impostato
     */
    public Query(String[] keys, Value[] values, int limitMin, int limitMax) {
        this.keys = keys;
        this.values = values;
        this.limitMin = limitMin;
        // On the rows red, green, blue in MySQLTest, limits 1 and 1 give green only, and -1 and 2
        // give red and green.
        this.limitMax = limitMax;
    }

    public String getKey(int index) {
        return keys == null ? null : keys[index];
    }

    public Value[] getValues() {
        return values;
    }

    /**
     * Unlike getKey, this does not check for null, so call it only when values were given.
     */
    public Value getValue(int index) {
        return values[index];
    }

    public int getLimitMin() {
        return limitMin;
    }

    public int getLimitMax() {
        return limitMax;
    }
}
