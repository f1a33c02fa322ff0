package com.melsaro.am.platform.processing.ble.core.impl.persist.io;

/**
 * Sink for fixed-size chunks. The chunk size is read again on every buffered write and on every
 * new allocation, so it should stay constant for the life of one stream.
 */
public interface ChunkSaver
{
    /**
     * Save next specifed chunk of data in storage. Supposed behaviour is that this chunk
     * should be data chunk of chunks with same size. Number of bytes to save can vary.
     * @param chunk chunk of data that should be saved. It can be possible that data in array given can be
     * already used for subsequent use. If it would hurt use store implementation then copying should be performed
     * @param bytesToSave amount of bytes from {@code chunk} <tt>[0..bytesToSaev)</tt> that should be saved
     * @throws ChunkSaveException
     */
    void saveNextChunk(byte[] chunk, int bytesToSave) throws ChunkSaveException;

    /**
     * Returns size of chunk that should be used by {@link com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkedOutputStream}.
     * @return size of each chunk to be stored
     */
    int getChunkSize();
}
