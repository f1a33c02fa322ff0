package com.melsaro.topaz.j2ee.engine;

/**
 * Source of chunks that listeners can register with.
 */
public interface ChunkProvider {
        /**
         * Adds a listener that will be handed each incoming chunk.
         */
        public void registerChunkListener(ChunkListener chunkListener);
}
