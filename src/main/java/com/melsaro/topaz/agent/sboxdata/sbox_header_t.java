/*
 * Holds the header of a sandbox message, two ints and two strings, and converts them to and from
 * XDR. Bits 0 to 3 of bitmasks[0] mark opcode, rrid, flags and sbox_name in that order, which is
 * also the order the encoder writes and the decoder reads them. The four-argument constructor sets
 * all four fields through the setters, so both ints are always marked while a null string leaves
 * its bit clear. Because opcode 0 is a listed code, only is_opcode_set tells a header with no
 * opcode from one with opcode 0.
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
 * Header of a sandbox message: the operation code (0 verify, 1 verification result, 2 register,
 * 3 unregister, 4 ping, 5 abort), the request id, a flags word and the name of the sandbox.
 * Every field is optional.
 */
public class sbox_header_t extends XDRStruct {

    private int opcode;
    private String rrid;
    private int flags;
    private String sbox_name;

    public sbox_header_t() {
        bitmasks = new int[1];
    }

    public sbox_header_t(int opcode, String rrid, int flags, String sbox_name) {
        // this() must run first so bitmasks exists before the setters write to it.
        this();
        set_opcode(opcode);
        // A null rrid is skipped; with the other three given, the mask is 13 (bits 0, 2 and 3) and
        // no request id is sent.
        set_rrid(rrid);
        set_flags(flags);
        set_sbox_name(sbox_name);
    }

    public boolean is_opcode_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public int get_opcode() {
        return opcode;
    }

    /**
     * No range check is made, so any int is stored and sent as given.
     */
    public sbox_header_t set_opcode(int v) {
        this.opcode = v;
        bitmasks[0] |= (1 << 0);
        return this;
    }

    public void clear_opcode() {
        bitmasks[0] &= ~(1 << 0);
        this.opcode = 0;
    }

    public boolean is_rrid_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public String get_rrid() {
        return rrid;
    }

    /**
     * Null is ignored, so an earlier request id and its bit survive a null argument.
     */
    public sbox_header_t set_rrid(String v) {
        if (v != null) {
            this.rrid = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_rrid() {
        bitmasks[0] &= ~(1 << 1);
        this.rrid = null;
    }

    public boolean is_flags_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public int get_flags() {
        return flags;
    }

    /**
     * The whole word is stored as given; no single bit of it is read in this class.
     */
    public sbox_header_t set_flags(int v) {
        this.flags = v;
        bitmasks[0] |= (1 << 2);
        return this;
    }

    public void clear_flags() {
        bitmasks[0] &= ~(1 << 2);
        this.flags = 0;
    }

    public boolean is_sbox_name_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public String get_sbox_name() {
        return sbox_name;
    }

    public sbox_header_t set_sbox_name(String v) {
        if (v != null) {
            this.sbox_name = v;
            bitmasks[0] |= (1 << 3);
        }
        return this;
    }

    public void clear_sbox_name() {
        bitmasks[0] &= ~(1 << 3);
        this.sbox_name = null;
    }

    public void clear() {
        // Drops every presence bit and then resets each field to its default.
        clearBitmasks();
        this.opcode = 0;
        this.rrid = null;
        this.flags = 0;
        this.sbox_name = null;
    }

    protected int getFieldsNumber() {
        return 4;
    }

    public static sbox_header_t decode(byte[] stream) throws XDRException {
        sbox_header_t r = new sbox_header_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            XDRint.sencode(s, opcode);
        }
        // With mask 13 this test fails, so rrid is skipped and flags follows opcode directly on
        // the wire.
        if ((bitmask & (1 << 1)) != 0) {
            XDRString.sencode(s, rrid);
        }
        if ((bitmask & (1 << 2)) != 0) {
            XDRint.sencode(s, flags);
        }
        if ((bitmask & (1 << 3)) != 0) {
            XDRString.sencode(s, sbox_name);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            // Fields are read in the encoder's order; reading them out of order would misplace
            // every later value.
            opcode = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            rrid = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 2)) != 0) {
            flags = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 3)) != 0) {
            sbox_name = XDRString.sdecode(s);
        }
    }

    /**
     * The copy carries only the fields whose bits were set here.
     */
    public sbox_header_t deepClone() throws XDRException {
        return sbox_header_t.decode(this.encode());
    }
}
