package com.melsaro.optane.core.common;

import com.melsaro.optane.core.CTdGeneralFunctions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Base implementation for enum with associated data.<br><br>
 * 
 * Allows extending and/or hierarchy of existing enums.<br><br>
 *
 */
public abstract class CAbsValuedEnum extends CAbsEnum
{
	// Data fields:
	/** value assigned to the name */
	private Object m_value = null;

	/** create enum and store it */
	protected CAbsValuedEnum(String name, Object value)
	{
		this(name, value, true);
	}

	/** create enum - possible storing it */
	protected CAbsValuedEnum(String name, Object value, boolean storeEnum)
	{
		this(name, value, storeEnum, null);
	}

	/** create enum and store it */
	protected CAbsValuedEnum(String name, Object value, Class enumClass)
	{
		this(name, value, true, enumClass);
	}

	/** create enum - possible storing it */
	private CAbsValuedEnum(String name, Object value, boolean storeEnum, Class enumClass)
	{

		// The superclass constructor registers this instance before m_value is assigned.
		super(name, storeEnum, enumClass);

		m_value = value;
	}

	/** return enum according to the given class and value parameter */
	protected static CAbsEnum getEnum(Class enumClass, Object value)
	{
		// getEnumMap already throws for an unregistered class.
		Map enums = CAbsEnum.getEnumMap(enumClass);
		if (enums == null)
		{
			throw new IllegalArgumentException(
					"Invalid class '" + CTdGeneralFunctions.getClassName(enumClass) + "'");
		}

		// The search runs over HashMap values, so if several enums share a value, which one is
		// returned does not follow declaration order.
		Collection values = enums.values();

		// A null value matches an enum whose own value is null.
		if (value == null)
		{
			for (Iterator iter = values.iterator(); iter.hasNext();)
			{
				CAbsValuedEnum cave = (CAbsValuedEnum) iter.next();

				if (cave.getValue() == null)
				{
					return cave;
				}
			}
		}
		else
		{
			for (Iterator iter = values.iterator(); iter.hasNext();)
			{
				CAbsValuedEnum cave = (CAbsValuedEnum) iter.next();

				// Matching uses equals, so the types must agree: Integer 1 does not match Long 1.
				if (value.equals(cave.getValue()))
				{
					return cave;
				}
			}
		}

		// Throws when no enum holds the value.
		throw new IllegalArgumentException(
				"Invalid " + CTdGeneralFunctions.getClassName(enumClass) + " value '" + value + "'");
	}

	/**
	 * get value of this object
	 * 
	 * @return Current value of m_value.
	 */
	public Object getValue()
	{
		return m_value;
	}

	/**
	 * Overwrites super{@code toString} and return a string with human-readable information for the object, designed for
	 * debugging.
	 */
	public String toString()
	{
		return CTdGeneralFunctions.getClassName(getClass()) + "[" + getName() + "=" + getValue() + "]";
	}
}
