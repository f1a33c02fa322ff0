/*
 * Serializable request for one chunk of a result, able to produce the request for the following
 * chunk.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk;

import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

import java.io.Serializable;

public interface ChunkRequest extends Serializable {

    public ChunkNumber getChunkNumber();

    public ChunkRequest next();

    public boolean hasNext();
}
