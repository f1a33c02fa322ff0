package com.melsaro.topaz.cmdb.shared.notification.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

/**
 * Failure while deploying (publishing) changes to their listeners, or while registering them.
 */
public class DeploymentException extends CmdbException
{
	public DeploymentException(String message)
	{
		super(message);
	}

	/**
	 * Wraps the failure that stopped deployment, keeping it as the cause.
	 */
	public DeploymentException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public DeploymentException(Throwable cause)
	{
		super(cause);
	}
}
