/*
 * Maps the six parameter type codes, 1 to 6, to the text tags written inside encoded parameters,
 * and maps them back. CWebParamsString uses both directions.
 */
package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.CTdException;

final public class STdTypes
{
	final static public int Int = 1;
	final static public int PInt = 2;
	final static public int Str = 3;
	final static public int ConstStr = 4;
	final static public int Stream = 5;
	final static public int ConstStream = 6;
	
	private STdTypes()
	{
	}
	/**
	 * The inverse of StringToTdType for codes 1 to 6. Any other code throws CTdException, which
	 * addParameter wraps in its own exception.
	 */
	static public String TdTypetoString(int TdType) throws CTdException 
	{
		switch (TdType)
		{
			case Int:
				return "int";
			case PInt:
				return "pint";
			case Str:
				return "str";
			case ConstStr:
				return "conststr";
			case Stream:
				return "stream";
			case ConstStream:
				return "conststream";
			default:
				throw new CTdException("The invalid TDType has been used");
		}
	}
	/**
	 * Matching is exact and case-sensitive, so "Int" or "STR" throws. A null argument throws
	 * NullPointerException.
	 */
	static public int StringToTdType(String TypeStr) throws CTdException
	{
		if (TypeStr.compareTo("int") == 0)
			return Int;
		if (TypeStr.compareTo("pint") == 0)
			return PInt;
		if (TypeStr.compareTo("str") == 0)
			return Str;
		if (TypeStr.compareTo("conststr") == 0)
			return ConstStr;
		if (TypeStr.compareTo("stream") == 0)
			return Stream;
		if (TypeStr.compareTo("conststream") == 0)
			return ConstStream;

		throw new CTdException("The invalid TDType has been used");
	}
}

;
