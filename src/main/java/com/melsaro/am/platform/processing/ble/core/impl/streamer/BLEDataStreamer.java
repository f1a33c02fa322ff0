/*
 * Contract for streaming stored sample data in time chunks: start a load once, pull chunks until
 * the end is reached, then shut down to release any blocked threads.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer;

import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkRetrieveException;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSDataChunk;

import java.util.Date;

public interface BLEDataStreamer
{
	public boolean startLoadData(Date from, Date to,DSSampleTypeWrapperList customersAndSamples,int chunkInMuinutes);
	public DSDataChunk getNextChunk() throws ChunkRetrieveException;
	public boolean allChunksWereDone();
	public void shutdown();
}
