/*
 * Typed list of sample_t stored in the XDRSequence backing list inner, with XDR encoding and
 * cloning by round trip. encode writes the element count, then each element. decode clears the
 * list first, reads that count back and builds a new sample_t for each element.
 */
package com.melsaro.infra.drvtools;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of sample_t, encoded as an int count followed by each element in order.
 */
public class sample_array_t extends XDRSequence {
    public sample_array_t() {
    }

    public sample_array_t(sample_array_t s) {
        // Copies element references only, so both lists share the same sample_t objects.
        sample_t[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
    }

    public sample_array_t(sample_t[] a) {
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public sample_array_t(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(int index, sample_t element) {
        inner.add(index, element);
    }

    public boolean add(sample_t v) {
        return inner.add(v);
    }

    public boolean contains(sample_t v) {
        return inner.contains(v);
    }

    public sample_t get(int index) {
        return (sample_t) inner.get(index);
    }

    public sample_t[] get() {
        return this.toArray();
    }

    public int indexOf(sample_t v) {
        return inner.indexOf(v);
    }

    public sample_t remove(int index) {
        return (sample_t) inner.remove(index);
    }

    public sample_t set(int index, sample_t element) {
        // A null element leaves the slot unchanged and returns null rather than the previous
        // element.
        if (element == null) {
            return null;
        }
        return (sample_t) inner.set(index, element);
    }

    public void set(sample_t[] a) {
        // Cleared before the null check, so set(null) leaves an empty list.
        this.clear();
        if (a == null) {
            return;
        }
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public sample_t[] toArray() {
        return (sample_t[]) inner.toArray(new sample_t[0]);
    }

    public sample_array_t deepClone() throws XDRException {
        // Serialises to bytes and decodes them, so every element of the copy is a new object; an
        // element that fails to encode makes the clone throw XDRException.
        return sample_array_t.decode(this.encode());
    }

    public static sample_array_t decode(byte[] buf) throws XDRException {
        sample_array_t tmp = new sample_array_t();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        // The count comes first so decode knows how many elements to read; an empty list encodes
        // as just the count 0.
        XDRint.sencode(s, inner.size());
        for (int i = 0; i < inner.size(); ++i) {
            ((sample_t) inner.get(i)).encode(s);
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        // Clearing first makes decoding into a used list replace its contents instead of appending
        // to them.
        this.clear();
        int len = XDRint.sdecode(s);
        for (int i = 0; i < len; ++i) {
            sample_t temp = new sample_t();
            temp.decode(s);
            inner.add(temp);
        }
    }
}
