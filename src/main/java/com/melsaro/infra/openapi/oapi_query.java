/*
 * Carries the parts of a data query as optional fields, each with a presence bit in bitmasks[0]:
 * bit 0 monitor_type, 1 select_fields, 2 condition, 3 having, 4 top, 5 distinct, 6 query_string.
 * Setters store a value and set its bit, the clear methods drop the bit, and the is_*_set methods
 * test it. encode32Fields writes only the fields whose bits are set, in bit order, and
 * decode32Fields reads them back in that same order. Those two and getFieldsNumber must therefore
 * change together.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRboolean;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A data query: the monitor (sample type) to read, the selected fields, the where and having conditions, the row limit and the distinct flag.
 */
public class oapi_query extends XDRStruct {

    private String monitor_type;
    private oapi_field_list select_fields;
    private oapi_condition condition;
    private oapi_condition having;
    private int top;
    private boolean distinct;
    private String query_string;

    /**
     * One int of presence bits is enough because the struct has seven fields, all in word 0.
     */
    public oapi_query() {
        bitmasks = new int[1];
    }

    /**
     * Each shorter constructor drops the last argument in bit order. A null argument leaves that
     * field unset because the setters skip null, while top and distinct are marked set for any
     * value, 0 and false included.
     */
    public oapi_query(String monitor_type, oapi_field_list select_fields, oapi_condition condition, oapi_condition having, int top, boolean distinct, String query_string) {
        this();
        set_monitor_type(monitor_type);
        set_select_fields(select_fields);
        set_condition(condition);
        set_having(having);
        set_top(top);
        set_distinct(distinct);
        set_query_string(query_string);
    }
    public oapi_query(String monitor_type, oapi_field_list select_fields, oapi_condition condition, oapi_condition having, int top, boolean distinct) {
        this();
        set_monitor_type(monitor_type);
        set_select_fields(select_fields);
        set_condition(condition);
        set_having(having);
        set_top(top);
        set_distinct(distinct);
    }
    public oapi_query(String monitor_type, oapi_field_list select_fields, oapi_condition condition, oapi_condition having, int top) {
        this();
        set_monitor_type(monitor_type);
        set_select_fields(select_fields);
        set_condition(condition);
        set_having(having);
        set_top(top);
    }
    public oapi_query(String monitor_type, oapi_field_list select_fields, oapi_condition condition, oapi_condition having) {
        this();
        set_monitor_type(monitor_type);
        set_select_fields(select_fields);
        set_condition(condition);
        set_having(having);
    }
    public oapi_query(String monitor_type, oapi_field_list select_fields, oapi_condition condition) {
        this();
        set_monitor_type(monitor_type);
        set_select_fields(select_fields);
        set_condition(condition);
    }
    public oapi_query(String monitor_type, oapi_field_list select_fields) {
        this();
        set_monitor_type(monitor_type);
        set_select_fields(select_fields);
    }
    public oapi_query(String monitor_type) {
        this();
        set_monitor_type(monitor_type);
    }

    /**
     * Tests bit 0, the bit that set_monitor_type sets for monitor_type.
     */
    public boolean is_monitor_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public String get_monitor_type() {
        return monitor_type;
    }

    /**
     * A null argument does not clear the field: value and bit stay as they were, so clear_monitor
     * is the way to unset it.
     */
    public oapi_query set_monitor_type(String v) {
        if (v != null) {
            this.monitor_type = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_monitor() {
        bitmasks[0] &= ~(1 << 0);
        this.monitor_type = null;
    }


    public boolean is_select_fields_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public oapi_field_list get_select_fields() {
        return select_fields;
    }

    public oapi_query set_select_fields(oapi_field_list v) {
        if (v != null) {
            this.select_fields = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_select_fields() {
        bitmasks[0] &= ~(1 << 1);
        this.select_fields = null;
    }


    public boolean is_condition_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public oapi_condition get_condition() {
        return condition;
    }

    public oapi_query set_condition(oapi_condition v) {
        if (v != null) {
            this.condition = v;
            bitmasks[0] |= (1 << 2);
        }
        return this;
    }

    public void clear_condition() {
        bitmasks[0] &= ~(1 << 2);
        this.condition = null;
    }


    public boolean is_having_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public oapi_condition get_having() {
        return having;
    }

    public oapi_query set_having(oapi_condition v) {
        if (v != null) {
            this.having = v;
            bitmasks[0] |= (1 << 3);
        }
        return this;
    }

    public void clear_having() {
        bitmasks[0] &= ~(1 << 3);
        this.having = null;
    }


    public boolean is_top_set() {
        return (bitmasks[0] & (1 << 4)) != 0;
    }

    public int get_top() {
        return top;
    }

    /**
     * A primitive has no null, so any value, 0 included, sets bit 4 and will be encoded.
     */
    public oapi_query set_top(int v) {
        this.top = v;
        bitmasks[0] |= (1 << 4);
        return this;
    }

    /**
     * Only the bit is dropped; top keeps its old value, which get_top still returns but encoding
     * skips.
     */
    public void clear_top() {
        bitmasks[0] &= ~(1 << 4);
    }


    public boolean is_distinct_set() {
        return (bitmasks[0] & (1 << 5)) != 0;
    }

    public boolean get_distinct() {
        return distinct;
    }

    public oapi_query set_distinct(boolean v) {
        this.distinct = v;
        bitmasks[0] |= (1 << 5);
        return this;
    }

    /**
     * As with top, the stored boolean stays and only bit 5 is cleared, so encoding leaves distinct
     * out.
     */
    public void clear_distinct() {
        bitmasks[0] &= ~(1 << 5);
    }


    public boolean is_query_string_set() {
        return (bitmasks[0] & (1 << 6)) != 0;
    }

    public String get_query_string() {
        return query_string;
    }

    public oapi_query set_query_string(String v) {
        if (v != null) {
            this.query_string = v;
            bitmasks[0] |= (1 << 6);
        }
        return this;
    }

    public void clear_query_string() {
        bitmasks[0] &= ~(1 << 6);
        this.query_string = null;
    }

    /**
     * The reference fields are nulled here; top and distinct are not reset by this method.
     */
    public void clear() {
        clearBitmasks();
        this.monitor_type = null;
        this.select_fields = null;
        this.condition = null;
        this.having = null;
        this.query_string = null;
    }

    /**
     * Must equal the number of presence bits handled in encode32Fields and decode32Fields.
     */
    protected int getFieldsNumber() {
        return 7;
    }

    public static oapi_query decode(byte[] stream) throws XDRException {
        oapi_query r = new oapi_query();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    /**
     * bitmaskNum picks the mask word; only word 0 exists, so any other number writes nothing. For
     * example, monitor_type set and top = 10 give bitmask 17 (bits 0 and 4), and the output is the
     * encoded string followed by the int 10.
     */
    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                XDRString.sencode(s, monitor_type);
            }
            if ((bitmask & (1 << 1)) != 0) {
                select_fields.encode(s);
            }
            if ((bitmask & (1 << 2)) != 0) {
                condition.encode(s);
            }
            if ((bitmask & (1 << 3)) != 0) {
                having.encode(s);
            }
            if ((bitmask & (1 << 4)) != 0) {
                XDRint.sencode(s, top);
            }
            if ((bitmask & (1 << 5)) != 0) {
                XDRboolean.sencode(s, distinct);
            }
            if ((bitmask & (1 << 6)) != 0) {
                XDRString.sencode(s, query_string);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Each set bit reads its field in the same order encode32Fields wrote it. The list and
     * condition fields get new objects before decoding into them, and fields whose bits are clear
     * keep whatever they held before.
     */
    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                monitor_type = XDRString.sdecode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                select_fields = new oapi_field_list();
                select_fields.decode(s);
            }
            if ((bitmask & (1 << 2)) != 0) {
                condition = new oapi_condition();
                condition.decode(s);
            }
            if ((bitmask & (1 << 3)) != 0) {
                having = new oapi_condition();
                having.decode(s);
            }
            if ((bitmask & (1 << 4)) != 0) {
                top = XDRint.sdecode(s);
            }
            if ((bitmask & (1 << 5)) != 0) {
                distinct = XDRboolean.sdecode(s);
            }
            if ((bitmask & (1 << 6)) != 0) {
                query_string = XDRString.sdecode(s);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Round-trips through the encoding, so the copy has new nested lists and conditions and
     * carries only the fields whose bits are set.
     */
    public oapi_query deepClone() throws XDRException {
        return oapi_query.decode(this.encode());
    }
}
