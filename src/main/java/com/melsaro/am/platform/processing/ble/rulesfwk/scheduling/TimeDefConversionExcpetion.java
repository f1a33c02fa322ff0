package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

/**
 * Exception for problems that occur during time definition conversion process.
 * 
 */
public class TimeDefConversionExcpetion extends TimeDefException {

	public TimeDefConversionExcpetion() {
	}

	public TimeDefConversionExcpetion(String message) {
		super(message);
	}

	public TimeDefConversionExcpetion(Throwable cause) {
		super(cause);
	}

	public TimeDefConversionExcpetion(String message, Throwable cause) {
		super(message, cause);
	}

}
