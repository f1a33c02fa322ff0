/*
 * Holds an immutable int and tests it against bit masks.
 */
package com.melsaro.topaz.security.authorization.engine.support;

public class Binary {

    private final int value;

    public Binary (int value) {
        this.value = value;
    }

    public boolean isSet(int mask) {
        return (value & mask) != 0;
    }
    
    public boolean isAllSet(int mask) {
        // True when every bit of value lies inside mask: value 5 with mask 7 gives true, with mask
        // 4 false.
        return (value & mask) == value;
    }
}
