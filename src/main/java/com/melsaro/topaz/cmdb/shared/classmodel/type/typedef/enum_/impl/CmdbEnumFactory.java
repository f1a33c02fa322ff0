/*
 * Static factory for enums and enum entries. Modifiable ones are built directly. Read-only enums
 * are built from a modifiable one and passed through the class model cache's obtainObject, and the
 * method returns whatever obtainObject gives back. getCmdbEnumImplClass loads the read-only enum
 * class by name once and reuses it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnumEntry;

public class CmdbEnumFactory
{
	static Class cmdbEnumImplClass;

	public static CmdbModifiableEnum createEnum(String name, CmdbSimpleType cmdbSimpleType)
	{
		return new CmdbModifiableEnumImpl(name, cmdbSimpleType);
	}

	public static CmdbModifiableEnum createEnum(CmdbEnum cmdbEnum)
	{
		return new CmdbModifiableEnumImpl(cmdbEnum);
	}

	public static CmdbEnum createReadOnlyEnum(CmdbModifiableEnum cmdbModifiableEnum)
	{
		// CmdbEnumImpl's copy constructor casts its argument to CmdbEnumImpl, so the modifiable
		// enum must be that class or a subclass; otherwise a ClassCastException follows.
		return (CmdbEnum) CmdbClassModelCache.getInstance().obtainObject(new CmdbEnumImpl(cmdbModifiableEnum));
	}

	public static CmdbModifiableEnumEntry createEnumEntry(int key, Object value)
	{
		return new CmdbModifiableEnumEntryImpl(key, value);
	}

	public static CmdbModifiableEnumEntry createModifiableEnumEntry(CmdbEnumEntry enumEntry)
	{
		return new CmdbModifiableEnumEntryImpl(enumEntry);
	}

	/**
	 * A CmdbModifiableEnumEntry argument picks this overload at compile time, so callers must
	 * handle the declared CloneNotSupportedException even though the body only calls the copy
	 * constructor.
	 */
	public static CmdbEnumEntry createEnumEntry(CmdbModifiableEnumEntry enumEntry) throws CloneNotSupportedException
	{
		return new CmdbEnumEntryImpl(enumEntry);
	}

	public static CmdbEnumEntry createEnumEntry(CmdbEnumEntry enumEntry)
	{
		return new CmdbEnumEntryImpl(enumEntry);
	}

	/**
	 * Lazily loads the enum implementation class by name.
	 */
	public static Class getCmdbEnumImplClass()
	{
		return (cmdbEnumImplClass == null) ? (cmdbEnumImplClass = classForName("com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumImpl")) : cmdbEnumImplClass;
	}

	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException cnfe)
		{
			// Rethrown as an Error, so callers need no checked-exception handling.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
