package com.melsaro.topaz.cmdb.shared.notification.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbRuntimeException;

/**
 * Unchecked failure of the notification service (listener registration, JMS transport).
 */
public class NotificationRuntimeException extends CmdbRuntimeException
{
	/**
	 * Unchecked, so callers of the notification service need not declare it.
	 */
	public NotificationRuntimeException(String message)
	{
		super(message);
	}

	public NotificationRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
