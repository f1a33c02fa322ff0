package com.melsaro.am.admin.viewtraverse.logic.attr;

/**
 * Equality compares the int code, while hashing uses the label. The two agree because the private
 * constructor pairs each code with exactly one label.
 */
public class PresentationMode {

    private final String _sValue;
    private final int _iValue;

    private PresentationMode(String sValue, int iValue) {
        _sValue = sValue;
        _iValue = iValue;
    }

    // relation nodes by classes and objects
    public static final PresentationMode BY_RELATION = new PresentationMode("Relations", 1);
    
    // class nodes by classes and objects 
    public static final PresentationMode BY_CLASS = new PresentationMode("Classes", 2);
    
    // class nodes by classes and no objects
    public static final PresentationMode BY_CLASS_NO_OBJECTS = new PresentationMode("Classes Only", 3);

    public int hashCode() {
        return _sValue.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof PresentationMode)) return false;
        return _iValue == ((PresentationMode) obj)._iValue;
    }

    public String toString() {
        return _sValue;
    }
}
