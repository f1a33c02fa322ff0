/*
 * Checked exception in the TMCException family for a value that does not exist, with an optional
 * message.
 */
package com.melsaro.topaz.tmc.datastore;

import com.melsaro.topaz.tmc.TMCException;

import org.apache.log4j.Category;

public class ValueNotExistsException extends TMCException {
	public ValueNotExistsException() {
		super();
	}

	public ValueNotExistsException(String message) {
		super(message);
	}

	/**
	 * Only the message is kept; the Category argument is not used.
	 */
	public ValueNotExistsException(String message, Category logCategory) {
		this(message);
	}
}
