package com.melsaro.am.platform.processing.ble.core.impl.persist.io;

/**
 * Source of consecutive data chunks; a null return ends the sequence, which ChunkedInputStream
 * reports as end of stream.
 */
public interface ChunkRetriever
{
    /**
     * Returns next chunk of data stored in storage
     * @return data chunk
     * @throws ChunkRetrieveException
     */
    byte[] nextChunk() throws ChunkRetrieveException;
}
