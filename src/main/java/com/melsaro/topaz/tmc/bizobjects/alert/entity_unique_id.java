/*
 * Holds an entity id as an ordered list of ints and converts it to and from XDR bytes. add boxes
 * each value into the inherited inner list, and get and toArray unbox it. encode writes the count
 * and then each value, and decode reads them back in that same order, so the id {7, 9} goes out as
 * the ints 2, 7, 9.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * The unique id of an entity, as a list of ints (e.g. a single alert or format id).
 */
public class entity_unique_id extends XDRSequence
{
    public entity_unique_id()
    {
    }

    public entity_unique_id(int[] values)
    {
        // A null array throws NullPointerException here, and an empty one leaves the id empty.
        for (int i = 0; i < values.length; ++i)
            this.add(values[i]);
    }

    public boolean add(int v)
    {
        return inner.add(new Integer(v));
    }

    public int get(int i)
    {
        return ((Integer) inner.get(i)).intValue();
    }

    public int[] toArray()
    {
        int[] result = new int[inner.size()];
        for (int i = 0; i < result.length; ++i)
            result[i] = get(i);
        return result;
    }

    /**
     * Wraps the bytes in a memory stream and fills a fresh instance through
     * decode(XDRInputStream).
     */
    public static entity_unique_id decode(byte[] buf) throws XDRException
    {
        entity_unique_id tmp = new entity_unique_id();
        XDRMemInputStream in = new XDRMemInputStream(buf);
        tmp.decode(in);
        return tmp;
    }

    /**
     * Count first, then the values; decode depends on this same order.
     */
    public void encode(XDROutputStream out) throws XDRException
    {
        XDRint.sencode(out, inner.size());
        for (int i = 0; i < inner.size(); ++i) XDRint.sencode(out, get(i));
    }

    public void decode(XDRInputStream in) throws XDRException
    {
        clear();
        // A zero or negative count makes the loop skip, which leaves the list empty.
        int len = XDRint.sdecode(in);
        for (int i = 0; i < len; ++i)
            inner.add(new Integer(XDRint.sdecode(in)));
    }
}
