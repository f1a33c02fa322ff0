package com.melsaro.topaz.j2ee.engine;

import com.melsaro.topaz.j2ee.collector.Chunk;

/**
 * Hook object to receive incoming chunks.
 */
public interface ChunkInserter {

        /**
         * Receives a complete chunk; SiteScopeAggregationEngine passes itself as this hook to its
         * ChunkTimer.
         */
        void chunkArrived(Chunk wholeChunk);
}
