/*
 * Keeps an ordered list of tap_ucounter_t in the inherited inner collection, with typed add and
 * get methods, and converts the list to and from XDR. encode writes the element count as an XDR
 * int and then each element. decode empties the list, reads the count and decodes that many
 * elements from the same stream.
 */
package com.melsaro.topaz.agent.protodata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * The version counters of the units of an agent.
 */
public class tap_ucounters_t extends XDRSequence {
    public tap_ucounters_t() {
    }

    public tap_ucounters_t(tap_ucounter_t[] a) {
        // A null array throws NullPointerException when its length is read.
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public boolean add(tap_ucounter_t v) {
        return inner.add(v);
    }

    public tap_ucounter_t get(int index) {
        // The cast holds because add accepts only tap_ucounter_t.
        return (tap_ucounter_t) inner.get(index);
    }

    public tap_ucounter_t[] get() {
        return (tap_ucounter_t[]) inner.toArray(new tap_ucounter_t[0]);
    }

    public static tap_ucounters_t decode(byte[] buf) throws XDRException {
        tap_ucounters_t tmp = new tap_ucounters_t();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        XDRint.sencode(s, inner.size());
        // Elements are encoded in list order, which is the order decode restores.
        for (int i = 0; i < inner.size(); ++i) {
            ((tap_ucounter_t) inner.get(i)).encode(s);
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        // Clearing first makes decode replace the contents instead of appending to them.
        this.clear();
        int len = XDRint.sdecode(s);
        // A count of 0 or less leaves the list empty.
        for (int i = 0; i < len; ++i) {
            tap_ucounter_t temp = new tap_ucounter_t();
            temp.decode(s);
            inner.add(temp);
        }
    }
}
