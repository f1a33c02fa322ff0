/*
 * Keeps an ordered list of dimension structs and carries it over XDR. encode writes the element
 * count and then has each dimension encode itself. decode reads the count and builds that many new
 * dimension objects from the stream, so the bytes must follow the layout that encode produced.
 * Elements keep the order in which they were added.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of dimension.
 */
public class dimension_array extends XDRSequence
{
    public dimension_array()
    {
    }

    public dimension_array(dimension[] values)
    {
        for (int i = 0; i < values.length; ++i)
            this.add(values[i]);
    }

    public boolean add(dimension v)
    {
        return inner.add(v);
    }

    public dimension get(int i)
    {
        return (dimension) inner.get(i);
    }

    public dimension[] get()
    {
        return this.toArray();
    }

    public dimension[] toArray()
    {
        // The typed zero-length array gives the result the dimension[] runtime type that the cast
        // needs.
        return (dimension[]) inner.toArray(new dimension[0]);
    }

    public static dimension_array decode(byte[] buf) throws XDRException
    {
        dimension_array tmp = new dimension_array();
        XDRMemInputStream in = new XDRMemInputStream(buf);
        tmp.decode(in);
        return tmp;
    }

    public void encode(XDROutputStream out) throws XDRException
    {
        XDRint.sencode(out, inner.size());
        for (int i = 0; i < inner.size(); ++i) ((dimension) inner.get(i)).encode(out);
    }

    public void decode(XDRInputStream in) throws XDRException
    {
        clear();
        // Each iteration reads one whole dimension, so a count that disagrees with the bytes
        // shifts every later read. A zero or negative count yields an empty list.
        int len = XDRint.sdecode(in);
        for (int i = 0; i < len; ++i)
        {
            dimension temp = new dimension();
            temp.decode(in);
            inner.add(temp);
        }
    }
}
