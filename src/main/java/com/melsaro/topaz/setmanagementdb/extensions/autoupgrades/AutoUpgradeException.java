package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades;

import com.melsaro.infra.utils.exceptions.MercuryException;

/**
 * This exception should be thrown for any error in the
 * auto upgrade mechanism.
 * 
 * */
public class AutoUpgradeException extends MercuryException
{
	/** Constructor */
	public AutoUpgradeException()
	{
		// Callers usually log the cause first and then throw this without a message.
		super();
	}
	
	/** Constructor */
	public AutoUpgradeException(String msg)
	{
		super(msg);
	}
	
	/** Constructor */
	public AutoUpgradeException(String msg, Throwable throwable)
	{
		super(msg, throwable);
	}
}
