/*
 * Holds known functions in a map from each function to itself. A lookup with an equal key returns
 * the stored entry and its real return type, and null means no function has that name and those
 * argument types.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.types;

import java.util.HashMap;
import java.util.Map;

public class FunctionSet {

    public FunctionSet(Function[] initialFunctions) {
        functions = new HashMap(initialFunctions.length);
        int n = initialFunctions.length;
        for (int i = 0; i < n; i++) {
            Function f = initialFunctions[i];
            functions.put(f, f);
        }
    }

    public Type getReturnType(Function f) {
        Function g = (Function)functions.get(f);
        if (g == null) {
            return null;
        }
        return g.getReturnType();
    }

    private Map functions;
}
