package com.melsaro.topaz.tmc.networking.http;

/**
 * An <code>DispatcherParameters</code> interface represents a dispatcher parameters object that
 * access the calling method and hide parameters retrieval implementation.
 */
public interface DispatcherParameters
{
	/**
	 * Returne  the value of a request parameter as a <code>String</code>, or an empty string if the parameter does not exist.
	 *
	 * @param name - a <code>String</code> specifying the name of the parameter
	 * @return a <code>String</code> representing the single value of the parameter
	 **/

    public String getParameter (String name);


	/**
	 * Returne  the value of a request parameter as a <code>String</code>, or defValue if the parameter does not exist.
	 *
	 * @param paramName - a <code>String</code> specifying the name of the parameter
	 * @param defValue  - a <code>String</code> specifying the defult value if parameter does not exist.
	 * @return a <code>String</code> representing the single value of the parameter
	 **/

	public String getParameter(String paramName, String defValue);


	/**
	 * Returns the value of a request parameters as an <code>int</code> or defValue number if the parameter does not exist or the value is not a valid number
	 *
	 * @param paramName - a <code>String</code> specifying the name of the parameter
	 * @param defValue  - a <code>int</code> specifying the defult value if parameter does not exist.
	 * @return a <code>int</code> represents the value of the parameter
	 **/

	public int getParameterInt(String paramName, int defValue);


	/**
	 * Returns the value of a request parameters as an <code>long</code> or defValue number if the parameter does not exist or the value is not a valid number
	 *
	 * @param paramName - a <code>String</code> specifying the name of the parameter
	 * @param defValue  - a <code>long</code> specifying the defult value if parameter does not exist.
	 * @return a <code>long</code> represents the value of the parameter
	 **/

	public long getParameterLong(String paramName, long defValue);


	/**
	 * Returns the values of an integer array as <code>int[]</code> extracted from parameters by prefix, or an empty array if the parameters does not exist.
	 *
	 * @param paramPrefixName - a <code>String</code> prefix string of the parameter
	 * @param countParamName  - a <code>String</code> specifying the name of the param that holds number of elements
	 * @return a <code>int[]</code> represents the values of all the parameters with the prefix
	 **/

	public int[] getIntArrayPrameters(String paramPrefixName, String countParamName);


	/**
	 * Returns the values of an integer array as <code>long[]</code> extracted from parameters by prefix, or an empty array if the parameters does not exist.
	 *
	 * @param paramPrefixName - a <code>String</code> prefix string of the parameter
	 * @param countParamName  - a <code>String</code> specifying the name of the param that holds number of elements
	 * @return a <code>long[]</code> represents the values of all the parameters with the prefix
	 **/


	public long[] getLongArrayPrameters(String paramPrefixName, String countParamName);


	/**
	 * Returns the values of a string array as <code>String[]</code> extracted from parameters by prefix, or an empty array if the parameters does not exist.
	 *
	 * @param paramPrefixName - a <code>String</code> prefix string of the parameter
	 * @param countParamName  - a <code>String</code> specifying the name of the param that holds number of elements
	 * @return a <code>String[]</code> represents the values of all the parameters with the prefix.
	 **/

	public String[] getStringArrayPrameters(String paramPrefixName, String countParamName);
}
