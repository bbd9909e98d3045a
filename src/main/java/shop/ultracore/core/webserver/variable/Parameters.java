/*
 * Holds a string array together with a validity flag, both fixed when the object is built.
 */
package shop.ultracore.core.webserver.variable;

public class Parameters {
    private String[] parameters;
    private boolean valid;
    public final int length;

    public Parameters(String[] parameters, boolean valid) {
        this.parameters = parameters;
        this.valid = valid;
        this.length = parameters.length;
    }

    public String[] getParameters() {
        return this.parameters;
    }

    public String get(int index) {
        // An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
        return this.parameters[index];
    }

    public boolean isValid() {
        return this.valid;
    }
}
