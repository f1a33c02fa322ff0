/*
 * Backs the parameter getters with a caller-supplied map for lookup and a separate key list that
 * alone fixes index order; getParams and getValues return new copies, while getParamNames returns
 * the stored list itself.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * InvokeRequestParams implementation which holds a Java standard Map of the parameters.
 */
public class InvokeRequestParamsMapImpl extends AbstractInvokeRequestParams
{

	private Map _params;
	private List _keys;

	public InvokeRequestParamsMapImpl(List keys, Map params)
	{
		_keys = keys;
		_params = params;
	}

	public Map getParams()
	{
		return new HashMap(_params);
	}

	public List getParamNames()
	{
		return _keys;
	}

	public List getValues()
	{
		return new Vector(_params.values());
	}
	
	public Object getObjectParam(String name)
	{
		return _params.get(name);
	}
}
