package com.melsaro.sitescope.ems.core.dp.inifileconvertor.types;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps variable names to types. Adding the same name again overwrites the earlier type.
 */
public class VariableSet {

    public void add(String varName, Type type) {
        variables.put(varName, type);
    }

    /**
     * Never returns null, so the null checks on lookup results in TypeChecker never trigger.
     */
    public Type getType(String varName) {
        Type result = (Type) variables.get(varName);
        
        // if there is a field that was not mentioned in variablemapping section
        // map it to string type instead throwing an error
        return (result != null) ? result : Type.STRING;
    }

    private Map variables = new HashMap();

}
