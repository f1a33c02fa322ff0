/*
 * Checked failure type for the persister; BLEPResultWriter rethrows instances unchanged and wraps
 * other exceptions in it.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.infra.utils.exceptions.MercuryException;

public class BLEPersisterGenericException extends MercuryException {

	public BLEPersisterGenericException(String message) {
		super(message);
	}

	public BLEPersisterGenericException(Throwable t) {
		super(t);
	}

	public BLEPersisterGenericException(String message, Throwable t) {
		super(message, t);
	}

}
