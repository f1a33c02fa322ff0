/*
 * Stores the argument list of an expression node as an ordered, typed wrapper over the inherited
 * inner collection. Each typed method forwards to inner and casts back. encode writes the size and
 * then each tree, which in turn writes its own children. decode clears the list and reads the same
 * layout, so it and encode must stay in step. deepClone builds a separate copy by encoding and
 * then decoding.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of oapi_expression_tree, encoded as an int count followed by each element in order.
 */
public class oapi_expression_tree_list extends XDRSequence {
    public oapi_expression_tree_list() {
    }

    /**
     * Copies references, not trees, so the new list shares its elements with s.
     */
    public oapi_expression_tree_list(oapi_expression_tree_list s) {
        oapi_expression_tree[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
    }

    /**
     * a must be non-null; unlike set(oapi_expression_tree[]), this constructor has no null check.
     */
    public oapi_expression_tree_list(oapi_expression_tree[] a) {
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_expression_tree_list(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(int index, oapi_expression_tree element) {
        inner.add(index, element);
    }

    public boolean add(oapi_expression_tree v) {
        return inner.add(v);
    }

    /**
     * Appends s's trees by reference in order and returns true on every call.
     */
    public boolean addAll(oapi_expression_tree_list s) {
        oapi_expression_tree[] u = s.toArray();
        for (int i = 0; i < u.length; ++i) {
            this.add(u[i]);
        }
        return true;
    }

    public boolean contains(oapi_expression_tree v) {
        return inner.contains(v);
    }

    public oapi_expression_tree get(int index) {
        return (oapi_expression_tree) inner.get(index);
    }

    public oapi_expression_tree[] get() {
        return this.toArray();
    }

    public int indexOf(oapi_expression_tree v) {
        return inner.indexOf(v);
    }

    public oapi_expression_tree remove(int index) {
        return (oapi_expression_tree) inner.remove(index);
    }

    /**
     * A null element is ignored: the slot stays unchanged and null is returned instead of the
     * replaced tree.
     */
    public oapi_expression_tree set(int index, oapi_expression_tree element) {
        if (element == null) {
            return null;
        }
        return (oapi_expression_tree) inner.set(index, element);
    }

    /**
     * Replaces the whole contents; a null array leaves the list empty because the clear happens
     * first.
     */
    public void set(oapi_expression_tree[] a) {
        this.clear();
        if (a == null) {
            return;
        }
        for (int i = 0; i < a.length; ++i) {
            this.add(a[i]);
        }
    }

    public oapi_expression_tree[] toArray() {
        return (oapi_expression_tree[]) inner.toArray(new oapi_expression_tree[0]);
    }

    public oapi_expression_tree_list deepClone() throws XDRException {
        return oapi_expression_tree_list.decode(this.encode());
    }

    public static oapi_expression_tree_list decode(byte[] buf) throws XDRException {
        oapi_expression_tree_list tmp = new oapi_expression_tree_list();
        tmp.decode(new XDRMemInputStream(buf));
        return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
        // Example: a node with two leaf arguments writes count 2, then the first leaf's encoding,
        // then the second's.
        XDRint.sencode(s, inner.size());
        for (int i = 0; i < inner.size(); ++i) {
            ((oapi_expression_tree) inner.get(i)).encode(s);
        }
    }

    public void decode(XDRInputStream s) throws XDRException {
        // Clearing first means decoding into a reused list replaces its contents instead of
        // extending them.
        this.clear();
        int len = XDRint.sdecode(s);
        for (int i = 0; i < len; ++i) {
            oapi_expression_tree temp = new oapi_expression_tree();
            temp.decode(s);
            inner.add(temp);
        }
    }
}
