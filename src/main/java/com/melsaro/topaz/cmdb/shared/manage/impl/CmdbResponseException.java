/*
 * Failed request that carries the same data as a normal response: the request id, a replaceable
 * message, the server running time and results by key. The message starts as the constructor's
 * message, or as the cause's toString. getMessage returns that current message rather than the one
 * held by Throwable, so setMessage changes what the exception reports.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A failed request: it is both the exception thrown to the caller and the response sent back for
 * the request whose id it carries.
 */
public class CmdbResponseException extends CmdbException implements CmdbResponse
{
	private final String _id;
	/**
	 * A later addResult with the same key replaces the earlier result; getResult on an absent key
	 * gives null.
	 */
	private final Map _results = new HashMap();
	private String _responseMessage;
	/**
	 * Stays 0 until setServerRunningTime is called.
	 */
	private long _serverRunningTime;

	public CmdbResponseException(String message)
	{
		// Leaves the request id null.
		this(message, (String) null);
	}

	public CmdbResponseException(String message, String requestID)
	{
		super(message);
		_id = requestID;
		_responseMessage = message;
	}

	public CmdbResponseException(String message, Throwable cause, String requestID)
	{
		super(message, cause);
		_id = requestID;
		_responseMessage = message;
	}

	public CmdbResponseException(Throwable cause, String requestID)
	{
		super(cause);
		_id = requestID;
		// A null cause leaves the message null; a cause such as new IOException("disk") gives
		// "java.io.IOException: disk".
		_responseMessage = (cause == null) ? null : cause.toString();
	}

	public String getID()
	{
		return _id;
	}

	public String getMessage()
	{
		// Overrides Throwable's getMessage so setMessage takes effect; the text passed to the
		// superclass is not what callers see here.
		return _responseMessage;
	}

	public void setMessage(String message)
	{
		_responseMessage = message;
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

	/**
	 * A failure response has no context of its own.
	 */
	public CmdbContext getContext()
	{
		return null;
	}
}
