/*
 * Keeps an ordered, typed list of oapi_condition values in the inherited inner collection and
 * moves it to and from a byte stream. Typed add, get, set and remove calls forward to inner and
 * cast results back. encode writes the size and then each element. decode clears the list before
 * reading the same layout, so decoding into a reused list never keeps old entries. deepClone
 * relies on that pair to build a copy with freshly decoded elements.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of oapi_condition, encoded as an int count followed by each element in order.
 */
public class oapi_condition_list extends XDRSequence {
    public oapi_condition_list() {
    }

    /**
     * Copies element references from s in its current order; a null s fails on s.toArray().
     */
    public oapi_condition_list(oapi_condition_list s) {
        oapi_condition[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
    }

    public oapi_condition_list(oapi_condition[] a) {
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_condition_list(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(int index, oapi_condition element) {
        inner.add(index, element);
    }

    public boolean add(oapi_condition v) {
        return inner.add(v);
    }

    /**
     * Appends in s's order and returns true for every call, even when s is empty.
     */
    public boolean addAll(oapi_condition_list s) {
        oapi_condition[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
        return true;
    }

    public boolean contains(oapi_condition v) {
        return inner.contains(v);
    }

    public oapi_condition get(int index) {
        return (oapi_condition) inner.get(index);
    }

    public oapi_condition[] get() {
        return this.toArray();
    }

    public int indexOf(oapi_condition v) {
        return inner.indexOf(v);
    }

    public oapi_condition remove(int index) {
        return (oapi_condition) inner.remove(index);
    }

    /**
     * A null element is ignored: nothing changes and null is returned instead of the previous
     * element.
     */
    public oapi_condition set(int index, oapi_condition element) {
        if (element == null) {
            return null;
        }
        return (oapi_condition) inner.set(index, element);
    }

    /**
     * The clear comes first, so a null array empties the list instead of leaving its old contents.
     */
    public void set(oapi_condition[] a) {
        this.clear();
        if (a == null) {
            return;
        }
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_condition[] toArray() {
        return (oapi_condition[]) inner.toArray(new oapi_condition[0]);
    }

    public oapi_condition_list deepClone() throws XDRException {
        return oapi_condition_list.decode(this.encode());
    }

    public static oapi_condition_list decode(byte[] buf) throws XDRException {
        oapi_condition_list tmp = new oapi_condition_list();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        // The count goes first so decode knows how many elements to read; an empty list encodes as
        // just a zero count.
        XDRint.sencode(s, inner.size());
        for (int i = 0; i < inner.size(); ++i) {
            ((oapi_condition) inner.get(i)).encode(s);
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        this.clear();
        int len = XDRint.sdecode(s);
        // A count of zero or below leaves the list empty after the clear.
        for (int i = 0; i < len; ++i) {
            oapi_condition temp = new oapi_condition();
            temp.decode(s);
            inner.add(temp);
        }
    }
}
