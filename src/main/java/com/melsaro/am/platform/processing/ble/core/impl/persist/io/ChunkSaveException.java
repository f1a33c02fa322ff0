/*
 * Checked exception for a chunk that could not be stored; ChunkedOutputStream wraps it as the
 * cause of an IOException.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.io;

public class ChunkSaveException extends Exception 
{
    public ChunkSaveException()
    {
    }

    public ChunkSaveException(String message)
    {
        super(message);
    }

    public ChunkSaveException(Throwable cause)
    {
        super(cause);
    }

    public ChunkSaveException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
