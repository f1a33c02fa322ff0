/*
 * Adapts a java.io InputStream to XDRInputStream and counts the bytes consumed, so getPos reports
 * an offset from construction. The position only moves forward: setPos skips ahead, falls back to
 * single-byte reads when skip makes no progress, and rejects any target behind the counter.
 * IOExceptions from the wrapped stream are rethrown as XDRException with the original message.
 */
package com.melsaro.infra.xdr;

import java.io.IOException;
import java.io.InputStream;

public class XDRGenericInputStream implements XDRInputStream
{

    public XDRGenericInputStream(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    public int read()
        throws XDRException
    {
        try
        {
            int r = inputStream.read();
            counter++;
            return r;
        }
        catch(IOException e)
        {
            throw new XDRException((new StringBuffer()).append("XDRGenericInputStream: read failed ").append(e.getMessage()).toString());
        }
    }

    public int read(byte b[], int off, int len)
        throws XDRException
    {
        try
        {
            // This returns whatever the wrapped stream returns, which may be fewer than len bytes.
            // Callers such as readData loop until they have every byte they need.
            int r = inputStream.read(b, off, len);
            counter += r;
            return r;
        }
        catch(IOException e)
        {
            throw new XDRException((new StringBuffer()).append("XDRGenericInputStream: read failed ").append(e.getMessage()).toString());
        }
    }

    public int getPos()
        throws XDRException
    {
        return counter;
    }

    public void setPos(int pos)
        throws XDRException
    {
        // A negative difference means the target lies behind bytes already consumed, which a plain
        // InputStream cannot revisit.
        if(pos - counter < 0)
        {
            throw new XDRException("XDRGenericInputStream: setPos unexpected error. pos < counter");
        }
        else
        {
            try
            {
                // skip may skip fewer bytes than asked, so keep skipping until pos is reached.
                while(counter < pos)
                {
                    long n = inputStream.skip(pos - counter);
                    if(n <= 0)
                    {
                        // skip may return 0 while the stream is not yet at its end. Reading one
                        // byte tells a true end of stream apart from a stalled skip, and a
                        // successful read counts as one byte skipped.
                        if(inputStream.read() < 0)
                        {
                            throw new XDRException("XDRGenericInputStream: setPos failed end of stream");
                        }
                        n = 1;
                    }
                    counter += n;
                }
            }
            catch(IOException e)
            {
                throw new XDRException((new StringBuffer()).append("XDRGenericInputStream: setPos failed ").append(e.getMessage()).toString());
            }
            return;
        }
    }

    private InputStream inputStream;
    /**
     * Bytes consumed from inputStream since construction, by reads and skips alike; getPos and
     * setPos work against this value.
     */
    private int counter;
}
