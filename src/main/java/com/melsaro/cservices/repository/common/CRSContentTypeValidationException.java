/*
 * Adds no state or behaviour of its own. Every constructor passes its arguments straight to
 * CRSServerException, so a catch block can single out this failure by type while message
 * formatting, cause text and server details stay inherited.
 */
package com.melsaro.cservices.repository.common;

public class CRSContentTypeValidationException extends CRSServerException
{

	public CRSContentTypeValidationException() {
	}

	public CRSContentTypeValidationException(String errorID) {
		super(errorID);
	}

	public CRSContentTypeValidationException(String errorID, String[] msgArgs) {
		super(errorID, msgArgs);
	}

	public CRSContentTypeValidationException(String errorID, String msgArg) {
		super(errorID, msgArg);
	}

	public CRSContentTypeValidationException(String errorID, Throwable cause) {
		super(errorID, cause);
	}

	public CRSContentTypeValidationException(String errorID, String[] msgArgs,
			Throwable cause) {
		super(errorID, msgArgs, cause);
	}

	public CRSContentTypeValidationException(String errorID, String msgArg,
			Throwable cause) {
		super(errorID, msgArg, cause);
	}

	/**
	 * Takes the nested message as text rather than as a Throwable, so no cause is chained and
	 * getMessage appends only this text.
	 */
	public CRSContentTypeValidationException(String errorID, String[] msgArgs,
			String causeMsg) {
		super(errorID, msgArgs, causeMsg);
	}

}
