/*
 * Exception built on NestableException, taking a message and, optionally, the cause it wraps.
 */
package com.melsaro.topaz.admincenter.exceptions;

import com.melsaro.util.exceptions.NestableException;

public class TACException extends NestableException {
	public TACException(String s, Throwable t) {
		super(s, t);
	}
	
	public TACException(String s) {
		super(s);
	}

}
