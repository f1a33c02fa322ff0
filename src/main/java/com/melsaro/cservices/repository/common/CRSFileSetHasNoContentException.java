/*
 * Marks a file set without content as its own exception type. All constructors hand their
 * arguments unchanged to CRSServerException, which holds the error ID, the message arguments and
 * the nested message.
 */
package com.melsaro.cservices.repository.common;

public class CRSFileSetHasNoContentException extends CRSServerException
{

	public CRSFileSetHasNoContentException() {
	}

	public CRSFileSetHasNoContentException(String errorID) {
		super(errorID);
	}

	public CRSFileSetHasNoContentException(String errorID, String[] msgArgs) {
		super(errorID, msgArgs);
	}

	public CRSFileSetHasNoContentException(String errorID, String msgArg) {
		super(errorID, msgArg);
	}

	/**
	 * The cause must be non-null, because CRSServerException reads its message during
	 * construction.
	 */
	public CRSFileSetHasNoContentException(String errorID, Throwable cause) {
		super(errorID, cause);
	}

	public CRSFileSetHasNoContentException(String errorID, String[] msgArgs,
			Throwable cause) {
		super(errorID, msgArgs, cause);
	}

	public CRSFileSetHasNoContentException(String errorID, String msgArg,
			Throwable cause) {
		super(errorID, msgArg, cause);
	}

	public CRSFileSetHasNoContentException(String errorID, String[] msgArgs,
			String causeMsg) {
		super(errorID, msgArgs, causeMsg);
	}

}
