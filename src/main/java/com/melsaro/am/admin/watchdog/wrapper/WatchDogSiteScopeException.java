package com.melsaro.am.admin.watchdog.wrapper;

import com.melsaro.infra.utils.exceptions.MercuryException;

/**
 * Error that the repository wrapper throws, carrying a message and, through the second
 * constructor, the underlying cause.
 */
public class WatchDogSiteScopeException extends MercuryException {

	public WatchDogSiteScopeException(String msg) 
	{
		super(msg);
	}

	public WatchDogSiteScopeException(String msg, Throwable cause) 
	{
		super(msg, cause);
	}


}
