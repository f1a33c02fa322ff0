/*
 * Unchecked persister failure; BLEPResultWriter throws it when run() lacks an input queue and for
 * unsupported field types.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.infra.utils.exceptions.MercuryRuntimeException;

public class BLEPersisterIllegalStateException extends MercuryRuntimeException {

	public BLEPersisterIllegalStateException(String message) {
		super(message);
	}

	public BLEPersisterIllegalStateException(Throwable t) {
		super(t);
	}

	public BLEPersisterIllegalStateException(String message, Throwable t) {
		super(message, t);
	}

}
