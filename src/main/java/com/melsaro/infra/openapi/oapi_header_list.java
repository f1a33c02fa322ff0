/*
 * Holds oapi_header elements in the list kept by XDRSequence and gives typed access to them.
 * encode writes the element count as an XDR int and then each header in list order. decode clears
 * the list, reads the count and decodes that many headers, so the two must keep the same order.
 * deepClone chains them to copy the list through its encoded bytes.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of oapi_header, encoded as an int count followed by each element in order.
 */
public class oapi_header_list extends XDRSequence {
    public oapi_header_list() {
    }

    /**
     * Copies the elements of s one by one through add, keeping their order; s must not be null.
     */
    public oapi_header_list(oapi_header_list s) {
        oapi_header[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
    }

    public oapi_header_list(oapi_header[] a) {
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_header_list(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(int index, oapi_header element) {
        inner.add(index, element);
    }

    public boolean add(oapi_header v) {
        return inner.add(v);
    }

    /**
     * Appends every element of s in its order and returns true whatever s held, even when it was
     * empty.
     */
    public boolean addAll(oapi_header_list s) {
        oapi_header[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
        return true;
    }

    public boolean contains(oapi_header v) {
        return inner.contains(v);
    }

    public oapi_header get(int index) {
        return (oapi_header) inner.get(index);
    }

    public oapi_header[] get() {
        return this.toArray();
    }

    public int indexOf(oapi_header v) {
        return inner.indexOf(v);
    }

    public oapi_header remove(int index) {
        return (oapi_header) inner.remove(index);
    }

    /**
     * A null element is ignored: nothing is replaced and null is returned, so this method never
     * puts null into the list.
     */
    public oapi_header set(int index, oapi_header element) {
        if (element == null) {
            return null;
        }
        return (oapi_header) inner.set(index, element);
    }

    /**
     * Replaces the whole content; a null array leaves the list empty rather than unchanged.
     */
    public void set(oapi_header[] a) {
        this.clear();
        if (a == null) {
            return;
        }
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_header[] toArray() {
        return (oapi_header[]) inner.toArray(new oapi_header[0]);
    }

    /**
     * Copies by encoding to bytes and decoding them into a new list, so each header in the copy is
     * a newly built object.
     */
    public oapi_header_list deepClone() throws XDRException {
        return oapi_header_list.decode(this.encode());
    }

    public static oapi_header_list decode(byte[] buf) throws XDRException {
        oapi_header_list tmp = new oapi_header_list();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        XDRint.sencode(s, inner.size());
        for (int i = 0; i < inner.size(); ++i) {
            ((oapi_header) inner.get(i)).encode(s);
        }
    }

    /**
     * Clearing first means decoding into a used list replaces its content instead of appending. A
     * count of 0 or below reads no headers and leaves the list empty; a count of 2 reads two
     * headers in stream order.
     */
    public void decode(XDRInputStream s) throws XDRException {
        this.clear();
        int len = XDRint.sdecode(s);
        for (int i = 0; i < len; ++i) {
            oapi_header temp = new oapi_header();
            temp.decode(s);
            inner.add(temp);
        }
    }
}
