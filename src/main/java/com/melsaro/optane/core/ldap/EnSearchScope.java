package com.melsaro.optane.core.ldap;

import com.melsaro.optane.core.common.CAbsEnum;
import com.melsaro.optane.core.common.CAbsValuedEnum;

/**
 * Enumerated type for search scope types.
 */
final class EnSearchScope	extends CAbsValuedEnum
{
	// These values match the LDAP API search scope values.
	// Scope of the search is the base level
	public static final String SCOPE_BASE_NAME = "SCOPE_BASE"; //$NON-NLS-1$
	public static final int SCOPE_BASE_VALUE = 0;
	// Scope of the search is one level
	public static final String SCOPE_ONE_NAME = "SCOPE_ONE"; //$NON-NLS-1$
	public static final int SCOPE_ONE_VALUE = 1;
	// Scope of the search is all entries below the base
	public static final String SCOPE_SUB_NAME = "SCOPE_SUB"; //$NON-NLS-1$
	public static final int SCOPE_SUB_VALUE = 2;

	public static final EnSearchScope BASE = new EnSearchScope(SCOPE_BASE_NAME, SCOPE_BASE_VALUE);
	public static final EnSearchScope ONE = new EnSearchScope(SCOPE_ONE_NAME, SCOPE_ONE_VALUE);
	public static final EnSearchScope SUB = new EnSearchScope(SCOPE_SUB_NAME, SCOPE_SUB_VALUE);
	/**
	 * Private constructor
	 */
	private EnSearchScope(String name, int value)
	{
		// Static fields initialize in textual order, so enSearchScopeClass is still null when BASE
		// is built and is loaded here. Its later declaration has no initializer, so it keeps the
		// loaded value and is not reset.
		super(name, new Integer(value), enSearchScopeClass == null
		? (enSearchScopeClass = loadClass("com.melsaro.optane.core.ldap.EnSearchScope")):enSearchScopeClass); //$NON-NLS-1$
	}
	/**
	 * Convert enumerate value to an int.
	 *
	 * @return equivalent int value of enumerate object.
	 */
	public int asInt()
	{
		// The constructor always stores an Integer, so this cast holds for every instance.
		return ((Integer)getValue()).intValue();
	}
	/**
	 * Retrieve enum object based on string name.
	 *
	 * @param name the name of the enum object.
	 * @return appropriate enum object.
	 */
		public static EnSearchScope getEnum(String name)
	{
		return (EnSearchScope)CAbsEnum.getEnum(enSearchScopeClass
		== null ? (enSearchScopeClass = loadClass("com.melsaro.optane.core.ldap.EnSearchScope")):
		enSearchScopeClass, name); //$NON-NLS-1$
	}
	/**
	 * Retrieve enum object based on integer value.
	 *
	 * @param value the value of the enum object.
	 * @return appropriate enum object.
	 */
	public static EnSearchScope getEnum(Integer value)
	{
		return (EnSearchScope)CAbsValuedEnum.getEnum(enSearchScopeClass
		== null ? (enSearchScopeClass = loadClass("com.melsaro.optane.core.ldap.EnSearchScope")):
		enSearchScopeClass, value); //$NON-NLS-1$
	}
	// Lazily loaded class object of this enum.
	static Class enSearchScopeClass;
	static Class loadClass(String className)
	{
		// A missing class is rethrown as NoClassDefFoundError, an Error, so callers need not
		// declare the checked ClassNotFoundException.
		try { return Class.forName(className); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
}
