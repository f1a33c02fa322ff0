/*
 * Holds the header of an agent protocol message as four optional ints, each marked present by one
 * bit of bitmasks[0]: bit 0 optype, bit 1 opcode, bit 2 h_rrid, bit 3 retcode. Setters return the
 * header, so calls chain, and each sets its bit even for 0. encode32Fields and decode32Fields
 * handle only mask 0 and move only the fields whose bit is in the mask, always in bit order.
 */
package com.melsaro.topaz.agent.protodata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Header of an agent protocol message: operation type and code, the host id (h_rrid) and the return code
 * of the reply (0 success, -1 failure).
 * Every field is optional.
 */
public class tap_header_t extends XDRStruct {

    private int optype;
    private int opcode;
    private int h_rrid;
    private int retcode;

    public tap_header_t() {
        // Bits 0 to 3 of one mask cover all four fields.
        bitmasks = new int[1];
    }

    public boolean is_optype_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public int get_optype() {
        return optype;
    }

    public tap_header_t set_optype(int v) {
        // Example: new tap_header_t().set_optype(a).set_retcode(b) leaves bitmasks[0] at 1 | 8 =
        // 9, and encoding it writes two ints, optype then retcode, skipping opcode and h_rrid.
        this.optype = v;
        bitmasks[0] |= (1 << 0);
        return this;
    }

    public void clear_optype() {
        bitmasks[0] &= ~(1 << 0);
        this.optype = 0;
    }

    public boolean is_opcode_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public int get_opcode() {
        return opcode;
    }

    public tap_header_t set_opcode(int v) {
        this.opcode = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    public void clear_opcode() {
        bitmasks[0] &= ~(1 << 1);
        this.opcode = 0;
    }

    public boolean is_h_rrid_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public int get_h_rrid() {
        return h_rrid;
    }

    public tap_header_t set_h_rrid(int v) {
        this.h_rrid = v;
        bitmasks[0] |= (1 << 2);
        return this;
    }

    public void clear_h_rrid() {
        bitmasks[0] &= ~(1 << 2);
        this.h_rrid = 0;
    }

    public boolean is_retcode_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public int get_retcode() {
        return retcode;
    }

    public tap_header_t set_retcode(int v) {
        this.retcode = v;
        bitmasks[0] |= (1 << 3);
        return this;
    }

    public void clear_retcode() {
        bitmasks[0] &= ~(1 << 3);
        this.retcode = 0;
    }

    public void clear() {
        // Clears the masks through the base class and resets all four values to 0, as a new header
        // has.
        clearBitmasks();
        this.optype = 0;
        this.opcode = 0;
        this.h_rrid = 0;
        this.retcode = 0;
    }

    protected int getFieldsNumber() {
        return 4;
    }

    public static tap_header_t decode(byte[] stream) throws XDRException {
        tap_header_t r = new tap_header_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        // Field order here must match decode32Fields: a mask of 9 writes optype then retcode, and
        // the reader takes the first int as optype and the second as retcode.
        if ((bitmask & (1 << 0)) != 0) {
            XDRint.sencode(s, optype);
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRint.sencode(s, opcode);
        }
        if ((bitmask & (1 << 2)) != 0) {
            XDRint.sencode(s, h_rrid);
        }
        if ((bitmask & (1 << 3)) != 0) {
            XDRint.sencode(s, retcode);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        // Fields whose bit is absent are not read and keep their current value, which is 0 on a
        // header made by decode(byte[]).
        if ((bitmask & (1 << 0)) != 0) {
            optype = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            opcode = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 2)) != 0) {
            h_rrid = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 3)) != 0) {
            retcode = XDRint.sdecode(s);
        }
    }

    /**
     * Copies through encode and decode, so unset fields come back absent and 0.
     */
    public tap_header_t deepClone() throws XDRException {
        return tap_header_t.decode(this.encode());
    }
}
