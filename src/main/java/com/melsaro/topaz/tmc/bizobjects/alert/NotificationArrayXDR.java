/*
 * Keeps an ordered list of NotificationXDR elements in the inherited inner list and codes it in
 * XDR as an int count followed by each element's own encoding. The typed wrappers add, read,
 * replace and remove elements. The constructors, addAll and set(array) all add through the add
 * methods, and decode rebuilds the list from the stream.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

public class NotificationArrayXDR extends XDRSequence
{

    public NotificationArrayXDR()
    {
    }

    public NotificationArrayXDR(NotificationArrayXDR s)
    {
        // Copies the element references of s, so both arrays share the same NotificationXDR
        // objects; deepClone gives independent elements.
        NotificationXDR u[] = s.toArray();
        for(int i = 0; i < u.length; i++)
            add(u[i]);

    }

    public NotificationArrayXDR(NotificationXDR a[])
    {
        for(int i = 0; i < a.length; i++)
            add(a[i]);

    }

    public NotificationArrayXDR(int initialCapacity)
    {
        super(initialCapacity);
    }

    public void add(int index, NotificationXDR element)
    {
        inner.add(index, element);
    }

    public boolean add(NotificationXDR v)
    {
        return inner.add(v);
    }

    public boolean addAll(NotificationArrayXDR s)
    {
        return addAll(inner.size(), s);
    }

    public boolean addAll(int index, NotificationArrayXDR s)
    {
        // Taking a snapshot of s first means addAll(this) appends the current contents once,
        // instead of looping over a growing list.
        NotificationXDR u[] = s.toArray();
        // The elements of s are inserted in order starting at position index of this list.
        for(int i = 0; i < u.length; i++)
            add(index + i, u[i]);

        return true;
    }

    public boolean contains(NotificationXDR v)
    {
        return inner.contains(v);
    }

    public NotificationXDR get(int index)
    {
        return (NotificationXDR)inner.get(index);
    }

    public NotificationXDR[] get()
    {
        return toArray();
    }

    public int indexOf(NotificationXDR v)
    {
        return inner.indexOf(v);
    }

    public int lastIndexOf(NotificationXDR v)
    {
        return inner.lastIndexOf(v);
    }

    public NotificationXDR remove(int index)
    {
        return (NotificationXDR)inner.remove(index);
    }

    public NotificationXDR set(int index, NotificationXDR element)
    {
        // A null element returns null without touching the list or checking index, so an
        // out-of-range index does not throw in that case.
        if(element == null)
            return null;
        else
            return (NotificationXDR)inner.set(index, element);
    }

    public void set(NotificationXDR a[])
    {
        // Clearing first means set(null) leaves an empty list rather than the old contents.
        clear();
        if(a == null)
            return;
        for(int i = 0; i < a.length; i++)
            add(a[i]);

    }

    public NotificationArrayXDR deepClone()
        throws XDRException
    {
        return decode(encode());
    }

    public NotificationXDR[] toArray()
    {
        return (NotificationXDR[])inner.toArray(new NotificationXDR[0]);
    }

    public static NotificationArrayXDR decode(byte buf[])
        throws XDRException
    {
        NotificationArrayXDR tmp = new NotificationArrayXDR();
        XDRMemInputStream s = new XDRMemInputStream(buf);
        tmp.decode(s);
        return tmp;
    }

    public void encode(XDROutputStream s)
        throws XDRException
    {
        // Count first, then the elements: a list of two notifications encodes as the int 2
        // followed by both records, and decode depends on this layout.
        XDRint.sencode(s, inner.size());
        for(int i = 0; i < inner.size(); i++)
            ((NotificationXDR)inner.get(i)).encode(s);

    }

    public void decode(XDRInputStream s)
        throws XDRException
    {
        // Existing elements are dropped first, so decoding into a used list replaces it. A count
        // of zero or less yields an empty list.
        clear();
        int len = XDRint.sdecode(s);
        for(int i = 0; i < len; i++)
        {
            NotificationXDR temp = new NotificationXDR();
            temp.decode(s);
            inner.add(temp);
        }

    }
}
