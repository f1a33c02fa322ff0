package com.melsaro.infra.xdr_utils;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;

/**
 * Typed list of PropertyBag, encoded as an int count followed by each element in order.
 */
public class prop_bag_array extends XDRSequence {
    public prop_bag_array() {
    }

    /**
     * Copies the references only, so both lists share the same bags; deepClone gives separate
     * copies.
     */
    public prop_bag_array(prop_bag_array s) {
        PropertyBag[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
    }

    public prop_bag_array(PropertyBag[] a) {
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public prop_bag_array(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(int index, PropertyBag element) {
        inner.add(index, element);
    }

    public boolean add(PropertyBag v) {
        return inner.add(v);
    }

    public boolean contains(PropertyBag v) {
        return inner.contains(v);
    }

    public PropertyBag get(int index) {
        return (PropertyBag) inner.get(index);
    }

    public PropertyBag[] get() {
        return this.toArray();
    }

    public int indexOf(PropertyBag v) {
        return inner.indexOf(v);
    }

    public PropertyBag remove(int index) {
        return (PropertyBag) inner.remove(index);
    }

    public PropertyBag set(int index, PropertyBag element) {
        // A null element leaves the list unchanged and returns null without checking the index.
        if (element == null) {
            return null;
        }
        return (PropertyBag) inner.set(index, element);
    }

    public void set(PropertyBag[] a) {
        this.clear();
        // null leaves the list empty.
        if (a == null) {
            return;
        }
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public PropertyBag[] toArray() {
        // The zero-length array makes toArray build a PropertyBag[] of the list's size.
        return (PropertyBag[]) inner.toArray(new PropertyBag[0]);
    }

    public prop_bag_array deepClone() throws XDRException {
        // Deep copy through an encode and decode round trip, so each bag must be able to encode.
        return prop_bag_array.decode(this.encode());
    }

    public static prop_bag_array decode(byte[] buf) throws XDRException {
        prop_bag_array tmp = new prop_bag_array();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        // Element count first, then each bag in order, the layout decode reads back.
        XDRint.sencode(s, inner.size());
        for (int i = 0; i < inner.size(); ++i) {
            ((PropertyBag) inner.get(i)).encode(s);
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        // Replaces the current content instead of appending to it.
        this.clear();
        // len is read from the stream; a negative value makes the loop read no elements.
        int len = XDRint.sdecode(s);
        for (int i = 0; i < len; ++i) {
            PropertyBag temp = new PropertyBag();
            temp.decode(s);
            inner.add(temp);
        }
    }
}
