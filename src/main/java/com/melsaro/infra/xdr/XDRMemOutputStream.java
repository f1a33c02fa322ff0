/*
 * Builds encoded XDR bytes in a growable array that starts at 8192 bytes and doubles when full.
 * pos is where the next byte goes, and used is the highest position written so far. setPos can
 * therefore move back to overwrite earlier bytes without losing later ones, while reset cuts the
 * data short. getBytes copies out the first used bytes, and reset lets the same buffer be reused
 * for the next message.
 */
package com.melsaro.infra.xdr;

public class XDRMemOutputStream implements XDROutputStream
{

    public XDRMemOutputStream()
    {
        K = 1024;
        allocated = 8192;
        byteStream = new byte[allocated];
        used = 0;
        pos = 0;
    }

    private void enlarge()
    {
        // Copies all allocated bytes into an array twice as large, for example from 8192 to 16384,
        // so a long run of single-byte writes costs amortised constant time per byte.
        byte newStream[] = new byte[2 * allocated];
        for(int i = 0; i < allocated; i++)
            newStream[i] = byteStream[i];

        allocated *= 2;
        byteStream = newStream;
    }

    public void write(int b)
        throws XDRException
    {
        // Growth is checked before each byte, so pos never passes allocated when the byte is
        // stored.
        if(pos == allocated)
            enlarge();
        try
        {
            byteStream[pos++] = (byte)b;
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            throw new XDRException((new StringBuffer()).append("XDRMemOutputStream: write Overflow - pos = ").append(e.getMessage()).toString());
        }
        // used only ever rises here, so rewriting bytes after moving back leaves it as it was. For
        // example, with used at 12, setPos(4) followed by four writes ends with pos 8 and used
        // still 12.
        if(used < pos)
            used = pos;
    }

    public void write(byte b[], int off, int len)
        throws XDRException
    {
        // Each byte goes through the single-byte write, so growth and the used mark apply to every
        // byte.
        for(int i = off; i < off + len; i++)
            write(b[i]);

    }

    public int getPos()
    {
        return pos;
    }

    public void setPos(int pos)
        throws XDRException
    {
        // Any position up to and including used is allowed, and used itself resumes appending. A
        // larger value would leave never-written bytes inside the used range.
        if(pos <= used)
        {
            this.pos = pos;
        } else
        {
            throw new XDRException((new StringBuffer()).append("XDRMemOutputStream: setPos too big - pos = ").append(pos).toString());
        }
    }

    public int getBytes(byte b[])
        throws XDRException
    {
        try
        {
            int i;
            // b must hold at least used bytes. With a shorter array, the bytes that fit are copied
            // before XDRException is thrown.
            for(i = 0; i < used; i++)
                b[i] = byteStream[i];

            return i;
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            throw new XDRException((new StringBuffer()).append("XDRMemOutputStream:  getBytes Overflow - pos ").append(e.getMessage()).toString());
        }
    }

    public byte[] getBytes()
        throws XDRException
    {
        // The array is sized exactly to used, so the result carries no spare capacity.
        byte[] buf = new byte[used];
        int ret = getBytes(buf);
        if(ret != used)
            throw new XDRException("Couldn't copy entire buffer");
        return buf;
    }

    public byte[] getInnerStream()
    {
        // This is the live internal array, not a copy. Its length is allocated, only the first
        // used bytes hold data, and a later enlarge replaces it with a new array.
        return byteStream;
    }

    public void reset()
        throws XDRException
    {
        reset(0);
    }

    public void reset(int pos)
        throws XDRException
    {
        // Unlike setPos, this also lowers used to pos, which discards everything written after it.
        // reset() empties the buffer but keeps its capacity.
        if(pos <= used)
        {
            this.pos = pos;
            used = pos;
        } else
        {
            throw new XDRException((new StringBuffer()).append("XDRMemOutputStream: reset pos is  too big - pos = ").append(pos).toString());
        }
    }

    private final int K;
    private int allocated;
    private byte byteStream[];
    private int used;
    private int pos;
}
