/*
 * Reports a failed TQL validation, carrying a message and an ErrorCode that are both handed
 * straight to CmdbException.
 */
package com.melsaro.topaz.cmdb.shared.tql.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;

public class TqlValidationException extends CmdbException 
{
	public TqlValidationException(String msg, ErrorCode errorCode)
	{
		super(msg, errorCode);
	}
	
}
