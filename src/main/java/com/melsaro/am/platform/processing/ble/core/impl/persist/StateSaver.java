package com.melsaro.am.platform.processing.ble.core.impl.persist;

import EDU.oswego.cs.dl.util.concurrent.Executor;

import java.io.IOException;

public interface StateSaver {

	/**
	 * Schedules a save on the given executor instead of performing it on the caller's thread.
	 */
	public void saveStateAfter(Executor mainExecutor);

	public void saveStateNow() throws IOException, BLEPersisterGenericException;

	/**
	 * Returns true if a save is in progress.
	 */
	public boolean isSaveInProgress();

	/**
	 * Returns true if the last save attempt failed.
	 */
	public boolean lastSaveFailed();
}
