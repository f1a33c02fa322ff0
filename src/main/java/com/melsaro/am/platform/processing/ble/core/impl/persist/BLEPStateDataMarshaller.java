/*
 * Contract for persisting CoreNode state as a full snapshot or a delta, with one node at a time
 * marshalled and a commit that takes a snapshot-failure flag.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.core.CoreNode;

public interface BLEPStateDataMarshaller {

	public void startSnapshot() throws BLEPersisterGenericException;
	
	public void startDelta() throws BLEPersisterGenericException;
	
	public void commit(boolean didSnapshotFail) throws BLEPersisterGenericException;
	
	public void marshallNodeState(CoreNode node) throws BLEPersisterGenericException;
	
	public void destroy();

    public int getDeltasSinceLastSnapshot();
}
