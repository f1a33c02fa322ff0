package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * This exception is thrown when TMS (or TAS) reports that a license has exceeded its max allowed
 * value (meaning there are no available licenses left) or other license related problems were 
 * found.
 */
public class LicenseException extends Exception {

	/** error code for these exceptions (if any) */
	private long errorCode;

	/**
	 * Instantiates a new wrapped exception.
	 * 
	 * @param msg the message
	 * @param excptn the cause
	 */
	public LicenseException(String msg, Exception excptn) {
		// Constructors without an error code leave it at 0.
		super(msg, excptn);
	}

	/**
	 * Instantiates a new wrapped exception.
	 * 
	 * @param msg the message
	 * @param excptn the cause
	 * @param errorCode the error code
	 */
	public LicenseException(String msg, Exception excptn, long errorCode) {
		// Keeps both the cause and the code, so a handler can inspect either one.
		super(msg, excptn);
		this.errorCode = errorCode;
	}

	/**
	 * Instantiates a new exception.
	 * 
	 * @param msg the message
	 * @param errorCode the error code
	 */
	public LicenseException(String msg, long errorCode) {
		super(msg);
		this.errorCode = errorCode;
	}

	/**
	 * Instantiates a new exception.
	 * 
	 * @param msg the message
	 */
	public LicenseException(String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new wrapped exception.
	 * 
	 * @param excptn the cause
	 */
	public LicenseException(Exception excptn) {
		super(excptn);
	}
	
	/**
	 * Returns the error code of this exception, if we don't have an error code will return 0.
	 * 
	 * @return the error code
	 */
	public long getErrorCode() {
		// A code of 0 may also have been passed in explicitly, so 0 cannot tell "no code" apart
		// from code 0.
		return errorCode;
	}
}
