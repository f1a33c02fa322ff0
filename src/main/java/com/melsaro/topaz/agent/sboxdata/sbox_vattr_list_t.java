/*
 * Keeps report lines as an ordered list of sbox_vattr_t in the inherited inner collection and
 * converts it to and from XDR. encode writes the count and then each line in order. decode empties
 * the list, reads the count and decodes that many lines, so a round trip keeps both order and
 * length.
 */
package com.melsaro.topaz.agent.sboxdata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * The lines of a verification report, in order.
 */
public class sbox_vattr_list_t extends XDRSequence {
    public sbox_vattr_list_t() {
    }

    public sbox_vattr_list_t(sbox_vattr_t[] a) {
        // Elements are added one by one in array order; a null array throws NullPointerException.
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public boolean add(sbox_vattr_t v) {
        return inner.add(v);
    }

    public sbox_vattr_t get(int index) {
        return (sbox_vattr_t) inner.get(index);
    }

    public sbox_vattr_t[] get() {
        return (sbox_vattr_t[]) inner.toArray(new sbox_vattr_t[0]);
    }

    public static sbox_vattr_list_t decode(byte[] buf) throws XDRException {
        sbox_vattr_list_t tmp = new sbox_vattr_list_t();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        XDRint.sencode(s, inner.size());
        // Lines go out in list order after the count, matching the read loop in decode.
        for (int i = 0; i < inner.size(); ++i) {
            ((sbox_vattr_t) inner.get(i)).encode(s);
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        // Clearing first makes a repeated decode replace the lines instead of adding to them.
        this.clear();
        int len = XDRint.sdecode(s);
        // A count of 0 or below gives an empty list; each line is read from the stream right after
        // the one before it.
        for (int i = 0; i < len; ++i) {
            sbox_vattr_t temp = new sbox_vattr_t();
            temp.decode(s);
            inner.add(temp);
        }
    }
}
