/*
 * Keeps the ordered values of one dimension as mapping structs and carries them over XDR; a
 * dimension's mappings field holds this type. encode writes the count and then each mapping
 * through its own encode. decode reads the count and builds that many mappings from the stream in
 * turn.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of mapping.
 */
public class mapping_array extends XDRSequence
{
    public mapping_array()
    {
    }

    public mapping_array(mapping[] values)
    {
        for (int i = 0; i < values.length; ++i)
            this.add(values[i]);
    }

    public boolean add(mapping v)
    {
        return inner.add(v);
    }

    public mapping get(int i)
    {
        return (mapping) inner.get(i);
    }

    public mapping[] get()
    {
        return this.toArray();
    }

    public mapping[] toArray()
    {
        // Passing a mapping[] gives the result the runtime type that the cast requires.
        return (mapping[]) inner.toArray(new mapping[0]);
    }

    public static mapping_array decode(byte[] buf) throws XDRException
    {
        mapping_array tmp = new mapping_array();
        XDRMemInputStream in = new XDRMemInputStream(buf);
        tmp.decode(in);
        return tmp;
    }

    public void encode(XDROutputStream out) throws XDRException
    {
        XDRint.sencode(out, inner.size());
        for (int i = 0; i < inner.size(); ++i) ((mapping) inner.get(i)).encode(out);
    }

    public void decode(XDRInputStream in) throws XDRException
    {
        clear();
        int len = XDRint.sdecode(in);
        for (int i = 0; i < len; ++i)
        {
            // Each mapping's own decode reads that element's bytes before the next iteration
            // begins, so elements are read strictly one after another.
            mapping temp = new mapping();
            temp.decode(in);
            inner.add(temp);
        }
    }
}
