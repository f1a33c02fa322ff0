/*
 * Chunk request that also names the chunker and the pattern of the result being chunked.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public interface TqlResultChunkRequest extends ChunkRequest {

	public CmdbPatternID getChunkerID();

	public CmdbPatternID getPatternID();

}
