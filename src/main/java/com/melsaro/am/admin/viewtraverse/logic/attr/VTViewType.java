/*
 * Two view-type constants, pattern and instance, each pairing a display name with an int code;
 * restore turns a code back into its constant. Equality compares codes while hashCode uses names,
 * and the two agree because each code goes with one name.
 */
package com.melsaro.am.admin.viewtraverse.logic.attr;

public class VTViewType {

    private final String _sValue;
    private final int _iValue;

    private VTViewType(String sValue, int iValue) {
        _sValue = sValue;
        _iValue = iValue;
    }

    public static final VTViewType PATTERN_VIEW = new VTViewType("Pattern View", 1);
    public static final VTViewType INSTANCE_VIEW = new VTViewType("Instance View", 2);

    /**
     * Example: restore(2) returns INSTANCE_VIEW, while restore(3) throws IllegalArgumentException.
     */
    public static VTViewType restore(int i) {
        if (i == VTViewType.PATTERN_VIEW._iValue)
            return VTViewType.PATTERN_VIEW;

        if (i == VTViewType.INSTANCE_VIEW._iValue)
            return VTViewType.INSTANCE_VIEW;

        throw new IllegalArgumentException("Cannot convert " + i + " to a VTViewType object");
    }

    public int hashCode() {
        return _sValue.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof VTViewType)) return false;
        return _iValue == ((VTViewType) obj)._iValue;
    }

    public String toString() {
        return _sValue;
    }
}
