/*
 * Presents the byte arrays that a ChunkRetriever returns one after another as one continuous
 * InputStream. It keeps the current array and a position in it, and asks for the next array when
 * the position reaches the end. A null array marks the end of the stream. The first array is
 * fetched in the constructor, so a retriever failure can surface there.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class reads data aggregated data.
 */
public class ChunkedInputStream extends InputStream
{
    private ChunkRetriever _retriever;
    int _currentPos;

    private byte[] _currentChunk;

    public ChunkedInputStream(ChunkRetriever retriever) throws IOException
    {
        _retriever = retriever;
        getNextChunk();
    }

    public int read() throws IOException
    {
        if (_currentChunk != null && _currentPos >= _currentChunk.length)
        {
            getNextChunk();
        }

        // Masking turns the signed byte into 0..255, so a stored byte of -1 comes back as 255 and
        // is not mistaken for end of stream.
        return _currentChunk == null ? -1 : _currentChunk[_currentPos++] & 0xFF;
    }

    public int read(byte dst[], int off, int len) throws IOException
    {
        int dstCurrentOffset = off;
        int leftToRead = len;

        if(_currentChunk == null)
        {
            return -1;
        }

        // Copies across chunk boundaries: with 4-byte chunks, position 3 and len 6, it copies 1,
        // then 4, then 1 byte and fetches two new chunks. It returns fewer than len bytes only
        // when the chunks run out.
        while (_currentChunk != null && leftToRead > 0)
        {
            int canReadFromChunk = Math.min(_currentChunk.length - _currentPos, leftToRead);

            System.arraycopy(_currentChunk, _currentPos, dst, dstCurrentOffset, canReadFromChunk);

            dstCurrentOffset += canReadFromChunk;
            leftToRead -= canReadFromChunk;
            _currentPos += canReadFromChunk;

            if (_currentPos >= _currentChunk.length)
            {
                getNextChunk();
            }
        }

        return len - leftToRead;
    }

    /**
     * The new chunk always starts at position 0. A ChunkRetrieveException is rethrown as an
     * IOException with the original as its cause.
     */
    private void getNextChunk() throws IOException
    {
        try
        {
            _currentChunk = _retriever.nextChunk();
            _currentPos = 0;
        }
        catch (ChunkRetrieveException e)
        {
            IOException exc = new IOException("Cannot retrieve data chunk");
            exc.initCause(e);
            throw exc;
        }
    }
}
