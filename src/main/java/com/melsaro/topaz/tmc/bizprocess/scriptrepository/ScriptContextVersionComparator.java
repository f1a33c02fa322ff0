package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

import java.util.Comparator;

/**
 * Compares script contexts by their version.
 */
public class ScriptContextVersionComparator implements Comparator{

    /**
     * determines if the version of the first script context is higher than the version of the second.
     * @param obj1 compared to version
     * @param obj2 compared version
    */
    public int compare(Object obj1, Object obj2)
    {
        ScriptContext oScriptContext1 = (ScriptContext) obj1;
        ScriptContext oScriptContext2 = (ScriptContext) obj2;

        // Parsing throws NumberFormatException on a non-numeric version and NullPointerException
        // on a null one.
        float fScriptCurVersion = Float.parseFloat(oScriptContext1.getVersion());
        float fScriptRepVersion = Float.parseFloat(oScriptContext2.getVersion());

        // The sign of the difference, not its size, gives the result, so differences too large for
        // an int cannot distort the order.
        float fDiff = fScriptCurVersion - fScriptRepVersion;
        if (fDiff > 0) {
            return 1;
        } else if (fDiff < 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
