/*
 * Pairs a name with a text value; both are set once and only read back.
 */
package shop.ultracore.core.webserver.variable;

public class Variable {
    private String name;
    private String value;

    public Variable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
