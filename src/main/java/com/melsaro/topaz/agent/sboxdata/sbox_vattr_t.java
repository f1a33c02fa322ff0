/*
 * Holds one report line, four optional strings and two ints, and converts it to and from XDR. Bits
 * 0 to 5 of bitmasks[0] mark name, exp_val, act_val, extra_info, status and severity. That bit
 * order is also the order in which encode32Fields writes and decode32Fields reads the fields. The
 * string setters mark a field only together with a non-null value, while the int setters mark
 * theirs on every call. A line with only status and severity set has mask 48 (16 + 32) and carries
 * just two ints.
 */
package com.melsaro.topaz.agent.sboxdata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * One line of a verification report: the checked attribute, its expected and actual values, a description,
 * the status of the stage and its severity.
 * Every field is optional.
 */
public class sbox_vattr_t extends XDRStruct {

    private String name;
    private String exp_val;
    private String act_val;
    private String extra_info;
    /**
     * status and severity read 0 until set; their bits, not their values, say whether they were
     * sent.
     */
    private int status;
    private int severity;

    public sbox_vattr_t() {
        bitmasks = new int[1];
    }

    public boolean is_name_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public String get_name() {
        return name;
    }

    /**
     * Null leaves both the stored name and bit 0 untouched; to remove a name, call clear_name.
     */
    public sbox_vattr_t set_name(String v) {
        if (v != null) {
            this.name = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_name() {
        bitmasks[0] &= ~(1 << 0);
        this.name = null;
    }

    public boolean is_exp_val_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public String get_exp_val() {
        return exp_val;
    }

    /**
     * exp_val and act_val are stored side by side, but no comparison between them is made in this
     * class.
     */
    public sbox_vattr_t set_exp_val(String v) {
        if (v != null) {
            this.exp_val = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_exp_val() {
        bitmasks[0] &= ~(1 << 1);
        this.exp_val = null;
    }

    public boolean is_act_val_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public String get_act_val() {
        return act_val;
    }

    public sbox_vattr_t set_act_val(String v) {
        if (v != null) {
            this.act_val = v;
            bitmasks[0] |= (1 << 2);
        }
        return this;
    }

    public void clear_act_val() {
        bitmasks[0] &= ~(1 << 2);
        this.act_val = null;
    }

    public boolean is_extra_info_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public String get_extra_info() {
        return extra_info;
    }

    public sbox_vattr_t set_extra_info(String v) {
        if (v != null) {
            this.extra_info = v;
            bitmasks[0] |= (1 << 3);
        }
        return this;
    }

    public void clear_extra_info() {
        bitmasks[0] &= ~(1 << 3);
        this.extra_info = null;
    }

    public boolean is_status_set() {
        return (bitmasks[0] & (1 << 4)) != 0;
    }

    public int get_status() {
        return status;
    }

    /**
     * Every call marks the field, so set_status(0) sends an explicit 0.
     */
    public sbox_vattr_t set_status(int v) {
        this.status = v;
        bitmasks[0] |= (1 << 4);
        return this;
    }

    public void clear_status() {
        bitmasks[0] &= ~(1 << 4);
        this.status = 0;
    }

    public boolean is_severity_set() {
        return (bitmasks[0] & (1 << 5)) != 0;
    }

    public int get_severity() {
        return severity;
    }

    /**
     * Like status, any int is stored and the bit is set even for 0.
     */
    public sbox_vattr_t set_severity(int v) {
        this.severity = v;
        bitmasks[0] |= (1 << 5);
        return this;
    }

    public void clear_severity() {
        bitmasks[0] &= ~(1 << 5);
        this.severity = 0;
    }

    public void clear() {
        // Resets every bit and field at once, with the same result as calling each clear_* method.
        clearBitmasks();
        this.name = null;
        this.exp_val = null;
        this.act_val = null;
        this.extra_info = null;
        this.status = 0;
        this.severity = 0;
    }

    protected int getFieldsNumber() {
        // Six fields, all in the first mask word at bits 0 through 5.
        return 6;
    }

    public static sbox_vattr_t decode(byte[] stream) throws XDRException {
        sbox_vattr_t r = new sbox_vattr_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // All six fields live in word 0, so any other word index writes nothing.
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            XDRString.sencode(s, name);
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRString.sencode(s, exp_val);
        }
        if ((bitmask & (1 << 2)) != 0) {
            XDRString.sencode(s, act_val);
        }
        if ((bitmask & (1 << 3)) != 0) {
            XDRString.sencode(s, extra_info);
        }
        // The two ints follow the four strings on the wire; changing this order would break
        // decoding of bytes written in the current layout.
        if ((bitmask & (1 << 4)) != 0) {
            XDRint.sencode(s, status);
        }
        if ((bitmask & (1 << 5)) != 0) {
            XDRint.sencode(s, severity);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        // Each read takes the next value in the encoder's order, so reading a field out of place
        // would shift every later one.
        if ((bitmask & (1 << 0)) != 0) {
            name = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            exp_val = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 2)) != 0) {
            act_val = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 3)) != 0) {
            extra_info = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 4)) != 0) {
            status = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 5)) != 0) {
            severity = XDRint.sdecode(s);
        }
    }

    /**
     * The copy is rebuilt from the encoded bytes and carries only the fields whose bits were set
     * here.
     */
    public sbox_vattr_t deepClone() throws XDRException {
        return sbox_vattr_t.decode(this.encode());
    }
}
