/*
 * Two assembly flavors, tree and graph, each with a display name returned by toString and an int
 * code. Equality compares the codes while hashCode uses the name; each constant has its own code
 * and name, so the two agree.
 */
package com.melsaro.am.admin.viewtraverse.logic.attr;

/**
 * Assembly flavor
 */
public class ViewFlavor {

    private final String _sValue;
    private final int _iValue;

    private ViewFlavor(String sValue, int iValue) {
        _sValue = sValue;
        _iValue = iValue;
    }

    // tree assembly
    public static final ViewFlavor TREE = new ViewFlavor("Tree", 1);

    // graph assembly
    public static final ViewFlavor GRAPH = new ViewFlavor("Graph", 2);

    public int hashCode() {
        return _sValue.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof ViewFlavor)) return false;
        return _iValue == ((ViewFlavor) obj)._iValue;
    }

    public String toString() {
        return _sValue;
    }

}
