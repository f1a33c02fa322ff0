/*
 * Supplies every typed and indexed getter of InvokeRequestParams on top of the single lookup
 * getObjectParam and the name list getParamNames. Name lookups funnel through getParam(name),
 * which accepts only String values, and then parse the text with Integer or Double. Indexed
 * lookups first turn an index into a name through getParamNames and then follow the same path.
 * Array getters read a count parameter and then elements named by a prefix plus the index.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke;

/**
 * Abstract implementation for InvokeRequestParams interface, contains the methods that all implementations should have. 
 * It's enough to implement the abstract methods of getObjectParam, getParamNames, getValues and getParams to implement InvokeRequestParams interface.
 * @see InvokeRequestParams
 */
public abstract class AbstractInvokeRequestParams
	implements InvokeRequestParams
{

	/**
	 * Any non-String value still throws here, because the one-argument getParam is called first;
	 * the default only covers a missing parameter.
	 */
	public String getParam(String name, String defValue) {
		String rslt = getParam(name);
		return (null == rslt ? defValue : rslt);
	}

	public int getIntParam(String name)
		throws IllegalArgumentException
	{
		String rslt = getParam(name, null);
		if (null == rslt) {
			throw new IllegalArgumentException(new StringBuffer().append("Param '").append(name).append("' not found.").toString());
		}
		// Text that is present but not numeric, such as "abc", raises NumberFormatException rather
		// than the not-found IllegalArgumentException.
		return Integer.parseInt(rslt);
	}
	
	public int getIntParam(String name, int defValue)
	{
		String rslt = getParam(name, null);
		return (null == rslt ? defValue : Integer.parseInt(rslt));
	}

	public double getDoubleParam(String name)
		throws IllegalArgumentException
	{
		String rslt = getParam(name, null); 
		if (null == rslt) {
			throw new IllegalArgumentException(new StringBuffer().append("Param '").append(name).append("' not found.").toString());
		}
		return Double.parseDouble(rslt);
	}

	public double getDoubleParam(String name, double defValue)
	{
		String rslt = getParam(name, null); 
		return (null == rslt ? defValue : Double.parseDouble(rslt));
	}

	public String getParamAt(int index)
		throws IndexOutOfBoundsException
	{
		// Index i refers to the i-th entry of getParamNames, so the order of that list decides
		// which value each index reads; an index outside the list fails in List.get.
		String paramName = (String)getParamNames().get(index);
		return getParam(paramName);
	}

	public int getIntParamAt(int index)
		throws IndexOutOfBoundsException
	{
		String rslt = getParamAt(index);
		return Integer.parseInt(rslt);
	}
	public double getDoubleParamAt(int index)
		throws IndexOutOfBoundsException
	{
		String rslt = getParamAt(index);
		return Double.parseDouble(rslt);
	}

	public String[] getStringArray(String elementsPrefix, String countParamName)
	{
		// Example: prefix "item" and count "2" read "item0" and "item1"; a missing count gives an
		// empty array, and a negative one gives NegativeArraySizeException.
		int paramsCount = getIntParam(countParamName, 0);
		String[] rslt = new String[paramsCount];
		for (int i = 0; i < paramsCount; i++) {
			// A missing element is stored as null.
			rslt[i] = getParam(new StringBuffer().append(elementsPrefix).append(i).toString());
		}
		return rslt;
	}

	public int[] getIntArray(String elementsPrefix, String countParamName)
	{
		int paramsCount = getIntParam(countParamName, 0);
		int[] rslt = new int[paramsCount];
		for (int i = 0; i < paramsCount; i++) {
			// Unlike the String variant, a missing element throws IllegalArgumentException.
			rslt[i] = getIntParam(new StringBuffer().append(elementsPrefix).append(i).toString());
		}
		return rslt;
	}

	public double[] getDoubleArray(String elementsPrefix, String countParamName)
	{
		int paramsCount = getIntParam(countParamName, 0);
		double[] rslt = new double[paramsCount];
		for (int i = 0; i < paramsCount; i++) {
			rslt[i] = getDoubleParam(new StringBuffer().append(elementsPrefix).append(i).toString());
		}
		return rslt;
	}

	public Object getObjectParamAt(int index)
	{
		String paramName = (String)getParamNames().get(index);
		return getObjectParam(paramName);
	}
	
	public String getParam(String name)
	{
		Object currParam = getObjectParam(name);
		// A missing parameter yields null so callers can fall back to defaults.
		if (currParam == null || currParam instanceof String) {
			return (String)currParam;
		}
		throw new IllegalArgumentException(new StringBuffer().append("The value of the parameter ").append(name).append(" is not a String").toString());
	}
	
}
