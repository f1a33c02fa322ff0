/*
 * Unchecked exception with only a message; PtiServiceRepository throws it for ports without a
 * service.
 */
package com.melsaro.sitescope.ems.bmc.patrol;

public class BmcException extends RuntimeException {
	public BmcException(String message) {
		super(message);
	}
}
