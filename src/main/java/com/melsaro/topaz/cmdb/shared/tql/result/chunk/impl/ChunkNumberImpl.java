/*
 * Immutable chunk number that rejects negative values when built. Equality compares getNumber
 * against any ChunkNumber, and the hash is the number itself, so equal numbers hash alike.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

class ChunkNumberImpl implements ChunkNumber {

    private int _number;

    /**
     * Package-private, so chunk numbers are built inside this package, as
     * TqlResultChunkRequestImpl.next does.
     */
    ChunkNumberImpl(int number)
    {
        // ChunkID must be non-negative.
        setNumber(number);
    }

    public int getNumber()
    {
        return _number;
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
        // Accepts any ChunkNumber implementation, not only this class, comparing by number alone.
        if (!(obj instanceof ChunkNumber))
        {
            return false;
        }
        ChunkNumber other = (ChunkNumber)obj;
        return getNumber() == other.getNumber();
    }

    public int hashCode()
    {
        return _number;
    }


    public String toString()
    {
        return String.valueOf(getNumber());
    }

    private void setNumber(int number)
    {
      if (number < 0)
      {
         throw new IllegalArgumentException(new StringBuffer().append("Chunk number cannot be negative. Got number = ").append(number).toString());
		}
		
      _number = number;
    }

}
