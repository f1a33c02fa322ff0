/*
 * Holds an ordered list of AlertXDR elements in the inherited inner list and converts it to and
 * from an XDR byte stream. The typed methods forward to inner and cast results back to AlertXDR.
 * encode writes the element count as an XDR int and then each element's own encoding, and decode
 * reads them back in the same order, so the two must change together. deepClone chains encode and
 * the static decode to build a copy whose elements are freshly decoded objects.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

public class AlertArrayXDR
    extends XDRSequence
{
    public AlertArrayXDR()
    {
    }

    /**
     * Copies element references from a snapshot of s, so both sequences share the same AlertXDR
     * objects; use deepClone when the elements must be independent.
     */
    public AlertArrayXDR(AlertArrayXDR s)
    {
        AlertXDR[] u = s.toArray();
        for (int i = 0; i < u.length; i++) {
            add(u[i]);
        }
    }

    public AlertArrayXDR(AlertXDR[] a)
    {
        for (int i = 0; i < a.length; i++) {
            add(a[i]);
        }
    }

    public AlertArrayXDR(int initialCapacity)
    {
        super(initialCapacity);
    }

    public void add(int index, AlertXDR element)
    {
        inner.add(index,element);
    }

    public boolean add(AlertXDR v)
    {
        return inner.add(v);
    }

    public boolean addAll(AlertArrayXDR s)
    {
        return addAll(inner.size(),s);
    }

    /**
     * Element i of s goes to index + i, so with index 2 and three elements they land at 2, 3 and 4
     * in their original order. Taking the toArray snapshot first keeps the loop correct even when
     * s is this sequence. Returns true however many elements were added.
     */
    public boolean addAll(int index, AlertArrayXDR s)
    {
        AlertXDR[] u = s.toArray();
        for (int i = 0; i < u.length; i++) {
            add(index + i, u[i]);
        }

        return true;
    }

    public boolean contains(AlertXDR v)
    {
        return inner.contains(v);
    }

    public AlertXDR get(int index)
    {
        return(AlertXDR)inner.get(index);
    }

    public AlertXDR[] get()
    {
        return toArray();
    }

    public int indexOf(AlertXDR v)
    {
        return inner.indexOf(v);
    }

    public int lastIndexOf(AlertXDR v)
    {
        return inner.lastIndexOf(v);
    }

    public AlertXDR remove(int index)
    {
        return(AlertXDR)inner.remove(index);
    }

    /**
     * A null element is not stored: the call returns null and the slot keeps its current element;
     * otherwise the element previously at index is returned.
     */
    public AlertXDR set(int index, AlertXDR element)
    {
        if (element == null) {
            return null;
        }

        return(AlertXDR)inner.set(index,element);
    }

    /**
     * Clears before the null check, so a null array leaves the sequence empty rather than
     * unchanged.
     */
    public void set(AlertXDR[] a)
    {
        clear();
        if(a == null)
        {
            return;
        }
        for (int i = 0; i < a.length; i++) {
            add(a[i]);
        }
    }

    /**
     * Serializes and then decodes, so every element in the copy is a new AlertXDR rebuilt from
     * bytes.
     */
    public AlertArrayXDR deepClone() throws XDRException
    {
        return AlertArrayXDR.decode(encode());
    }

    public AlertXDR[] toArray()
    {
        // The zero-length typed array makes the list allocate an AlertXDR[] of the right size,
        // which the cast relies on.
        return(AlertXDR[])inner.toArray(new AlertXDR[0]);
    }

    public static AlertArrayXDR decode(byte[] buf) throws XDRException {
        AlertArrayXDR tmp = new AlertArrayXDR();
        XDRMemInputStream s = new XDRMemInputStream(buf);
        tmp.decode(s);

        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        // The count comes first so decode knows how many elements follow; an empty sequence
        // encodes as this single zero.
        XDRint.sencode(s, inner.size());          // encode array length
        for (int i = 0; i < inner.size(); i++) {
            ((AlertXDR)inner.get(i)).encode(s); // encode array elements
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        // Clearing first means decoding into a used sequence replaces its elements instead of
        // appending to them.
        this.clear();
        int len = XDRint.sdecode(s);                                         // decode array length
        for (int i = 0; i < len; i++) {
            AlertXDR temp = new AlertXDR();             // create array element
            temp.decode(s);                                    // decode array element
            inner.add(temp);                                   // add element to array
        }
    }
}
