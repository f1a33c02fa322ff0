/*
 * Holds an ordered list of version_element values in the inner list of XDRSequence and moves it
 * through XDR. encode writes the element count as an int and then each element. decode reads that
 * count back and decodes that many elements, replacing whatever the list held.
 */
package com.melsaro.topaz.tmc.versioncounter;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of version_element.
 */
public class version_array extends XDRSequence
{
    public version_array()
    {
    }

    public version_array(version_element[] values)
    {
        for (int i = 0; i < values.length; ++i)
            this.add(values[i]);
    }

    public boolean add(version_element v)
    {
        return inner.add(v);
    }

    public version_element get(int i)
    {
        return (version_element) inner.get(i);
    }

    public version_element[] get()
    {
        return this.toArray();
    }

    public version_element[] toArray()
    {
        return (version_element[]) inner.toArray(new version_element[0]);
    }

    public static version_array decode(byte[] buf) throws XDRException
    {
        // A fresh array is built, so the caller gets only the elements read from buf.
        version_array tmp = new version_array();
        XDRMemInputStream in = new XDRMemInputStream(buf);
        tmp.decode(in);
        return tmp;
    }

    public void encode(XDROutputStream out) throws XDRException
    {
        // The count comes first so that decode knows how many elements follow.
        XDRint.sencode(out, inner.size());
        for (int i = 0; i < inner.size(); ++i) ((version_element) inner.get(i)).encode(out);
    }

    public void decode(XDRInputStream in) throws XDRException
    {
        // Clearing first makes decode replace the contents rather than append to them. A count of
        // 0 or less leaves the list empty, because the loop never runs.
        clear();
        int len = XDRint.sdecode(in);
        for (int i = 0; i < len; ++i)
        {
            version_element temp = new version_element();
            temp.decode(in);
            inner.add(temp);
        }
    }
}
