/*
 * Holds the ordered list of selected fields for a query as a typed wrapper over the inherited
 * inner collection. Typed methods forward to inner with casts. encode writes the size and then
 * each field. decode clears the list before reading that layout back, so decoding into an existing
 * list replaces it. deepClone copies by encoding and then decoding.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of oapi_field, encoded as an int count followed by each element in order.
 */
public class oapi_field_list extends XDRSequence {
    public oapi_field_list() {
    }

    /**
     * Shares element references with s; the fields themselves are not copied.
     */
    public oapi_field_list(oapi_field_list s) {
        oapi_field[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
    }

    public oapi_field_list(oapi_field[] a) {
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_field_list(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(int index, oapi_field element) {
        inner.add(index, element);
    }

    public boolean add(oapi_field v) {
        return inner.add(v);
    }

    /**
     * Always returns true, even when s adds nothing.
     */
    public boolean addAll(oapi_field_list s) {
        oapi_field[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
        return true;
    }

    public boolean contains(oapi_field v) {
        return inner.contains(v);
    }

    public oapi_field get(int index) {
        return (oapi_field) inner.get(index);
    }

    public oapi_field[] get() {
        return this.toArray();
    }

    public int indexOf(oapi_field v) {
        return inner.indexOf(v);
    }

    public oapi_field remove(int index) {
        return (oapi_field) inner.remove(index);
    }

    /**
     * A null element is ignored: the slot is unchanged and null comes back instead of the previous
     * field.
     */
    public oapi_field set(int index, oapi_field element) {
        if (element == null) {
            return null;
        }
        return (oapi_field) inner.set(index, element);
    }

    /**
     * The clear runs first, so passing null empties the list.
     */
    public void set(oapi_field[] a) {
        this.clear();
        if (a == null) {
            return;
        }
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_field[] toArray() {
        return (oapi_field[]) inner.toArray(new oapi_field[0]);
    }

    public oapi_field_list deepClone() throws XDRException {
        return oapi_field_list.decode(this.encode());
    }

    public static oapi_field_list decode(byte[] buf) throws XDRException {
        oapi_field_list tmp = new oapi_field_list();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        // Example: two fields encode as count 2, then each field's flagged members in turn; an
        // empty list is just count 0.
        XDRint.sencode(s, inner.size());
        for (int i = 0; i < inner.size(); ++i) {
            ((oapi_field) inner.get(i)).encode(s);
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        this.clear();
        // A count of zero or less leaves the list empty.
        int len = XDRint.sdecode(s);
        for (int i = 0; i < len; ++i) {
            oapi_field temp = new oapi_field();
            temp.decode(s);
            inner.add(temp);
        }
    }
}
