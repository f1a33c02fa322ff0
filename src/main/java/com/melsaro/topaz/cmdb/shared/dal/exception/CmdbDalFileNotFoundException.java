/*
 * Subtype of CmdbDalException that adds no state. Each of its four constructors passes the
 * message, the cause or both unchanged to the matching superclass constructor.
 */
package com.melsaro.topaz.cmdb.shared.dal.exception;

public class CmdbDalFileNotFoundException extends CmdbDalException {
	public CmdbDalFileNotFoundException() {
		super();
	}

    public CmdbDalFileNotFoundException(String message) {
		super(message);
	}

    public CmdbDalFileNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

    public CmdbDalFileNotFoundException(Throwable cause) {
		super(cause);
	}
}
