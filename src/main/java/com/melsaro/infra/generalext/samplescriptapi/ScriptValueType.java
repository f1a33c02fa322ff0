/*
 * Integer codes for value types, from 0 for none up to 12 for a blob.
 */
package com.melsaro.infra.generalext.samplescriptapi;

public class ScriptValueType
{
    
	/**
	* Value data types.
	*/
	public static final int VALUE_TYPE_NONE   = 0;
	/**
	 * Codes 1 to 8 alternate: each odd code is a signed type and the next even code is its
	 * unsigned form.
	 */
	public static final int VALUE_TYPE_CHAR   = 1;
	public static final int VALUE_TYPE_UCHAR  = 2;
	public static final int VALUE_TYPE_SHORT  = 3;
	public static final int VALUE_TYPE_USHORT = 4;
	public static final int VALUE_TYPE_INT    = 5;
	public static final int VALUE_TYPE_UINT   = 6;
	public static final int VALUE_TYPE_LONG   = 7;
	public static final int VALUE_TYPE_ULONG  = 8;
	public static final int VALUE_TYPE_FLOAT  = 9;
	public static final int VALUE_TYPE_DOUBLE = 10;
	public static final int VALUE_TYPE_STRING = 11;
	public static final int VALUE_TYPE_BLOB   = 12;

}
