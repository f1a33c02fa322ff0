/*
 * Checked exception with an optional message, passed unchanged to Exception.
 */
package com.melsaro.topaz.tmc.bizprocess.hosts;

public class RegisterException extends Exception
{
	public RegisterException() {
		super();
	}

	public RegisterException(String message) {
		super(message);
	}
}
