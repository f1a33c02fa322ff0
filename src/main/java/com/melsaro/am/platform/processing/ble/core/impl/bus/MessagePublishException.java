/*
 * Exception declared by publishSample for failed publishing; the three constructors with arguments
 * pass their message, cause or both to the superclass.
 */
package com.melsaro.am.platform.processing.ble.core.impl.bus;

import com.melsaro.am.platform.processing.ble.TrinityException;

public class MessagePublishException
	extends TrinityException
{
	public MessagePublishException()
	{
	}
	
	public MessagePublishException(String message)
	{
		super(message);
	}

	public MessagePublishException(Throwable cause)
	{
		super(cause);
	}
	
	public MessagePublishException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
