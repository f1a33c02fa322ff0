/*
 * Describes one selected output column with four optional fields flagged in bitmasks[0]:
 * expression_tree at bit 0, alias at 1, order at 2 and order_priority at 3. Setters store a value
 * and raise its bit, and clear_ methods lower it. encode32Fields and decode32Fields handle only
 * flagged fields, in ascending bit order, which is the byte layout both sides depend on. The
 * expression is a nested struct encoded in place, so a field's bytes contain its whole expression
 * tree. The constructors fill a leading prefix of the four fields, in that order.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A selected field of a query: its expression, the column alias, and its sort order and sort priority (0 when the query is not sorted by it).
 */
public class oapi_field extends XDRStruct {

    private oapi_expression_tree expression_tree;
    private String alias;
    private int order;
    private int order_priority;

    public oapi_field() {
        // One int of presence bits covers the four fields; the other constructors call this()
        // first so setters have it.
        bitmasks = new int[1];
    }

    public oapi_field(oapi_expression_tree expression_tree, String alias, int order, int order_priority) {
        this();
        set_expression_tree(expression_tree);
        set_alias(alias);
        set_order(order);
        set_order_priority(order_priority);
    }
    /**
     * Leaves order_priority unset, so it is left out of the encoding instead of being sent as 0.
     */
    public oapi_field(oapi_expression_tree expression_tree, String alias, int order) {
        this();
        set_expression_tree(expression_tree);
        set_alias(alias);
        set_order(order);
    }
    public oapi_field(oapi_expression_tree expression_tree, String alias) {
        this();
        set_expression_tree(expression_tree);
        set_alias(alias);
    }
    public oapi_field(oapi_expression_tree expression_tree) {
        this();
        set_expression_tree(expression_tree);
    }

    public boolean is_expression_tree_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public oapi_expression_tree get_expression_tree() {
        return expression_tree;
    }

    /**
     * Null is ignored, which keeps bit 0 off whenever expression_tree is null, since
     * encode32Fields calls its encode without a check.
     */
    public oapi_field set_expression_tree(oapi_expression_tree v) {
        if (v != null) {
            this.expression_tree = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_expression_tree() {
        bitmasks[0] &= ~(1 << 0);
        this.expression_tree = null;
    }


    public boolean is_alias_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public String get_alias() {
        return alias;
    }

    /**
     * A null alias is dropped without effect; clear_alias is the way to remove one.
     */
    public oapi_field set_alias(String v) {
        if (v != null) {
            this.alias = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_alias() {
        bitmasks[0] &= ~(1 << 1);
        this.alias = null;
    }


    public boolean is_order_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public int get_order() {
        return order;
    }

    /**
     * Any int, including 0, marks order as present.
     */
    public oapi_field set_order(int v) {
        this.order = v;
        bitmasks[0] |= (1 << 2);
        return this;
    }

    /**
     * The stored order value survives; only its flag is removed, so it is no longer encoded.
     */
    public void clear_order() {
        bitmasks[0] &= ~(1 << 2);
    }


    public boolean is_order_priority_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public int get_order_priority() {
        return order_priority;
    }

    public oapi_field set_order_priority(int v) {
        this.order_priority = v;
        bitmasks[0] |= (1 << 3);
        return this;
    }

    public void clear_order_priority() {
        bitmasks[0] &= ~(1 << 3);
    }

    /**
     * Drops the two references and all flags; order and order_priority keep their ints but read as
     * unset.
     */
    public void clear() {
        clearBitmasks();
        this.expression_tree = null;
        this.alias = null;
    }

    protected int getFieldsNumber() {
        return 4;
    }

    public static oapi_field decode(byte[] stream) throws XDRException {
        oapi_field r = new oapi_field();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    /**
     * Example: a field with an expression and an alias but no sort data has bitmask 1 + 2 = 3, so
     * the expression tree is written, then the alias string. Setting order as well gives 7 and
     * appends the order int.
     */
    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                expression_tree.encode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                XDRString.sencode(s, alias);
            }
            if ((bitmask & (1 << 2)) != 0) {
                XDRint.sencode(s, order);
            }
            if ((bitmask & (1 << 3)) != 0) {
                XDRint.sencode(s, order_priority);
            }
            break;
        default:
            break;
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                // A new tree is built on each decode, so the field never reuses a tree it held
                // before.
                expression_tree = new oapi_expression_tree();
                expression_tree.decode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                alias = XDRString.sdecode(s);
            }
            if ((bitmask & (1 << 2)) != 0) {
                order = XDRint.sdecode(s);
            }
            if ((bitmask & (1 << 3)) != 0) {
                order_priority = XDRint.sdecode(s);
            }
            break;
        default:
            break;
        }
    }

    public oapi_field deepClone() throws XDRException {
        return oapi_field.decode(this.encode());
    }
}
