/*
 * Supplies the typed and array getters of DispatcherParameters on top of a single two-argument
 * getParameter that each subclass implements. The int and long getters pass their default as text,
 * so a missing parameter parses back to the default, and unparsable text also falls back to it.
 * Array getters read a count parameter, clamp it to at least 0, and fetch elements named prefix
 * plus index.
 */
package com.melsaro.topaz.tmc.networking.http;

/**
 * This class is aimed to implement all the underlying methods in the interface
 */
public abstract class AbstractDispatcherParameters implements DispatcherParameters
{
	public String getParameter(String paramName)
	{
		// A missing parameter yields an empty string here.
		return getParameter(paramName, "");
	}

	public int getParameterInt(String paramName, int defValue)
	{
		String rslt;
		int defValStr = defValue;
		int rsltVal;
		
		rslt = getParameter(paramName, Integer.toString(defValStr));
		try
		{
			rsltVal = Integer.parseInt(rslt);
		}
		catch(Exception e)
		{ rsltVal = defValStr; }

		return rsltVal;
	}

	public long getParameterLong(String paramName, long defValue)
	{
		String rslt;
		long defValStr = defValue;
		long rsltVal;
		
		rslt = getParameter(paramName, Long.toString(defValStr));
		try
		{
			rsltVal = Long.parseLong(rslt);
		}
		catch(Exception e)
		{ rsltVal = defValStr; }

		return rsltVal;
	}

	public int[] getIntArrayPrameters(String paramPrefixName, String countParamName)
	{
		// A missing, negative or non-numeric count gives an empty array. For example, prefix "id"
		// with a count of 2 reads "id0" and "id1".
		int paramsCount = Math.max(0, getParameterInt(countParamName, 0));
		
		int[] result = new int[paramsCount];
		
		for( int i=0; i < paramsCount; i++ )
			result[i] = getParameterInt(paramPrefixName + i, 0);
			
		return result;
	}

	public long[] getLongArrayPrameters(String paramPrefixName, String countParamName)
	{
		int paramsCount = Math.max(0, getParameterInt(countParamName, 0));
		
		long[] result = new long[paramsCount];
		
		for( int i=0; i < paramsCount; i++ )
			result[i] = getParameterLong(paramPrefixName + i, 0);
			
		return result;
	}

	public String[] getStringArrayPrameters(String paramPrefixName, String countParamName)
	{
		int paramsCount = Math.max(0, getParameterInt(countParamName, 0));
		
		String[] result = new String[paramsCount];
		
		// Missing elements stay null in the result.
		for( int i=0; i < paramsCount; i++ )
			result[i] = getParameter(paramPrefixName + i, null);
			
		return result;
	}
	
}
