/*
 * Typed XDR sequence of topaz_host. encode writes the element count as an int and then each host's
 * own encoding. decode reads the count and then that many hosts, so writer and reader must agree
 * on this layout.
 */
package com.melsaro.topaz.tmc.bizobjects.host;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of topaz_host.
 */
public class topaz_host_array extends XDRSequence
{
    public topaz_host_array()
    {
    }

    public topaz_host_array(topaz_host[] values)
    {
        // A null array throws NullPointerException here. Elements are appended in array order.
        for (int i = 0; i < values.length; ++i)
            this.add(values[i]);
    }

    public void ensureCapacity(int minCapacity)
    {
        inner.ensureCapacity(minCapacity);
    }

    public void add(int i, topaz_host v)
    {
        inner.add(i, v);
    }

    public boolean add(topaz_host v)
    {
        return inner.add(v);
    }

    public topaz_host get(int i)
    {
        // The cast throws ClassCastException if inner holds anything other than a topaz_host.
        return (topaz_host) inner.get(i);
    }

    public topaz_host[] get()
    {
        return this.toArray();
    }

    public topaz_host[] toArray()
    {
        return (topaz_host[]) inner.toArray(new topaz_host[0]);
    }

    public static topaz_host_array decode(byte[] buf) throws XDRException
    {
        topaz_host_array tmp = new topaz_host_array();
        XDRMemInputStream in = new XDRMemInputStream(buf);
        tmp.decode(in);
        return tmp;
    }

    public void encode(XDROutputStream out) throws XDRException
    {
        XDRint.sencode(out, inner.size());
        for (int i = 0; i < inner.size(); ++i) ((topaz_host) inner.get(i)).encode(out);
    }

    public void decode(XDRInputStream in) throws XDRException
    {
        clear();
        int len = XDRint.sdecode(in);
        // The count read first sets how many hosts follow. Example: a stream starting with 2
        // yields two hosts, the second decoded from the bytes right after the first.
        for (int i = 0; i < len; ++i)
        {
            topaz_host temp = new topaz_host();
            temp.decode(in);
            inner.add(temp);
        }
    }
}
