package com.melsaro.optane.core.jndiproxy;

import com.melsaro.optane.core.CTdException;

/*
 *	Exception that indicates that a proxy is invalid. Usually this 
 *	happens when the remote object died due to some native error.
 */	
public class CInvalidProxyException extends CTdException  
{
	/**
	 * Thrown from a remote method to mark its stub as unusable. CAbsJndiProxy reacts by discarding
	 * the cached stub and retrying the call exactly once.
	 */
	public CInvalidProxyException() {}

	/**
	 *	Constructs the Exception with the specified detailed message.
	 */	
	public CInvalidProxyException(String msg)
	{
		super(msg);
	}

	/**
	 *	Constructs the Exception with the specified detailed message
	 *  and a previous exception.
	 */	
	public CInvalidProxyException(String msg, Throwable thr)
	{
		super(msg, thr);
	}

	/**
	 *	Constructs the Exception based on the provided previous
	 * 	thr exception
	 */	

	public CInvalidProxyException(Throwable thr) 
	{
		super(thr);
	}

	/**
	 *	Constructs the Exception with the specified detailed message
	 *  and a numeric id.
	 */			

	public CInvalidProxyException(String msg, int accountId)
	{
		// The numeric id is passed to CTdException unchanged.
		super(msg, accountId);
	}
	
	/**
	 *	Constructs the Exception with the specified detailed message,
	 *  a previous exception and a numeric id.
	 */	
	 
	public CInvalidProxyException(String msg, Throwable thr, int accountId)
	{
		super(msg, thr, accountId);
	}
}
