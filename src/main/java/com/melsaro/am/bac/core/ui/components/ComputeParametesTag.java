/*
 * Builds a parameter map from an optional map plus an optional single key/value pair and publishes
 * it as a page-scope attribute whose name is given by var.
 */
package com.melsaro.am.bac.core.ui.components;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class ComputeParametesTag extends SimpleTagSupport{


	private String paramKey;
	private Object paramValue;
	private Map paramMap;
	private String var;

	public void doTag() throws JspException, IOException
	{
	    Map resultMap;
		JspContext context = getJspContext();

		// Compute parameters. Either, everything is null, or its either a paramMap
		// or paramKey and paramValue.
		if(paramMap == null && paramKey == null)
			resultMap = null;
		else if(paramMap == null) {
		    // Only a key was given, so the map holds just this one pair; a null paramValue is
		    // stored as is, and an empty key still counts as a key here.
		    resultMap = new HashMap();
		    resultMap.put(paramKey,paramValue);
		}
		else if(paramKey != null) {
			//construct new map, don't change the user passed map
		    resultMap = new HashMap(paramMap);
			// The pair overrides any same-named entry copied from paramMap, e.g. {a=1, b=2} with
			// key a and value 9 gives {a=9, b=2}.
			resultMap.put(paramKey,paramValue);
		}
		else
			resultMap = paramMap;

		// When only paramMap was set, the caller's own map instance is stored, not a copy; a null
		// resultMap removes any existing attribute named var, per the JspContext contract.
		context.setAttribute(var,resultMap);

	}

	public String getParamKey() {
		return paramKey;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}

	public Map getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map paramMap) {
		this.paramMap = paramMap;
	}

	public Object getParamValue() {
		return paramValue;
	}

	public void setParamValue(Object paramValue) {
		this.paramValue = paramValue;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

}
