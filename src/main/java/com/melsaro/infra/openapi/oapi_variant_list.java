/*
 * Holds Variant values in the list kept by XDRSequence with typed add, get, set and remove
 * methods. The wire form is an XDR int count followed by each Variant's own encoding in list
 * order. decode reverses it into a cleared list, and deepClone runs the two back to back to copy
 * the list.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of Variant, encoded as an int count followed by each element in order.
 */
public class oapi_variant_list extends XDRSequence {
    public oapi_variant_list() {
    }

    /**
     * Adds the elements of s one at a time in order; s must not be null.
     */
    public oapi_variant_list(oapi_variant_list s) {
        Variant[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
    }

    public oapi_variant_list(Variant[] a) {
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_variant_list(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(int index, Variant element) {
        inner.add(index, element);
    }

    public boolean add(Variant v) {
        return inner.add(v);
    }

    /**
     * Appends each element of s in order; the result is true in every case, even when s is empty.
     */
    public boolean addAll(oapi_variant_list s) {
        Variant[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
        return true;
    }

    public boolean contains(Variant v) {
        return inner.contains(v);
    }

    public Variant get(int index) {
        return (Variant) inner.get(index);
    }

    public Variant[] get() {
        return this.toArray();
    }

    public int indexOf(Variant v) {
        return inner.indexOf(v);
    }

    public Variant remove(int index) {
        return (Variant) inner.remove(index);
    }

    /**
     * Passing null leaves the slot untouched and returns null instead of the replaced value.
     */
    public Variant set(int index, Variant element) {
        if (element == null) {
            return null;
        }
        return (Variant) inner.set(index, element);
    }

    /**
     * Clears first, so a null array results in an empty list rather than keeping the old values.
     */
    public void set(Variant[] a) {
        this.clear();
        if (a == null) {
            return;
        }
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public Variant[] toArray() {
        return (Variant[]) inner.toArray(new Variant[0]);
    }

    /**
     * The copy holds Variants freshly decoded from this list's bytes, not the same objects.
     */
    public oapi_variant_list deepClone() throws XDRException {
        return oapi_variant_list.decode(this.encode());
    }

    public static oapi_variant_list decode(byte[] buf) throws XDRException {
        oapi_variant_list tmp = new oapi_variant_list();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        XDRint.sencode(s, inner.size());
        for (int i = 0; i < inner.size(); ++i) {
            ((Variant) inner.get(i)).encode(s);
        }
    }

    /**
     * Clears before reading, so the list ends up with exactly the decoded values. A count of 0 or
     * below reads nothing; a count of 3 reads three Variants in stream order.
     */
    public void decode(XDRInputStream s) throws XDRException {
        this.clear();
        int len = XDRint.sdecode(s);
        for (int i = 0; i < len; ++i) {
            Variant temp = new Variant();
            temp.decode(s);
            inner.add(temp);
        }
    }
}
