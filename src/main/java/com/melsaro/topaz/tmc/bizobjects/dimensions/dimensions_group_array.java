/*
 * Keeps an ordered list of dimensions_group structs, each pairing a profile id with its
 * dimensions, and carries it over XDR. encode writes the count and then each group through the
 * group's own encode. decode reads the count and rebuilds that many groups from the stream in the
 * same order. The nesting goes one level deeper inside each group, whose dimensions field encodes
 * a dimension_array.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of dimensions_group, one per profile.
 */
public class dimensions_group_array extends XDRSequence
{
    public dimensions_group_array()
    {
    }

    /**
     * Null elements are added as given, and encode then throws NullPointerException when it
     * reaches them.
     */
    public dimensions_group_array(dimensions_group[] values)
    {
        for (int i = 0; i < values.length; ++i)
            this.add(values[i]);
    }

    public boolean add(dimensions_group v)
    {
        return inner.add(v);
    }

    public dimensions_group get(int i)
    {
        return (dimensions_group) inner.get(i);
    }

    public dimensions_group[] get()
    {
        return this.toArray();
    }

    public dimensions_group[] toArray()
    {
        return (dimensions_group[]) inner.toArray(new dimensions_group[0]);
    }

    public static dimensions_group_array decode(byte[] buf) throws XDRException
    {
        dimensions_group_array tmp = new dimensions_group_array();
        XDRMemInputStream in = new XDRMemInputStream(buf);
        tmp.decode(in);
        return tmp;
    }

    public void encode(XDROutputStream out) throws XDRException
    {
        XDRint.sencode(out, inner.size());
        for (int i = 0; i < inner.size(); ++i) ((dimensions_group) inner.get(i)).encode(out);
    }

    public void decode(XDRInputStream in) throws XDRException
    {
        clear();
        int len = XDRint.sdecode(in);
        for (int i = 0; i < len; ++i)
        {
            // A fresh group is built for each element, so decoded items share no state with each
            // other or with earlier contents.
            dimensions_group temp = new dimensions_group();
            temp.decode(in);
            inner.add(temp);
        }
    }
}
