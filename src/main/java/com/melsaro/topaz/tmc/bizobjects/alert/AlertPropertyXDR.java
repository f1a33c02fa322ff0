/*
 * Represents one alert property (an id, the owning alert id, a datatype, a name and a value) as an
 * XDR struct whose fields are each optional. Bit n of bitmasks[0] marks whether field n is
 * present: bits 0 to 4 stand for id, alert_id, datatype, name and value in that order. Setters
 * store a value and raise its bit, clear_ methods lower it, and encode32Fields and decode32Fields
 * write or read only the flagged fields in that fixed order. deepClone copies by encoding and
 * decoding.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

public class AlertPropertyXDR extends XDRStruct {

    /**
     * id, alert_id and datatype are primitives, so lowering their bit leaves the old number in
     * place; only the bit says whether the value counts.
     */
    private int id;
    private int alert_id;
    private int datatype;
    private String name;
    private String value;

    /**
     * A single int of flags is enough because the struct has five fields, well under 32.
     */
    public AlertPropertyXDR() {
        bitmasks = new int[1];
    }

    /**
     * Each constructor sets only the fields it receives, so the others start with their bits off;
     * a null name or value passed here leaves that field unset.
     */
    public AlertPropertyXDR(int id, int alert_id, int datatype, String name, String value) {
        this();
        set_id(id);
        set_alert_id(alert_id);
        set_datatype(datatype);
        set_name(name);
        set_value(value);

    }

    public AlertPropertyXDR(int id, int alert_id, int datatype, String name) {
        this();
        set_id(id);
        set_alert_id(alert_id);
        set_datatype(datatype);
        set_name(name);

    }

    public AlertPropertyXDR(int id, int alert_id, int datatype) {
        this();
        set_id(id);
        set_alert_id(alert_id);
        set_datatype(datatype);

    }

    public AlertPropertyXDR(int id, int alert_id) {
        this();
        set_id(id);
        set_alert_id(alert_id);

    }

    public AlertPropertyXDR(int id) {
        this();
        set_id(id);

    }

    public boolean is_id_set() {
        return (bitmasks[0] & (1 << 0)) != 0;

    }

    public int get_id() {
        return id;

    }

    /**
     * Returns this so setters chain, e.g. new AlertPropertyXDR().set_id(7).set_datatype(2) leaves
     * bitmasks[0] at 0b101, that is 5.
     */
    public AlertPropertyXDR set_id(int v) {
        this.id = v;
        bitmasks[0] |= (1 << 0);
        return this;
    }

    /**
     * Only the flag is lowered; id keeps its number but is no longer encoded.
     */
    public void clear_id() {
        bitmasks[0] &= ~(1 << 0);

    }

    public boolean is_alert_id_set() {
        return (bitmasks[0] & (1 << 1)) != 0;

    }

    public int get_alert_id() {
        return alert_id;

    }

    public AlertPropertyXDR set_alert_id(int v) {
        this.alert_id = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    public void clear_alert_id() {
        bitmasks[0] &= ~(1 << 1);

    }

    public boolean is_datatype_set() {
        return (bitmasks[0] & (1 << 2)) != 0;

    }

    public int get_datatype() {
        return datatype;

    }

    public AlertPropertyXDR set_datatype(int v) {
        this.datatype = v;
        bitmasks[0] |= (1 << 2);
        return this;
    }

    public void clear_datatype() {
        bitmasks[0] &= ~(1 << 2);

    }

    public boolean is_name_set() {
        return (bitmasks[0] & (1 << 3)) != 0;

    }

    public String get_name() {
        return name;

    }

    /**
     * A null argument is ignored: any earlier name and its bit stay, so clear_name is the way to
     * remove a name.
     */
    public AlertPropertyXDR set_name(String v) {
        if (v != null) {
            this.name = v;
            bitmasks[0] |= (1 << 3);
        }
        return this;
    }

    /**
     * Besides lowering the bit, this drops the string reference, unlike the clear_ methods for the
     * int fields.
     */
    public void clear_name() {
        bitmasks[0] &= ~(1 << 3);
        this.name = null;

    }

    public boolean is_value_set() {
        return (bitmasks[0] & (1 << 4)) != 0;

    }

    public String get_value() {
        return value;

    }

    public AlertPropertyXDR set_value(String v) {
        if (v != null) {
            this.value = v;
            bitmasks[0] |= (1 << 4);
        }
        return this;
    }

    public void clear_value() {
        bitmasks[0] &= ~(1 << 4);
        this.value = null;

    }

    /**
     * Calls clearBitmasks for the presence flags and drops both strings; the int fields keep their
     * previous numbers.
     */
    public void clear() {
        clearBitmasks();
        this.name = null;
        this.value = null;

    }

    /**
     * Five fields, matching bits 0 to 4 used by the encode and decode methods.
     */
    protected int getFieldsNumber() {
        return 5;
    }

    public static AlertPropertyXDR decode(byte[] stream) throws XDRException {
        AlertPropertyXDR r = new AlertPropertyXDR();
        XDRMemInputStream s = new XDRMemInputStream(stream);
        r.decode(s);
        return r;
    }

    /**
     * bitmaskNum selects which group of 32 fields bitmask describes; only group 0 has fields here,
     * so other groups write nothing. Flagged fields are written in bit order, e.g. bitmask 0b11001
     * (25) writes id, then name, then value.
     */
    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {

        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                XDRint.sencode(s, id);

            }
            if ((bitmask & (1 << 1)) != 0) {
                XDRint.sencode(s, alert_id);

            }
            if ((bitmask & (1 << 2)) != 0) {
                XDRint.sencode(s, datatype);

            }
            if ((bitmask & (1 << 3)) != 0) {
                XDRString.sencode(s, name);

            }
            if ((bitmask & (1 << 4)) != 0) {
                XDRString.sencode(s, value);

            }
            break;
        default:
            break;
        }
    }

    /**
     * Fields must be read in exactly the order encode32Fields writes them, because only the values
     * are written, not their names; reading a field that was not written would shift every later
     * read.
     */
    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {

        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                id = XDRint.sdecode(s);

            }
            if ((bitmask & (1 << 1)) != 0) {
                alert_id = XDRint.sdecode(s);

            }
            if ((bitmask & (1 << 2)) != 0) {
                datatype = XDRint.sdecode(s);

            }
            if ((bitmask & (1 << 3)) != 0) {
                name = XDRString.sdecode(s);

            }
            if ((bitmask & (1 << 4)) != 0) {
                value = XDRString.sdecode(s);

            }
            break;
        default:
            break;
        }
    }

    /**
     * Only fields flagged as set are written to bytes, so unset ones are absent from the copy.
     */
    public AlertPropertyXDR deepClone() throws XDRException {
        return AlertPropertyXDR.decode(this.encode());

    }

}
