/*
 * Builds a Chunker for a TQL result by wrapping the result, its pattern ID and the chunk size in a
 * TqlResultChunkerImpl.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;

public class ChunkerFactory {
    public static Chunker createTqlResultChunker(CmdbPatternID originalResultPatternID, TqlResult originalResult, int chunkSize)
    {
        return new TqlResultChunkerImpl(originalResultPatternID, originalResult, chunkSize);
    }
}
