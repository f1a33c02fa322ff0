/*
 * Holds rows of a table, each row an oapi_variant_list, in the list kept by XDRSequence. Encoding
 * nests the two list formats: the row count, then for each row its own cell count and cells. For
 * example, two rows of three cells give the int 2, then the int 3 and three Variants, then the int
 * 3 and three more. decode rebuilds every row as a new oapi_variant_list, and deepClone copies
 * through those bytes.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of oapi_variant_list, encoded as an int count followed by each element in order.
 */
public class oapi_variant_matrix extends XDRSequence {
    public oapi_variant_matrix() {
    }

    /**
     * Copies the row references of s in order; s must not be null.
     */
    public oapi_variant_matrix(oapi_variant_matrix s) {
        oapi_variant_list[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
    }

    public oapi_variant_matrix(oapi_variant_list[] a) {
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_variant_matrix(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(int index, oapi_variant_list element) {
        inner.add(index, element);
    }

    public boolean add(oapi_variant_list v) {
        return inner.add(v);
    }

    /**
     * Appends all rows of s in order; true is returned whatever s contained.
     */
    public boolean addAll(oapi_variant_matrix s) {
        oapi_variant_list[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
        return true;
    }

    public boolean contains(oapi_variant_list v) {
        return inner.contains(v);
    }

    public oapi_variant_list get(int index) {
        return (oapi_variant_list) inner.get(index);
    }

    public oapi_variant_list[] get() {
        return this.toArray();
    }

    public int indexOf(oapi_variant_list v) {
        return inner.indexOf(v);
    }

    public oapi_variant_list remove(int index) {
        return (oapi_variant_list) inner.remove(index);
    }

    /**
     * A null row is refused: the matrix is unchanged and null is returned.
     */
    public oapi_variant_list set(int index, oapi_variant_list element) {
        if (element == null) {
            return null;
        }
        return (oapi_variant_list) inner.set(index, element);
    }

    /**
     * Replaces all rows; the matrix is cleared before the null check, so a null array empties it.
     */
    public void set(oapi_variant_list[] a) {
        this.clear();
        if (a == null) {
            return;
        }
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_variant_list[] toArray() {
        return (oapi_variant_list[]) inner.toArray(new oapi_variant_list[0]);
    }

    /**
     * Each row of the copy is a newly decoded oapi_variant_list, so changing the copy's cells does
     * not touch this matrix.
     */
    public oapi_variant_matrix deepClone() throws XDRException {
        return oapi_variant_matrix.decode(this.encode());
    }

    public static oapi_variant_matrix decode(byte[] buf) throws XDRException {
        oapi_variant_matrix tmp = new oapi_variant_matrix();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        XDRint.sencode(s, inner.size());
        for (int i = 0; i < inner.size(); ++i) {
            ((oapi_variant_list) inner.get(i)).encode(s);
        }
    }

    /**
     * Clearing first replaces any previous rows. Rows may differ in length because each row reads
     * its own count; a row count of 0 or below gives an empty matrix.
     */
    public void decode(XDRInputStream s) throws XDRException {
        this.clear();
        int len = XDRint.sdecode(s);
        for (int i = 0; i < len; ++i) {
            oapi_variant_list temp = new oapi_variant_list();
            temp.decode(s);
            inner.add(temp);
        }
    }
}
