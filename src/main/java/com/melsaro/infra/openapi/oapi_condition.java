/*
 * XDR struct for a query condition with seven optional fields, marked present by bits 0 to 6 of
 * bitmasks[0] in declaration order. Object setters skip null, while the two int setters always
 * mark their bit. The constructors call the setters in order, so any fields they leave out stay
 * unset. encode32Fields and decode32Fields write and read exactly the marked fields in bit order,
 * nesting condition lists, expression trees and a sub-query through their own encode and decode.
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
 * A query condition. A node joins condition_list with logical_operation; a leaf compares left_entity by condition_op with right_entities or with the result of right_query; condition_string holds a condition given as text.
 */
public class oapi_condition extends XDRStruct {

    private int logical_operation;
    private oapi_condition_list condition_list;
    private oapi_expression_tree left_entity;
    private int condition_op;
    private oapi_expression_tree_list right_entities;
    private oapi_query right_query;
    private String condition_string;

    public oapi_condition() {
        // A single word holds all seven presence bits.
        bitmasks = new int[1];
    }

    /**
     * Null object arguments leave their bits clear, so passing null is the same as omitting that
     * field.
     */
    public oapi_condition(int logical_operation, oapi_condition_list condition_list, oapi_expression_tree left_entity, int condition_op, oapi_expression_tree_list right_entities, oapi_query right_query, String condition_string) {
        this();
        set_logical_operation(logical_operation);
        set_condition_list(condition_list);
        set_left_entity(left_entity);
        set_condition_op(condition_op);
        set_right_entities(right_entities);
        set_right_query(right_query);
        set_condition_string(condition_string);
    }
    /**
     * Each shorter overload drops trailing arguments, and their bits remain clear; for example
     * oapi_condition(op) marks only logical_operation.
     */
    public oapi_condition(int logical_operation, oapi_condition_list condition_list, oapi_expression_tree left_entity, int condition_op, oapi_expression_tree_list right_entities, oapi_query right_query) {
        this();
        set_logical_operation(logical_operation);
        set_condition_list(condition_list);
        set_left_entity(left_entity);
        set_condition_op(condition_op);
        set_right_entities(right_entities);
        set_right_query(right_query);
    }
    public oapi_condition(int logical_operation, oapi_condition_list condition_list, oapi_expression_tree left_entity, int condition_op, oapi_expression_tree_list right_entities) {
        this();
        set_logical_operation(logical_operation);
        set_condition_list(condition_list);
        set_left_entity(left_entity);
        set_condition_op(condition_op);
        set_right_entities(right_entities);
    }
    public oapi_condition(int logical_operation, oapi_condition_list condition_list, oapi_expression_tree left_entity, int condition_op) {
        this();
        set_logical_operation(logical_operation);
        set_condition_list(condition_list);
        set_left_entity(left_entity);
        set_condition_op(condition_op);
    }
    public oapi_condition(int logical_operation, oapi_condition_list condition_list, oapi_expression_tree left_entity) {
        this();
        set_logical_operation(logical_operation);
        set_condition_list(condition_list);
        set_left_entity(left_entity);
    }
    public oapi_condition(int logical_operation, oapi_condition_list condition_list) {
        this();
        set_logical_operation(logical_operation);
        set_condition_list(condition_list);
    }
    public oapi_condition(int logical_operation) {
        this();
        set_logical_operation(logical_operation);
    }

    public boolean is_logical_operation_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public int get_logical_operation() {
        return logical_operation;
    }

    public oapi_condition set_logical_operation(int v) {
        // An int has no null, so any value, including 0, marks the field present;
        // is_logical_operation_set is how an explicit 0 is told apart from an absent one.
        this.logical_operation = v;
        bitmasks[0] |= (1 << 0);
        return this;
    }

    public void clear_logical_operation() {
        // Only the bit is cleared; the stored int keeps its value, and get_logical_operation still
        // returns it.
        bitmasks[0] &= ~(1 << 0);
    }


    public boolean is_condition_list_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public oapi_condition_list get_condition_list() {
        return condition_list;
    }

    public oapi_condition set_condition_list(oapi_condition_list v) {
        // Null is ignored here, so this setter cannot unset the field; clear_condition_list does
        // that.
        if (v != null) {
            this.condition_list = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_condition_list() {
        bitmasks[0] &= ~(1 << 1);
        // Dropping the reference together with the bit keeps the rule that a set bit means a
        // non-null object.
        this.condition_list = null;
    }


    public boolean is_left_entity_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public oapi_expression_tree get_left_entity() {
        return left_entity;
    }

    public oapi_condition set_left_entity(oapi_expression_tree v) {
        // As with the other object fields, a null argument leaves the field and its bit unchanged.
        if (v != null) {
            this.left_entity = v;
            bitmasks[0] |= (1 << 2);
        }
        return this;
    }

    public void clear_left_entity() {
        bitmasks[0] &= ~(1 << 2);
        this.left_entity = null;
    }


    public boolean is_condition_op_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public int get_condition_op() {
        return condition_op;
    }

    public oapi_condition set_condition_op(int v) {
        // Like logical_operation, any int value marks condition_op as present.
        this.condition_op = v;
        bitmasks[0] |= (1 << 3);
        return this;
    }

    public void clear_condition_op() {
        // The old condition_op value stays in place; only its presence bit goes.
        bitmasks[0] &= ~(1 << 3);
    }


    public boolean is_right_entities_set() {
        return (bitmasks[0] & (1 << 4)) != 0;
    }

    public oapi_expression_tree_list get_right_entities() {
        return right_entities;
    }

    public oapi_condition set_right_entities(oapi_expression_tree_list v) {
        if (v != null) {
            this.right_entities = v;
            bitmasks[0] |= (1 << 4);
        }
        return this;
    }

    public void clear_right_entities() {
        bitmasks[0] &= ~(1 << 4);
        this.right_entities = null;
    }


    public boolean is_right_query_set() {
        return (bitmasks[0] & (1 << 5)) != 0;
    }

    public oapi_query get_right_query() {
        return right_query;
    }

    public oapi_condition set_right_query(oapi_query v) {
        // right_query holds a whole oapi_query, so a condition can nest a sub-query that is
        // encoded inside it.
        if (v != null) {
            this.right_query = v;
            bitmasks[0] |= (1 << 5);
        }
        return this;
    }

    public void clear_right_query() {
        bitmasks[0] &= ~(1 << 5);
        this.right_query = null;
    }


    public boolean is_condition_string_set() {
        return (bitmasks[0] & (1 << 6)) != 0;
    }

    public String get_condition_string() {
        return condition_string;
    }

    public oapi_condition set_condition_string(String v) {
        if (v != null) {
            this.condition_string = v;
            bitmasks[0] |= (1 << 6);
        }
        return this;
    }

    public void clear_condition_string() {
        bitmasks[0] &= ~(1 << 6);
        this.condition_string = null;
    }

    public void clear() {
        // All seven bits go, and the object fields are nulled. The two int fields keep their
        // values but read as unset.
        clearBitmasks();
        this.condition_list = null;
        this.left_entity = null;
        this.right_entities = null;
        this.right_query = null;
        this.condition_string = null;
    }

    protected int getFieldsNumber() {
        // Seven fields fit in bitmask word 0.
        return 7;
    }

    public static oapi_condition decode(byte[] stream) throws XDRException {
        oapi_condition r = new oapi_condition();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            // Fields are written in bit order 0 to 6. For example, bitmask 73 (bits 0, 3 and 6)
            // writes logical_operation, then condition_op, then condition_string.
            if ((bitmask & (1 << 0)) != 0) {
                XDRint.sencode(s, logical_operation);
            }
            if ((bitmask & (1 << 1)) != 0) {
                // Relies on the setters and clear methods keeping every object field non-null
                // whenever its bit is set.
                condition_list.encode(s);
            }
            if ((bitmask & (1 << 2)) != 0) {
                left_entity.encode(s);
            }
            if ((bitmask & (1 << 3)) != 0) {
                XDRint.sencode(s, condition_op);
            }
            if ((bitmask & (1 << 4)) != 0) {
                right_entities.encode(s);
            }
            if ((bitmask & (1 << 5)) != 0) {
                right_query.encode(s);
            }
            if ((bitmask & (1 << 6)) != 0) {
                XDRString.sencode(s, condition_string);
            }
            break;
        // Only word 0 carries fields of this struct.
        default:
            break;
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                // The read order must mirror encode32Fields exactly, or every later field would be
                // read from the wrong bytes.
                logical_operation = XDRint.sdecode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                // New nested objects are created on each decode, so the result shares nothing with
                // values held before.
                condition_list = new oapi_condition_list();
                condition_list.decode(s);
            }
            if ((bitmask & (1 << 2)) != 0) {
                left_entity = new oapi_expression_tree();
                left_entity.decode(s);
            }
            if ((bitmask & (1 << 3)) != 0) {
                condition_op = XDRint.sdecode(s);
            }
            if ((bitmask & (1 << 4)) != 0) {
                right_entities = new oapi_expression_tree_list();
                right_entities.decode(s);
            }
            if ((bitmask & (1 << 5)) != 0) {
                right_query = new oapi_query();
                right_query.decode(s);
            }
            if ((bitmask & (1 << 6)) != 0) {
                condition_string = XDRString.sdecode(s);
            }
            break;
        default:
            break;
        }
    }

    public oapi_condition deepClone() throws XDRException {
        // Clones by an encode and decode round trip, so nested lists, trees and the sub-query are
        // all copied.
        return oapi_condition.decode(this.encode());
    }
}
