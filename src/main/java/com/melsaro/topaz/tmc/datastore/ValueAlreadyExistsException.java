/*
 * Checked exception in the TMCException family for a value that already exists; it carries only an
 * optional message.
 */
package com.melsaro.topaz.tmc.datastore;

import com.melsaro.topaz.tmc.TMCException;

import org.apache.log4j.Category;

public class ValueAlreadyExistsException extends TMCException {
	public ValueAlreadyExistsException() {
		super();

	}
	public ValueAlreadyExistsException(String message) {
		super(message);
	}

	/**
	 * The logCategory argument is dropped, so this behaves like the single-argument constructor.
	 */
	public ValueAlreadyExistsException(String message,Category logCategory) {
		this(message);
	}
}
