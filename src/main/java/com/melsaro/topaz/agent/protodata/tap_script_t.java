/*
 * Carries an optional unit id and an optional script name and converts them to and from XDR. Bit 0
 * of bitmasks[0] marks unit_id and bit 1 marks name. The encoder writes the marked fields in bit
 * order and the decoder reads them back in that same order, so both methods must keep one
 * sequence. For example, with only the name set the mask is 2, only the string is written, and a
 * decoded copy has unit_id null.
 */
package com.melsaro.topaz.agent.protodata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Request for a script: the unit it belongs to and its name.
 * Every field is optional.
 */
public class tap_script_t extends XDRStruct {

    private Integer unit_id;
    private String name;

    public tap_script_t() {
        bitmasks = new int[1];
    }

    public boolean is_unit_id_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public Integer get_unit_id() {
        return unit_id;
    }

    /**
     * Null is ignored, and the bit is set only together with a value, so encode32Fields calls
     * intValue with no null check.
     */
    public tap_script_t set_unit_id(Integer v) {
        if (v != null) {
            this.unit_id = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_unit_id() {
        bitmasks[0] &= ~(1 << 0);
        this.unit_id = null;
    }

    public boolean is_name_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public String get_name() {
        return name;
    }

    public tap_script_t set_name(String v) {
        if (v != null) {
            this.name = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_name() {
        bitmasks[0] &= ~(1 << 1);
        this.name = null;
    }

    public void clear() {
        clearBitmasks();
        this.unit_id = null;
        this.name = null;
    }

    protected int getFieldsNumber() {
        return 2;
    }

    public static tap_script_t decode(byte[] stream) throws XDRException {
        tap_script_t r = new tap_script_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // Both fields live in word 0, so any other word index writes nothing.
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            XDRint.sencode(s, unit_id.intValue());
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRString.sencode(s, name);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            // The wire int is boxed again so the getter returns the same Integer type the setter
            // takes.
            unit_id = Integer.valueOf(XDRint.sdecode(s));
        }
        if ((bitmask & (1 << 1)) != 0) {
            name = XDRString.sdecode(s);
        }
    }

    /**
     * A round trip through the wire form, so unset fields come back null in the copy.
     */
    public tap_script_t deepClone() throws XDRException {
        return tap_script_t.decode(this.encode());
    }
}
