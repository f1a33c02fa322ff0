/*
 * TQL result served in chunks: start from getFirstChunkRequest and pass each request to
 * getChunkResult.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface Chunker extends TqlResult {

    public Object getChunkResult(ChunkRequest request);

    public ChunkRequest getFirstChunkRequest();
}
