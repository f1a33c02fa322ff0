/*
 * Stores an ordered run of AlertRecipientXDR entries in the inherited inner list and serializes it
 * with XDR. The typed operations delegate to inner and cast each result to AlertRecipientXDR.
 * encode emits an XDR int holding the size and then every recipient's encoding in list order, and
 * decode reads the size and rebuilds that many recipients, so their formats must match. deepClone
 * relies on that round trip to yield a copy built from new recipient objects.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

public class AlertRecipientArrayXDR extends XDRSequence {
    public AlertRecipientArrayXDR() {
    }

    /**
     * Shares recipient objects with s; only the list itself is new.
     */
    public AlertRecipientArrayXDR(AlertRecipientArrayXDR s) {
        AlertRecipientXDR[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
    }

    public AlertRecipientArrayXDR(AlertRecipientXDR[] a) {
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public AlertRecipientArrayXDR(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(int index, AlertRecipientXDR element) {
        inner.add(index, element);
    }

    public boolean add(AlertRecipientXDR v) {
        return inner.add(v);
    }

    public boolean addAll(AlertRecipientArrayXDR s) {
        return this.addAll(inner.size(), s);
    }

    /**
     * Recipients keep their relative order: with index 1 and entries A, B the result has A at 1
     * and B at 2. Reading from a snapshot allows s to be this sequence. The return value is true
     * in every case.
     */
    public boolean addAll(int index, AlertRecipientArrayXDR s) {
        AlertRecipientXDR[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(index + i, u[i]);
        }
        return true;
    }

    public boolean contains(AlertRecipientXDR v) {
        return inner.contains(v);
    }

    public AlertRecipientXDR get(int index) {
        return (AlertRecipientXDR) inner.get(index);
    }

    public AlertRecipientXDR[] get() {
        return this.toArray();
    }

    public int indexOf(AlertRecipientXDR v) {
        return inner.indexOf(v);
    }

    public int lastIndexOf(AlertRecipientXDR v) {
        return inner.lastIndexOf(v);
    }

    public AlertRecipientXDR remove(int index) {
        return (AlertRecipientXDR) inner.remove(index);
    }

    /**
     * A null element leaves the list untouched and yields null; otherwise the displaced recipient
     * is returned.
     */
    public AlertRecipientXDR set(int index, AlertRecipientXDR element) {
        if (element == null) {
            return null;
        } else {
            return (AlertRecipientXDR) inner.set(index, element);
        }
    }

    /**
     * Clearing happens first, so passing null leaves an empty sequence.
     */
    public void set(AlertRecipientXDR[] a) {
        this.clear();
        if (a == null) {
            return;
        }
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    /**
     * The copy is decoded from bytes, giving new AlertRecipientXDR objects rather than shared
     * ones.
     */
    public AlertRecipientArrayXDR deepClone() throws XDRException {
        return AlertRecipientArrayXDR.decode(this.encode());
    }

    /**
     * Supplying an AlertRecipientXDR[0] gives the returned array the element type the cast
     * expects.
     */
    public AlertRecipientXDR[] toArray() {
        return (AlertRecipientXDR[]) inner.toArray(new AlertRecipientXDR[0]);
    }

    public static AlertRecipientArrayXDR decode(byte[] buf) throws XDRException {
        AlertRecipientArrayXDR tmp = new AlertRecipientArrayXDR();
        XDRMemInputStream s = new XDRMemInputStream(buf);
        tmp.decode(s);
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        // With no entries, the output is just the count 0, which decode reads back as an empty
        // sequence.
        XDRint.sencode(s, inner.size()); // encode array length
        for (int i = 0; i < inner.size(); ++i) {
            ((AlertRecipientXDR) inner.get(i)).encode(s); // encode array elements
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        // Clearing before the loop keeps earlier entries from surviving a decode.
        this.clear();
        int len = XDRint.sdecode(s); // decode array length
        for (int i = 0; i < len; ++i) {
            AlertRecipientXDR temp = new AlertRecipientXDR(); // create array element
            temp.decode(s); // decode array element
            inner.add(temp); // add element to array
        }
    }
}
