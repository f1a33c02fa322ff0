package com.melsaro.topaz.tmc.bizobjects.audit;

import com.melsaro.topaz.tmc.TMCException;

/**
 * Thrown when an audit is requested for an unknown operation.
 */
public class AuditUnsupportedOperationException extends TMCException
{

	public AuditUnsupportedOperationException(int operation)
	{
		// The message includes the rejected operation number.
		super("Operation " + operation + " is unknown");
	}
}
