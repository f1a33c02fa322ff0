package com.melsaro.am.admin.viewtraverse.logic.attr;

import java.util.ArrayList;
import java.util.List;

/**
 * Type of the node. Nodes can be of different types at the same time
 */
public class VTNodeType {

    /**
     * Fixes the order in which type names are joined. For example, a value of 9, which is REGULAR
     * plus CLASS, renders as "Regular + Class".
     */
    private static List _orderedTypes;

    private String _sValue;
    private int _iValue;

    // real tree node
    public static final VTNodeType REGULAR = new VTNodeType("Regular", 1);

    // virtual only tree node
    public static final VTNodeType VIRTUAL = new VTNodeType("Root", 2);

    // truncated tree node
    public static final VTNodeType TRUNCATE = new VTNodeType("Truncate", 4);

    // pseudo tree node
    // facilates representing classes
    public static final VTNodeType CLASS = new VTNodeType("Class", 8);

    // search error tree node
    // when executing search request
    // and needed to communicate some error message
    public static final VTNodeType SEARCH_ERROR = new VTNodeType("Search failed", 16);

    static {
        // Runs after the constants above because static initialisers run in textual order. If
        // moved above them, it would add nulls.
        _orderedTypes = new ArrayList(4);
        _orderedTypes.add(0, REGULAR);
        _orderedTypes.add(1, VIRTUAL);
        _orderedTypes.add(2, TRUNCATE);
        _orderedTypes.add(3, CLASS);
        _orderedTypes.add(4, SEARCH_ERROR); 
    }

    /**
     * Copies a type into a new instance that add and remove can change.
     */
    public VTNodeType(VTNodeType initialType) {
        _iValue = initialType._iValue;
        _sValue = initialType._sValue;
    }

    private VTNodeType(String sValue, int iValue) {
        _iValue = iValue;
        _sValue = sValue;
    }
    
    /**
     * Sets the bits and rebuilds the label. A type that shares any bit is treated as already
     * present.
     */
    public void add(VTNodeType type) {
        if (isOfType(type))
            return;

        _iValue |= type._iValue;
        _sValue = buildString();
    }

    /**
     * Clears all of the given type's bits if any of them is set, then rebuilds the label.
     */
    public void remove(VTNodeType type) {
        if (!isOfType(type))
            return;

        _iValue &= (~type._iValue);
        _sValue = buildString();

    }

    private String buildString()
    {
        String sValue = "";
        for (int i = 0; i < _orderedTypes.size(); i++) {
            VTNodeType type = (VTNodeType) _orderedTypes.get(i);
            if (isOfType(type)) {
                if (sValue.length() > 0) {
                    sValue += " + ";
                }
                sValue += type._sValue;
            }
        }
        return sValue;
    }

    // supports partial node type recognition
    public boolean isOfType(VTNodeType type) {
        return ((_iValue & type._iValue) != 0);
    }

    /**
     * The label is derived from the code by buildString, so values that are equal have matching
     * labels.
     */
    public int hashCode() {
        return _sValue.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof VTNodeType)) return false;
        return _iValue == ((VTNodeType) obj)._iValue;
    }

    public String toString() {
        return _sValue;
    }
}
