/*
 * Represents an expression as a recursive tree. element (bit 0) holds a leaf value, function (bit
 * 1) holds a code, and arguments (bit 2) holds a list of child trees. Presence bits in bitmasks[0]
 * decide which fields are written. Encoding a node writes its flagged fields and, through the
 * argument list, every child in turn, so a whole tree serializes depth-first and decodes back in
 * that same order. deepClone uses this to copy the full tree.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * An expression: a leaf holds its element (a field name as string, or a constant); a node holds its function code and the argument expressions.
 */
public class oapi_expression_tree extends XDRStruct {

    private Variant element;
    private int function;
    private oapi_expression_tree_list arguments;

    public oapi_expression_tree() {
        // The single mask int covers the three fields and must exist before setters run.
        bitmasks = new int[1];
    }

    public oapi_expression_tree(Variant element, int function, oapi_expression_tree_list arguments) {
        this();
        set_element(element);
        set_function(function);
        set_arguments(arguments);
    }
    public oapi_expression_tree(Variant element, int function) {
        this();
        set_element(element);
        set_function(function);
    }
    public oapi_expression_tree(Variant element) {
        this();
        set_element(element);
    }

    public boolean is_element_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public Variant get_element() {
        return element;
    }

    /**
     * Null is ignored, so bit 0 is set only with a non-null element, which encode32Fields relies
     * on.
     */
    public oapi_expression_tree set_element(Variant v) {
        if (v != null) {
            this.element = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_element() {
        bitmasks[0] &= ~(1 << 0);
        this.element = null;
    }


    public boolean is_function_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public int get_function() {
        return function;
    }

    public oapi_expression_tree set_function(int v) {
        this.function = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    /**
     * function keeps its stored code; only the flag that sends it is removed.
     */
    public void clear_function() {
        bitmasks[0] &= ~(1 << 1);
    }


    public boolean is_arguments_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public oapi_expression_tree_list get_arguments() {
        return arguments;
    }

    /**
     * The list is kept by reference, so children added to it later become part of this node and of
     * its next encoding.
     */
    public oapi_expression_tree set_arguments(oapi_expression_tree_list v) {
        if (v != null) {
            this.arguments = v;
            bitmasks[0] |= (1 << 2);
        }
        return this;
    }

    public void clear_arguments() {
        bitmasks[0] &= ~(1 << 2);
        this.arguments = null;
    }

    /**
     * Resets the flags and drops both references; the function int stays but reads as unset.
     */
    public void clear() {
        clearBitmasks();
        this.element = null;
        this.arguments = null;
    }

    protected int getFieldsNumber() {
        return 3;
    }

    public static oapi_expression_tree decode(byte[] stream) throws XDRException {
        oapi_expression_tree r = new oapi_expression_tree();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    /**
     * Example: a node with function and arguments set has bitmask 2 + 4 = 6. The function code is
     * written, then the argument count and each child tree in full. A leaf with only element set
     * has bitmask 1.
     */
    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                element.encode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                XDRint.sencode(s, function);
            }
            if ((bitmask & (1 << 2)) != 0) {
                arguments.encode(s);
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
                element = new Variant();
                element.decode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                function = XDRint.sdecode(s);
            }
            if ((bitmask & (1 << 2)) != 0) {
                // The list builds and decodes a new oapi_expression_tree for each argument, so
                // nesting depth in the bytes becomes recursion depth here.
                arguments = new oapi_expression_tree_list();
                arguments.decode(s);
            }
            break;
        default:
            break;
        }
    }

    public oapi_expression_tree deepClone() throws XDRException {
        return oapi_expression_tree.decode(this.encode());
    }
}
