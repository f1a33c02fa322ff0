/*
 * Checked subtype of BLEPersisterGenericException, so handlers of the generic type also catch it;
 * each constructor passes its arguments to the parent.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

public class BLEPersisterNoDefaultDatabaseException extends BLEPersisterGenericException {

	public BLEPersisterNoDefaultDatabaseException(String message) {
		super(message);
	}

	public BLEPersisterNoDefaultDatabaseException(Throwable t) {
		super(t);
	}

	public BLEPersisterNoDefaultDatabaseException(String message, Throwable t) {
		super(message, t);
	}

}
