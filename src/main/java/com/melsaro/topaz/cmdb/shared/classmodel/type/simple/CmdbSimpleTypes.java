/*
 * Registry of the built-in simple types. Each constant's constructor registers itself in the name
 * map and, except the XML type, in the Java-class map, and the two lookup methods read these maps.
 * Java runs these static initializers in textual order, so both maps must stay declared above the
 * constants. CmdbString must also stay above CmdbStringList, whose constructor reads it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import java.util.HashMap;
import java.util.Map;

public class CmdbSimpleTypes
{
	private static final Map _mapNameType  = new HashMap();
	private static final Map _mapClassType = new HashMap();

	public static CmdbSimpleType getSimpleType(String name)
	{
		return (CmdbSimpleType) _mapNameType.get(name);
	}

	public static CmdbSimpleType getSimpleType(Object value)
	{
		if (value == null)
			return null;
		// Matches only the value's exact runtime class, so an instance of a subclass of a
		// registered class gets null.
		return (CmdbSimpleType) _mapClassType.get(value.getClass());
	}

    public static final CmdbSimpleType CmdbInteger		  = new CmdbIntegerType (_mapNameType, _mapClassType);
    public static final CmdbSimpleType CmdbLong			  = new CmdbLongType	  (_mapNameType, _mapClassType);
    public static final CmdbSimpleType CmdbFloat		  = new CmdbFloatType	  (_mapNameType, _mapClassType);
    public static final CmdbSimpleType CmdbDouble		  = new CmdbDoubleType	  (_mapNameType, _mapClassType);
    public static final CmdbSimpleType CmdbBoolean		  = new CmdbBooleanType   (_mapNameType, _mapClassType);
    public static final CmdbSimpleType CmdbString		  = new CmdbStringType	  (_mapNameType, _mapClassType);
    public static final CmdbSimpleType CmdbDate			  = new CmdbDateType	  (_mapNameType, _mapClassType);
    /**
     * Registered by name only, so getSimpleType(Object) never returns it.
     */
    public static final CmdbSimpleType CmdbXml			  = new CmdbXmlType		  (_mapNameType);
    public static final CmdbSimpleType CmdbBytes		  = new CmdbBytesType	  (_mapNameType, _mapClassType);
	public static final CmdbSimpleType CmdbStringList	  = new CmdbStringListType(_mapNameType, _mapClassType );
	public static final CmdbSimpleType CmdbIntegerList    = new CmdbIntegerListType(_mapNameType, _mapClassType);
}
