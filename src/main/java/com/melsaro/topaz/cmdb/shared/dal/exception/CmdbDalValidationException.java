/*
 * Subtype of CmdbDalException that adds no state. Each of its four constructors passes the
 * message, the cause or both unchanged to the matching superclass constructor.
 */
package com.melsaro.topaz.cmdb.shared.dal.exception;

public class CmdbDalValidationException extends CmdbDalException {
	public CmdbDalValidationException() {
		super();
	}

    public CmdbDalValidationException(String message) {
		super(message);
	}

    public CmdbDalValidationException(String message, Throwable cause) {
		super(message, cause);
	}

    public CmdbDalValidationException(Throwable cause) {
		super(cause);
	}

}
