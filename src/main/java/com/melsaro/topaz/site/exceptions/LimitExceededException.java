package com.melsaro.topaz.site.exceptions;

/**
 * Title: LimitExceededException Description: LimitExceededException will be thrown when Platform limit exceeded
 */
public class LimitExceededException extends Exception {
	/**
	 * Constructor with message
	 * 
	 * @param msg
	 *            message text
	 */
	public LimitExceededException(String msg) {
		// A checked exception, so callers must declare or handle a limit being exceeded.
		super(msg);
	}
}
