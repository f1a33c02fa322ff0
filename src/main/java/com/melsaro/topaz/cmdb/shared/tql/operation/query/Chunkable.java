package com.melsaro.topaz.cmdb.shared.tql.operation.query;

import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;

/**
 * Abstraction of chunkable entity.
 * 
 */
public interface Chunkable
{	
	
	/**
	 * Should return true if this result is divided to chunks, else false.
	 * @return true/false
	 */
	boolean isDividedToChunks();
	
	/**
	 * Used to retrieve each chunk at a time.
	 * @return The chunk request.
	 */
	ChunkRequest getChunkRequest();
	
}
