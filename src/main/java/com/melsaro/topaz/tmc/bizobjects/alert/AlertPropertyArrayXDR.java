/*
 * Keeps an ordered sequence of AlertPropertyXDR objects in the inherited inner list and moves it
 * to and from XDR form. List-style methods pass straight to inner and cast what comes back. On the
 * wire the sequence is an XDR int count followed by each property's own encoding, and decode
 * consumes exactly that layout, so encode and decode must be kept in step. deepClone uses the byte
 * form to produce a copy that shares no property objects with the original.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

public class AlertPropertyArrayXDR extends XDRSequence {
    public AlertPropertyArrayXDR() {
    }

    /**
     * The copy holds the same AlertPropertyXDR objects as s, not copies of them.
     */
    public AlertPropertyArrayXDR(AlertPropertyArrayXDR s) {
        AlertPropertyXDR[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
    }

    public AlertPropertyArrayXDR(AlertPropertyXDR[] a) {
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public AlertPropertyArrayXDR(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(int index, AlertPropertyXDR element) {
        inner.add(index, element);
    }

    public boolean add(AlertPropertyXDR v) {
        return inner.add(v);
    }

    public boolean addAll(AlertPropertyArrayXDR s) {
        return this.addAll(inner.size(), s);
    }

    /**
     * Inserts in order from index, e.g. index 0 with two properties puts them at 0 and 1 and
     * shifts the existing ones right. The snapshot makes adding a sequence into itself work.
     * Always returns true.
     */
    public boolean addAll(int index, AlertPropertyArrayXDR s) {
        AlertPropertyXDR[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(index + i, u[i]);
        }
        return true;
    }

    public boolean contains(AlertPropertyXDR v) {
        return inner.contains(v);
    }

    public AlertPropertyXDR get(int index) {
        return (AlertPropertyXDR) inner.get(index);
    }

    public AlertPropertyXDR[] get() {
        return this.toArray();
    }

    public int indexOf(AlertPropertyXDR v) {
        return inner.indexOf(v);
    }

    public int lastIndexOf(AlertPropertyXDR v) {
        return inner.lastIndexOf(v);
    }

    public AlertPropertyXDR remove(int index) {
        return (AlertPropertyXDR) inner.remove(index);
    }

    /**
     * Passing null is a no-op that returns null; a non-null element replaces the one at index,
     * which is returned.
     */
    public AlertPropertyXDR set(int index, AlertPropertyXDR element) {
        if (element == null) {
            return null;
        } else {
            return (AlertPropertyXDR) inner.set(index, element);
        }
    }

    /**
     * A null array empties the sequence, because clear runs before the check.
     */
    public void set(AlertPropertyXDR[] a) {
        this.clear();
        if (a == null) {
            return;
        }
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    /**
     * Goes through bytes, so the result holds newly decoded AlertPropertyXDR objects.
     */
    public AlertPropertyArrayXDR deepClone() throws XDRException {
        return AlertPropertyArrayXDR.decode(this.encode());
    }

    public AlertPropertyXDR[] toArray() {
        // The cast is valid because the supplied AlertPropertyXDR[0] fixes the runtime type of the
        // returned array.
        return (AlertPropertyXDR[]) inner.toArray(new AlertPropertyXDR[0]);
    }

    public static AlertPropertyArrayXDR decode(byte[] buf) throws XDRException {
        AlertPropertyArrayXDR tmp = new AlertPropertyArrayXDR();
        XDRMemInputStream s = new XDRMemInputStream(buf);
        tmp.decode(s);
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        // Writing the size first lets decode know how many properties to read back.
        XDRint.sencode(s, inner.size()); // encode array length
        for (int i = 0; i < inner.size(); ++i) {
            ((AlertPropertyXDR) inner.get(i)).encode(s); // encode array elements
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        // Existing contents are dropped before reading, so the decoded sequence is exactly what
        // the stream held.
        this.clear();
        int len = XDRint.sdecode(s); // decode array length
        for (int i = 0; i < len; ++i) {
            AlertPropertyXDR temp = new AlertPropertyXDR(); // create array element
            temp.decode(s); // decode array element
            inner.add(temp); // add element to array
        }
    }
}
