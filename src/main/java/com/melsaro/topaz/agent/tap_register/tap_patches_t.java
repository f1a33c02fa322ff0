/*
 * Holds a list of patch name strings and serializes it as an XDR int count followed by each string
 * in list order; decode reads the same layout back.
 */
package com.melsaro.topaz.agent.tap_register;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * The names of the patches installed on a host.
 */
public class tap_patches_t extends XDRSequence {
    public tap_patches_t() {
    }

    public tap_patches_t(String[] a) {
        // A null array fails here with a NullPointerException when its length is read.
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public boolean add(String v) {
        return inner.add(v);
    }

    public String get(int index) {
        return (String) inner.get(index);
    }

    public String[] get() {
        return (String[]) inner.toArray(new String[0]);
    }

    public static tap_patches_t decode(byte[] buf) throws XDRException {
        tap_patches_t tmp = new tap_patches_t();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        XDRint.sencode(s, inner.size());
        for (int i = 0; i < inner.size(); ++i) {
            XDRString.sencode(s, (String) inner.get(i));
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        // Clearing first means that decoding into a used sequence replaces its contents instead of
        // appending to them.
        this.clear();
        // A count of 0 or less reads no strings and leaves the sequence empty; a count of 2 reads
        // exactly two strings.
        int len = XDRint.sdecode(s);
        for (int i = 0; i < len; ++i) {
            inner.add(XDRString.sdecode(s));
        }
    }
}
