/*
 * Holds the settings for one pattern element: its position in the pattern, a CMDB class name and
 * attribute, a type code, and whether null is allowed. The four-argument constructor delegates to
 * the five-argument one with mayBeNull false. ElementTypes lists the node and link codes, but the
 * constructor stores any int without checking it.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

public class SelectorForPatternCondition {
    /**
     * These fields are package-private and not final, so code in this package can change them
     * after construction.
     */
    int _elementNumberInPattern;
    String _cmdbClassName;
    String _cmdbClassAttribute;
    int _elementType;
    /**
     * This is false unless the object is built with the five-argument constructor.
     */
    boolean _mayBeNull;

    public SelectorForPatternCondition(int elementNumberInPattern, String cmdbClassName, String cmdbClassAttribute, int elementType) {
        this(elementNumberInPattern, cmdbClassName, cmdbClassAttribute, elementType, false);
    }

    public SelectorForPatternCondition(int elementNumberInPattern, String cmdbClassName, String cmdbClassAttribute, int elementType, boolean mayBeNull) {
        this._elementNumberInPattern = elementNumberInPattern;
        this._cmdbClassName = cmdbClassName;
        this._cmdbClassAttribute = cmdbClassAttribute;
        this._elementType = elementType;
        this._mayBeNull = mayBeNull;
    }

    public int getElementType() {
        return this._elementType;
    }

    public int getElementNumberInPattern() {
        return this._elementNumberInPattern;
    }

    public String getCmdbClassName() {
        return this._cmdbClassName;
    }

    public String getCmdbClassAttribute() {
        return this._cmdbClassAttribute;
    }

    public boolean isMayBeNull() {
        return this._mayBeNull;
    }

    // Values for the element type of a pattern element.
    public static final class ElementTypes {
        public static final int NODE = 1;
        public static final int LINK = 2;
    }
}
