/*
 * Successful response to one request. The id and context are fixed at construction, the message
 * and server running time can be set later, and results are stored in a HashMap by key. toString
 * shows only the result keys.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Response to one request: carries the request's id, a message, the server's running time and
 * the results the operation stored under their keys.
 */
public class CmdbResponseImpl implements CmdbResponse, Serializable
{
	private final String _id;
	private final CmdbContext _context;
	/**
	 * A repeated key replaces the earlier result; an absent key reads back as null.
	 */
	private final Map _results = new HashMap();
	private String _message;
	/**
	 * Stays 0 until setServerRunningTime is called.
	 */
	private long _serverRunningTime;

	public CmdbResponseImpl(String message, String id, CmdbContext context)
	{
		_message = message;
		_id = id;
		_context = context;
	}

	public String getID()
	{
		return _id;
	}

	public String getMessage()
	{
		return _message;
	}

	public void setMessage(String message)
	{
		_message = message;
	}

	public long getServerRunningTime()
	{
		return _serverRunningTime;
	}

	public void setServerRunningTime(long serverRunningTime)
	{
		_serverRunningTime = serverRunningTime;
	}

	public Object getResult(String resultKey)
	{
		return _results.get(resultKey);
	}

	public void addResult(String resultKey, Serializable result)
	{
		_results.put(resultKey, result);
	}

	public CmdbContext getContext()
	{
		return _context;
	}

	public String toString()
	{
		// Only keySet is printed, so result values of any size stay out of the text.
		return "{response: ID='" + getID() + "' Message='" + getMessage() + "' Server running time=" + getServerRunningTime()
				+ " Results=" + _results.keySet() + "}";
	}
}
