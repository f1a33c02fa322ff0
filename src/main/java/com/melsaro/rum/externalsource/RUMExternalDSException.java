/*
 * The checked exception the RUM data sources throw for rejected queries, carrying a message, a
 * cause, or both.
 */
package com.melsaro.rum.externalsource;

class RUMExternalDSException extends Exception{

	public RUMExternalDSException(String key) {
		super(key);
	}

	public RUMExternalDSException(Throwable cause) {
		super(cause);
	}

	public RUMExternalDSException(String key, Throwable cause) {
		super(key, cause);
	}

}
