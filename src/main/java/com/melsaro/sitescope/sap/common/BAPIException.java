/*
 * Base checked exception of this hierarchy; its three constructors pass message and cause
 * unchanged to Exception.
 */
package com.melsaro.sitescope.sap.common;

public class BAPIException extends Exception {

	public BAPIException(String msg) {
		super(msg);
	}
	
	public BAPIException(Throwable cause) {
		super(cause);
	}
	
	public BAPIException(String message, Throwable cause) {
		super(message, cause);
	}

}
