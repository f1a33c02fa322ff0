package com.melsaro.sitescope.ems.amapi.shared;

/**
 * This class represent an exception raised from either the Api or from
 * the AMs (Ar Modules writen by users).
 */
public class EmsApiException extends Exception {

	/**
	 * Construct an instance of EmsApiException with provided information
	 * @param apiAction
	 * @param msg
	 */
	public EmsApiException(String apiAction, String msg) {
		super(msg);
		// The action string is kept apart from the message so callers can tell which operation
		// failed.
		_apiAction = apiAction;
	}

	/**
	 * @return the API action that raised the exception
	 */
	public String apiAction() {
		return _apiAction;
	}

	private String _apiAction = null;
}
