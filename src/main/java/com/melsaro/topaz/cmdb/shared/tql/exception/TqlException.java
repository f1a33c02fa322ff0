/*
 * Signals a TQL failure with only a message, which is passed unchanged to CmdbException.
 */
package com.melsaro.topaz.cmdb.shared.tql.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

public class TqlException extends CmdbException 
{
	//constructor that encapsulates CmdbException(String msg)
	public TqlException(String msg) {
		super(msg);
	}
		
}
