package com.melsaro.topaz.j2ee.engine;

import java.util.LinkedList;

/**
 * a hook for any class wishes to listen to incoming chunks
 *
 */
public interface ChunkListener {
        /**
         * Callback method for receiving a new chunk.
         * @param chunk list of samples in the chunk
         */
        void onChunk(LinkedList chunk);
}
