/*
 * Turns the results of a batch of queries into a list of data chunks of the given length in
 * minutes.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.query;

import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkRetrieveException;

import java.util.Collection;
import java.util.List;

public interface DSQueryResultProcessor
{
  public List formatData(Collection quryResultsList, int chunkInMuinutes) throws ChunkRetrieveException;
}
