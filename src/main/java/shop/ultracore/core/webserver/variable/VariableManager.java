/*
 * Stores Variable objects in a list, with setVariable replacing any earlier entry of the same name
 * so lookups by name find the newest one.
 */
package shop.ultracore.core.webserver.variable;

import java.util.ArrayList;
import java.util.List;

public class VariableManager {
    private List<Variable> variables =new ArrayList<>();

    public Variable setVariable(Variable variable){
        if(this.getVariable(variable.getName())!=null){
            // The new variable is appended afterwards, so a replaced name moves to the list's end.
            this.variables.remove(this.getVariable(variable.getName()));
        }
        this.variables.add(variable);
        return this.getVariable(variable.getName());
    }

    public List<Variable> getVariables(){
        return this.variables;
    }

    /**
     * Returns the first exact name match, or null when none matches.
     */
    public Variable getVariable(String name){
        for(int i = 0;i<this.variables.size();++i){
            Variable var = this.variables.get(i);
            if(var.getName().equals(name)){
                return var;
            }
        }
        return null;
    }
}
