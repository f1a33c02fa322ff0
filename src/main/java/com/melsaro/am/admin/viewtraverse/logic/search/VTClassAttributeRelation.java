/*
 * Defines eighteen relation constants, each pairing a display string with an integer code. A
 * static map from code to constant lets callers turn a stored code back into its constant.
 * Equality is by code, so lookups in attribute relation lists match any instance with the same
 * code.
 */
package com.melsaro.am.admin.viewtraverse.logic.search;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration class for relation between class attributes in WhereClause.
 *
 */
public class VTClassAttributeRelation
{
    private final String _sValue;
    private final int _iValue;

    // Map of relations, used for fast retrieval (by constant int)
    private static Map _enumMap = new HashMap();

    /**
     * Each construction registers itself in _enumMap, so _enumMap must be initialized before the
     * constants below. Static fields initialize in textual order, and declaring the map under the
     * constants would make these constructors fail with a NullPointerException.
     */
    private VTClassAttributeRelation(String sValue, int iValue)
    {
        _sValue = sValue;
        _iValue = iValue;
        _enumMap.put(new Integer(iValue),this);
    }

    /**
     * Codes run from 1 to 18 without gaps. A repeated code would replace the earlier constant in
     * _enumMap.
     */
    public static final VTClassAttributeRelation EQUAL = new VTClassAttributeRelation("=",1);
    public static final VTClassAttributeRelation NOT_EQUAL = new VTClassAttributeRelation("<>", 2);
    public static final VTClassAttributeRelation GREATER = new VTClassAttributeRelation(">", 3);
    public static final VTClassAttributeRelation GREATER_EQUAL = new VTClassAttributeRelation(">=", 4);
    public static final VTClassAttributeRelation SMALLER = new VTClassAttributeRelation("<", 5);
    public static final VTClassAttributeRelation SMALLER_EQUAL = new VTClassAttributeRelation("<=", 6);
    public static final VTClassAttributeRelation LIKE = new VTClassAttributeRelation("matches", 7);
    public static final VTClassAttributeRelation NOT_LIKE = new VTClassAttributeRelation("does not match", 8);
    public static final VTClassAttributeRelation EQUAL_IGNOORE_CASE = new VTClassAttributeRelation("= (case-insensitive)", 9);
    public static final VTClassAttributeRelation NOT_EQUAL_IGNOORE_CASE = new VTClassAttributeRelation("<> (case-insensitive)", 10);
    public static final VTClassAttributeRelation IS_NULL = new VTClassAttributeRelation("is null", 11);
    public static final VTClassAttributeRelation IS_NOT_NULL = new VTClassAttributeRelation("is not null", 12);
    public static final VTClassAttributeRelation IN = new VTClassAttributeRelation("in", 13);
    public static final VTClassAttributeRelation NOT_IN = new VTClassAttributeRelation("not in", 14);
    public static final VTClassAttributeRelation IS_IN_LIST = new VTClassAttributeRelation("in list", 15);
    public static final VTClassAttributeRelation IS_NOT_IN_LIST = new VTClassAttributeRelation("not in list", 16);
    public static final VTClassAttributeRelation CHANGED_DURING = new VTClassAttributeRelation("changed during", 17);
    public static final VTClassAttributeRelation UNCHANGED_DURING = new VTClassAttributeRelation("unchanged during", 18);

    /**
     * Hashes the display string. Every constant has its own string and its own code, and the
     * constructor is private, so equal objects still hash alike.
     */
    public int hashCode()
    {
        return _sValue.hashCode();
    }

    public boolean equals(Object obj)
    {
		if (obj == null)
		{
			return false;
		}

		if (!(obj instanceof VTClassAttributeRelation))
		{
			return false;
		}

        return _iValue == (((VTClassAttributeRelation)obj)._iValue);
    }

    public String toString()
    {
        return _sValue;
    }

    /**
     * Returns null for any index with no constant, such as 0 or 19.
     */
    public static VTClassAttributeRelation toRelation(int index)
    {
        return (VTClassAttributeRelation)_enumMap.get(new Integer(index));
    }
}
