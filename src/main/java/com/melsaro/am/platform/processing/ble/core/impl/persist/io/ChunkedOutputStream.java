package com.melsaro.am.platform.processing.ble.core.impl.persist.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class can be used to speedup sending blob to database in chunks. It saves provided bytes as chunks according
 * to given by {@link ChunkSaver#getChunkSize()} size.
 */
public class ChunkedOutputStream extends OutputStream
{
    /**
     * Bytes collect in _currentChunk until it holds getChunkSize() bytes, then the whole chunk is
     * handed to the saver and a fresh array is allocated.
     */
    private ChunkSaver _saver;

    private byte[] _currentChunk;
    private int _count;

    public ChunkedOutputStream(ChunkSaver saver)
    {
        _saver = saver;

        _currentChunk = createNextChunk(saver.getChunkSize());
    }

    /**
     * A full chunk is flushed lazily, on the next write, so close() can tell whether the last
     * chunk has any bytes in it.
     */
    public synchronized void write(int b) throws IOException
    {
        if(_count >= _currentChunk.length)
        {
            // we need new chunk also - flush buffer properly
            flushBuffer(/* allocate new chunk */ true);
        }

        _currentChunk[_count++] =(byte) b;
    }

    public synchronized void write(byte b[], int off, int len) throws IOException
    {
        int toWrite = len;
        int currentPos = off;

        while (toWrite > 0)
        {
            // we fill current array as much as possible
            int available = Math.min(_saver.getChunkSize() - _count, toWrite);

            System.arraycopy(b, currentPos, _currentChunk, _count, available);

            _count += available;

            // Unlike write(int), a chunk that becomes full is flushed at once.
            if(_count >= _saver.getChunkSize())
            {
                flushBuffer(/* allocate new chunk */ true);
            }

            toWrite -= available;
            currentPos += available;
        }

    }

    /**
     * A new array is allocated after each save instead of reusing the old one, because the saver
     * may keep a reference to the array it was given.
     */
    private void flushBuffer(boolean allocateNext) throws IOException
    {
        saveChunk(_currentChunk, _count);

        if(allocateNext)
        {
            _count = 0;
            _currentChunk = createNextChunk(_saver.getChunkSize());
        }
    }

    private void saveChunk(byte[] buf, int count) throws IOException
    {
        try
        {
            _saver.saveNextChunk(buf, count);
        }
        catch (ChunkSaveException e)
        {
            IOException exc = new IOException("Failed to save chunk");
            exc.initCause(e);
            throw exc;
        }
    }

    /**
     * Allocation hook that subclasses can override, for example to pool buffers.
     */
    protected byte[] createNextChunk(int size)
    {
        return new byte[size];
    }

    /**
     * Only the partial last chunk is saved here, with no new array allocated. The saver is not
     * closed, and a second close() saves nothing more.
     */
    public void close() throws IOException
    {
        if(_count > 0)
        {
            flushBuffer(/* allocate next */ false);
            _count = 0;
        }
    }

}
