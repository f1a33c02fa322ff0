package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.topaz.tmc.TMCException;

/**
 * Thrown when requested dimensions can't be read from the database.
 */
public class NotSupportedDimensionException extends TMCException {

	/**
	 * Constructs a new <code>NotSupportedDimensionException</code> with the specified detail message.
	 * 
	 * @param desc
	 *            the detail message
	 */
	public NotSupportedDimensionException(String desc) {
		// The detail message is passed on unchanged to TMCException.
		super(desc);
	}
}
