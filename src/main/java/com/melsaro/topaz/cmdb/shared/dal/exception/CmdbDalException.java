package com.melsaro.topaz.cmdb.shared.dal.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

/**
 * Failure of the CMDB data access layer (database, persisted class model files).
 */
public class CmdbDalException extends CmdbException {
	public CmdbDalException() {
		super();
	}

	public CmdbDalException(String message) {
		super(message);
	}

	/**
	 * Passes the underlying failure on as the cause, together with the message.
	 */
	public CmdbDalException(String message, Throwable cause) {
		super(message, cause);
	}

	public CmdbDalException(Throwable cause) {
		super(cause);
	}
}
