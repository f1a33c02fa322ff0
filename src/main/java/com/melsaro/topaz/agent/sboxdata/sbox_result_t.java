/*
 * Describes the outcome of one verification, two ints, an ordered list of report lines and a text,
 * and converts them to and from XDR. Bits 0 to 3 of bitmasks[0] mark severity, stage, summary and
 * extra_info. The encoder writes only the marked fields in that order, and the decoder reads them
 * back the same way, building a new sbox_vattr_list_t for the summary. The int fields have no null
 * state, so their setters always mark them, while the object setters ignore null.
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
 * The result of a script verification: its severity, the stage reached, the report lines and a general error code.
 * Every field is optional.
 */
public class sbox_result_t extends XDRStruct {

    /**
     * These ints read 0 until set; is_severity_set and is_stage_set tell a sent 0 from an absent
     * value.
     */
    private int severity;
    private int stage;
    private sbox_vattr_list_t summary;
    private String extra_info;

    public sbox_result_t() {
        bitmasks = new int[1];
    }

    public boolean is_severity_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public int get_severity() {
        return severity;
    }

    /**
     * Any int is accepted; no range of severity codes is checked here.
     */
    public sbox_result_t set_severity(int v) {
        this.severity = v;
        bitmasks[0] |= (1 << 0);
        return this;
    }

    public void clear_severity() {
        bitmasks[0] &= ~(1 << 0);
        this.severity = 0;
    }

    public boolean is_stage_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public int get_stage() {
        return stage;
    }

    public sbox_result_t set_stage(int v) {
        this.stage = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    public void clear_stage() {
        bitmasks[0] &= ~(1 << 1);
        this.stage = 0;
    }

    public boolean is_summary_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public sbox_vattr_list_t get_summary() {
        return summary;
    }

    /**
     * The list is kept by reference, so lines added to it after this call are still encoded.
     */
    public sbox_result_t set_summary(sbox_vattr_list_t v) {
        if (v != null) {
            this.summary = v;
            bitmasks[0] |= (1 << 2);
        }
        return this;
    }

    public void clear_summary() {
        bitmasks[0] &= ~(1 << 2);
        this.summary = null;
    }

    public boolean is_extra_info_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public String get_extra_info() {
        return extra_info;
    }

    /**
     * Null is ignored and leaves any earlier text and bit 3 unchanged.
     */
    public sbox_result_t set_extra_info(String v) {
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

    public void clear() {
        // Every presence bit is dropped before the fields are reset, so encode32Fields writes no
        // field afterwards.
        clearBitmasks();
        this.severity = 0;
        this.stage = 0;
        this.summary = null;
        this.extra_info = null;
    }

    protected int getFieldsNumber() {
        return 4;
    }

    public static sbox_result_t decode(byte[] stream) throws XDRException {
        sbox_result_t r = new sbox_result_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            XDRint.sencode(s, severity);
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRint.sencode(s, stage);
        }
        if ((bitmask & (1 << 2)) != 0) {
            // The list writes its own count and then each line.
            summary.encode(s);
        }
        if ((bitmask & (1 << 3)) != 0) {
            XDRString.sencode(s, extra_info);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        // A result with only severity and summary set has mask 5 (bits 0 and 2): severity is read,
        // stage is skipped, then the list follows.
        if ((bitmask & (1 << 0)) != 0) {
            severity = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            stage = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 2)) != 0) {
            // A new list is built on each decode, and the list's own decode empties it before
            // reading.
            summary = new sbox_vattr_list_t();
            summary.decode(s);
        }
        if ((bitmask & (1 << 3)) != 0) {
            extra_info = XDRString.sdecode(s);
        }
    }

    /**
     * The copy's summary is a new list rebuilt from the bytes, not the same object.
     */
    public sbox_result_t deepClone() throws XDRException {
        return sbox_result_t.decode(this.encode());
    }
}
