/*
 * Root of the menu processors: execute turns a parameter map and ids into a string.
 */
package com.melsaro.am.bac.repositories.frontend.menu.processors;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class Processor {
	public static final String PARAMS = "params";
	public static final String PRE_URL = "PRE_URL";
	public static final String REQUEST_PARAM ="REQUEST_KEY";
	
	public abstract String execute(Map parametersMap, Collection ids) throws Exception;
	
	/**
	 * Reads the servlet request that callers stored in the map under REQUEST_PARAM.
	 */
	protected HttpServletRequest getRequestFromParams(Map parameters)
	{
		return (HttpServletRequest) parameters.get(REQUEST_PARAM);
	}
}
