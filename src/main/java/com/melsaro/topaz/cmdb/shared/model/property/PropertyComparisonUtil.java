/*
 * Decides whether two properties hold the same value, counting a value flagged as empty as a match
 * for the empty string.
 */
package com.melsaro.topaz.cmdb.shared.model.property;

public class PropertyComparisonUtil {

    public static boolean hasTheSameValue(CmdbProperty prop1, CmdbProperty prop2){

        if (prop1.getValue().equals(prop2.getValue())){
            return true;
        }

        // When one side is flagged empty, the other side matches only if its value equals the
        // empty string.
        if (prop1.isValueEmpty()){
            return "".equals(prop2.getValue());
        }

        if (prop2.isValueEmpty()){
            return "".equals(prop1.getValue());
        }

        return false;
    }   
}
