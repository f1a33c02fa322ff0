/*
 * A CmdbException type for enrichment validation failures that passes its message and error code
 * straight to its parent.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;

public class EnrichmentValidationException extends CmdbException
{
	public EnrichmentValidationException(String msg, ErrorCode errorCode)
	{
		super(msg, errorCode);
	}
}
