/*
 * Checked exception that a ChunkRetriever throws when the next chunk cannot be fetched;
 * ChunkedInputStream wraps it as the cause of an IOException.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.io;

public class ChunkRetrieveException extends Exception
{
    public ChunkRetrieveException()
    {
    }

    public ChunkRetrieveException(String message)
    {
        super(message);
    }

    public ChunkRetrieveException(Throwable cause)
    {
        super(cause);
    }

    public ChunkRetrieveException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
