package shop.ultracore.core.database.mysql;

/**
 * Valore di una chiave della query, con il suo tipo
 */
public class Value {

    private ValueType type;
    private Object value;

    /**
     * Pairs one value with its ValueType; MySQLTest passes patterns such as "color.%" as STRING.
     */
    public Value(ValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public ValueType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
