package com.melsaro.optane.core.common;

import com.melsaro.optane.core.CTdGeneralFunctions;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base implementation for simple enum.<br><br>
 * 
 * Allows extending and/or hierarchy of existing enums.<br><br>
 *
 */
public abstract class CAbsEnum implements Serializable
{
	/**
	 * map of all classes to corresponding maps of their elements<br>
	 * key is class name
	 */
	static private Map s_enumClasses = new HashMap(0);

	// Data fields:
	private String m_name = null;

	/** create enum and store it */
	protected CAbsEnum(String name)
	{
		// Registers under the runtime class, so each subclass gets its own name map.
		this(name, true);
	}

	/** create enum and store it under the given class */
	protected CAbsEnum(String name, Class enumClass)
	{
		this(name, true, enumClass);
	}

	/** create enum - possible storing it */
	protected CAbsEnum(String name, boolean storeEnum)
	{
		// A null enumClass means the runtime class is used as the registry key.
		this(name, storeEnum, null);
	}

	/** create enum - possible storing it */
	protected CAbsEnum(String name, boolean storeEnum, Class enumClass)
	{
		m_name = name;

		if (!storeEnum)
		{
			// An unstored instance cannot be found by getEnum, so deserializing it later makes
			// readResolve throw.
			return;
		}

		if (enumClass == null)
		{
			enumClass = this.getClass();
		}

		// The registry is keyed by class name; a second instance with the same name in the same
		// class replaces the first in the map.
		if (!s_enumClasses.containsKey(enumClass.getName()))
		{
			s_enumClasses.put(enumClass.getName(), new HashMap());
		}

		Map entry = (Map) s_enumClasses.get(enumClass.getName());
		entry.put(name, this);
	}

	/** return enum according to the given class and name parameter */
	protected static CAbsEnum getEnum(Class enumClass, String name)
	{

		Map entry = (Map) s_enumClasses.get(enumClass.getName());
		if (entry == null)
		{
			throw new IllegalArgumentException(
					"Invalid class '" + CTdGeneralFunctions.getClassName(enumClass) + "'");
		}

		CAbsEnum cae = (CAbsEnum) entry.get(name);
		if (cae == null)
		{
			throw new IllegalArgumentException(
					"Invalid " + CTdGeneralFunctions.getClassName(enumClass) + " name '" + name + "'");
		}

		return cae;
	}

	/** return all enums of the given class */
	protected static Map getEnumMap(Class enumClass)
	{
		// The returned view reflects later registrations, but callers cannot change it.
		Map entry = (Map) s_enumClasses.get(enumClass.getName());
		if (entry == null)
		{
			throw new IllegalArgumentException(
					"Invalid class '" + CTdGeneralFunctions.getClassName(enumClass) + "'");
		}

		// return non-modifiable map
		// Map<String, CAbsEnum>
		return Collections.unmodifiableMap(entry);
	}

	/**
	 * get name of this object
	 * 
	 * @return Current value of m_name.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * used during deserialization
	 */
	protected Object readResolve()
	{
		// Replaces the deserialized copy with the registered instance, so identity comparison
		// keeps working. This throws if the instance was registered under a class other than its
		// own.
		return CAbsEnum.getEnum(getClass(), getName());
	}

	/**
	 * Overwrites super{@code toString} and return a string with human-readable information for the object, designed for
	 * debugging.
	 */
	public String toString()
	{
		return CTdGeneralFunctions.getClassName(getClass()) + "[" + getName() + "]";
	}

	/**
	 * Overwrites super{@code equals} and return {@code true} if this object is considered "equals" to the input object.
	 * 
	 * @param obj
	 *            of type {@link Object}.
	 * 
	 * @return {@code true} if the input object is "equals" to this object.
	 */
	public final boolean equals(Object obj)
	{
		// Identity equality, made final; it holds only because each name has one live instance per
		// class.
		return (super.equals(obj));
	}

	/**
	 * Overwrites super{@code hashCode} and return the integer hash value for this object.<br>
	 * This means that two objects which are 'equals' have the same hashCode.
	 * 
	 * @return an integer hash value for this object.
	 */
	public final int hashCode()
	{
		return super.hashCode();
	}
}
