package com.melsaro.topaz.tmc.networking.http.tbpinvoke;

import java.util.List;
import java.util.Map;

/**
 * Request parameters interface.
 */
public interface InvokeRequestParams
{

	/// All param names as Strings.
	public List getParamNames();
	public List getValues();
	
	/**
	 * 	@return java.util Map of the parameters, values should be Strings or byte[]
	 */
	public Map getParams();
	
	/**
	 * Throws IllegalArgumentException when the value exists but is not a String, such as byte[].
	 */
	public String getParam(String name);
	public String getParam(String name, String defValue);
	
	public int getIntParam(String name)
		throws IllegalArgumentException
	;
	public int getIntParam(String name, int defValue);


	public double getDoubleParam(String name)
		throws IllegalArgumentException
	;
	public double getDoubleParam(String name, double defValue);

	/**
	 * The index variants resolve the index through getParamNames, so they depend on that order
	 * matching the target's positional arguments.
	 */
	public String getParamAt(int index)
		throws IndexOutOfBoundsException
	;
	public int getIntParamAt(int index)
		throws IndexOutOfBoundsException
	;
	public double getDoubleParamAt(int index)
		throws IndexOutOfBoundsException
	;

	/**
	 * Elements are read from keys elementsPrefix+0 up to elementsPrefix+(count-1), with count read
	 * from countParamName.
	 */
	public String[] getStringArray(String elementsPrefix, String countParamName);
	public int[] getIntArray(String elementsPrefix, String countParamName);
	public double[] getDoubleArray(String elementsPrefix, String countParamName);

	// Implementors may choose to return Strings only, but this method is provided for runtime use
	// allowing to fetch binary object data as well.
	public Object getObjectParam(String name);
	public Object getObjectParamAt(int index);
}
