package com.melsaro.topaz.common;

import java.io.Serializable;

/**
 * This class is enumeration which represents all the entity types.
 * For each entity type there is a int index associated with it.
 * In addition this classs provide a way to transform an enum to string.
 * IMPORTANT!! The UNKOWN entity type should have value int 0.
 */
public class EntityTypeEnumeration implements Serializable
{
	/**
	 * The numeric code is the only state, and equals compares nothing else, so two instances with
	 * the same code are equal even if they are not the same constant.
	 */
	private int m_iValue = 0;

	private EntityTypeEnumeration(int	iValue)
	{
		m_iValue = iValue;
	}

	/**
	 * hashCode is not overridden, so equal instances may hash differently; do not use these as
	 * keys in hashed collections and rely on equality.
	 */
	public boolean equals(Object other)
	{
		if (other == null)
			return false;
		else if (other instanceof EntityTypeEnumeration &&
				 ((EntityTypeEnumeration)other).m_iValue == m_iValue)
			return true;
		else
			return false;
	}

	///////////////////////////////
	// Constants
	///////////////////////////////
	// NOTE TO PROGRAMMERS:  You must ADD THE CODE for the bit fields in the fromString method
	// Or they will produce the "UNKNOWN" entity type
	public static final int _UNKNOWN_ENTITY_TYPE         = 0;
	public static final int _ENTITY_TYPE_TOPAZ           = 1;
	public static final int _ENTITY_TYPE_SAM_SE          = 2;
	public static final int _ENTITY_TYPE_TMS			 = 3;

	public static final EntityTypeEnumeration UNKNOWN_ENTITY_TYPE =         new EntityTypeEnumeration(_UNKNOWN_ENTITY_TYPE);
	public static final EntityTypeEnumeration ENTITY_TYPE_TOPAZ			 =  new EntityTypeEnumeration(_ENTITY_TYPE_TOPAZ);
	public static final EntityTypeEnumeration ENTITY_TYPE_SAM_SE			 =  new EntityTypeEnumeration(_ENTITY_TYPE_SAM_SE);
	public static final EntityTypeEnumeration ENTITY_TYPE_TMS			 =  new EntityTypeEnumeration(_ENTITY_TYPE_TMS);

	public int getValue()
	{
		return m_iValue;
	}

	public String toString()
	{
		String sToString = "";
		switch (m_iValue)
		{
			// Code 0 maps to "UNKNOWN", and so does any code that has no case of its own.
			case _UNKNOWN_ENTITY_TYPE:
				sToString = "UNKNOWN";
				break;
			case _ENTITY_TYPE_TOPAZ:
				sToString = "Topaz";
				break;
			case _ENTITY_TYPE_SAM_SE:
				sToString = "SAMSE";
				break;
			case _ENTITY_TYPE_TMS:
				sToString = "TMS";
				break;
			default:
				sToString = "UNKNOWN";
				break;
		}
		return sToString;
	}

	/**
	 * toString() to fromString()
	 */
	public EntityTypeEnumeration fromString(String sEntityType)
	{
		// This is an instance method, so a caller needs some instance, such as
		// UNKNOWN_ENTITY_TYPE, to parse a string. Matching is exact and case-sensitive, and null
		// or any unmatched text gives UNKNOWN_ENTITY_TYPE.
		if (sEntityType == null)
		{
			return UNKNOWN_ENTITY_TYPE;
		}
		else if (sEntityType.equals("Topaz"))
		{
			return ENTITY_TYPE_TOPAZ;
		}
		else if (sEntityType.equals("TMS"))
		{
			return ENTITY_TYPE_TMS;
		}
		else if (sEntityType.equals("SAMSE"))
		{
			return ENTITY_TYPE_SAM_SE;
		}
		else
		{
			return UNKNOWN_ENTITY_TYPE;
		}
	}
}
