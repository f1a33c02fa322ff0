/*
 * Immutable request for one chunk of a TQL result. It holds the current and last chunk numbers,
 * the result's pattern ID and the chunker's ID, and rejects any of them that is null. next builds
 * a new request for the following chunk number with the same last chunk and IDs. A caller
 * therefore walks the chunks by calling hasNext and then next until the last chunk is reached.
 * Equality and hashing cover all four fields.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.TqlResultChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

import java.util.NoSuchElementException;

class TqlResultChunkRequestImpl implements TqlResultChunkRequest {

    private ChunkNumber _currentChunk;
    private ChunkNumber _lastChunk;
    private CmdbPatternID _chunkerID;
    private CmdbPatternID _resultPatternID;

    /**
     * The result pattern ID comes before the chunker ID; next passes them back in that order.
     */
    TqlResultChunkRequestImpl(ChunkNumber currentChunk, ChunkNumber lastChunk, CmdbPatternID resultPatternID, CmdbPatternID chunkerID)
    {
        setCurrentChunk(currentChunk);
        setLastChunk(lastChunk);
        setResultPatternID(resultPatternID);
        setChunkerID(chunkerID);
    }

    public ChunkNumber getChunkNumber()
    {
        return getCurrentChunk();
    }

    /**
     * Example: with current 2 and last 4, next returns a request for chunk 3; with current 4 it
     * throws NoSuchElementException, whose message names both numbers.
     */
    public ChunkRequest next()
    {
        if (getCurrentChunk().getNumber() >= getLastChunk().getNumber())
        {
            throw new NoSuchElementException(
                new StringBuffer().append("Current chunk=").append(
                    getCurrentChunk()).append(". Last chunk=").append(getLastChunk()).toString());
        }
        ChunkNumber nextChunkNumber = new ChunkNumberImpl(getCurrentChunk().getNumber() + 1);
        return new TqlResultChunkRequestImpl(nextChunkNumber, getLastChunk(), getPatternID(), getChunkerID());
    }

    /**
     * Compares chunk numbers by equality, so for current 4 and last 4 it returns false, and next
     * would throw.
     */
    public boolean hasNext()
    {
        return !getCurrentChunk().equals(getLastChunk());
    }

    public String toString()
    {
        // Shows the chunker's pattern name, not the result pattern's.
        return new StringBuffer()
            .append("Current:")
            .append(getCurrentChunk())
            .append(". Last:")
            .append(getLastChunk())
            .append(". Pattern:")
            .append(getChunkerID().getPatternName())
            .toString();
    }

    public int hashCode()
    {
        // Each of the four hashes is multiplied by 19 and the products are summed, so requests
        // with equal fields hash alike; int overflow simply wraps.
        return   getCurrentChunk().hashCode() * 19 +
                 getLastChunk().hashCode()    * 19 +
                 getChunkerID().hashCode()    * 19 +
                 getResultPatternID().hashCode() * 19;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof TqlResultChunkRequest))
        {
            return false;
        }
        TqlResultChunkRequestImpl other = (TqlResultChunkRequestImpl)obj;
        // Fields are compared in the order current chunk, last chunk, chunker ID, result pattern
        // ID, stopping at the first difference.
        if (!getCurrentChunk().equals(other.getCurrentChunk()))
        {
            return false;
        }
        if (!getLastChunk().equals(other.getLastChunk()))
        {
            return false;
        }
        if (!getChunkerID().equals(other.getChunkerID()))
        {
            return false;
        }
        if (!getResultPatternID().equals(other.getResultPatternID()))
        {
            return false;
        }
        return true;
    }

    private ChunkNumber getCurrentChunk()
    {
        return _currentChunk;
    }

    private void setCurrentChunk(ChunkNumber currentChunk)
    {
        // Rejecting null chunk numbers here lets next, hasNext, equals and hashCode dereference
        // them without further checks.
        if (currentChunk == null) {
            throw new IllegalArgumentException("currentChunk was null.");
        }
        _currentChunk = currentChunk;
    }

    private ChunkNumber getLastChunk()
    {
        return _lastChunk;
    }

    private void setLastChunk(ChunkNumber lastChunk)
    {
        if (lastChunk == null) {
            throw new IllegalArgumentException("lastChunk was null.");
        }
        _lastChunk = lastChunk;
    }

    public CmdbPatternID getChunkerID()
    {
        return _chunkerID;
    }

    private void setChunkerID(CmdbPatternID patternID)
    {
        if (patternID == null) {
            throw new IllegalArgumentException("patternID was null.");
        }
        _chunkerID = patternID;
    }

    /**
     * Public name for the result pattern ID kept behind the private getter; next and equals read
     * the same field.
     */
    public CmdbPatternID getPatternID()
    {
        return getResultPatternID();
    }

    private CmdbPatternID getResultPatternID()
    {
        return _resultPatternID;
    }

    private void setResultPatternID(CmdbPatternID resultPatternID)
    {
        if (resultPatternID == null) {
            throw new IllegalArgumentException("resultPatternID was null.");
        }
        _resultPatternID = resultPatternID;
    }

}
