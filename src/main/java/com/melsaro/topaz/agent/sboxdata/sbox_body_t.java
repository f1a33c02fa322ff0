/*
 * Carries the two possible payloads of a sandbox message, verification data and a verification
 * result, and converts them to and from XDR. Bit 0 of bitmasks[0] marks vdata and bit 1 marks
 * result. Each set part is written by its own encode in that order and read back into a newly made
 * object. Nothing here stops both parts, or neither, from being set, so readers test each one with
 * its is_*_set method.
 */
package com.melsaro.topaz.agent.sboxdata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Body of a sandbox message: the verification request or the verification result.
 * Every field is optional.
 */
public class sbox_body_t extends XDRStruct {

    private sbox_vdata_t vdata;
    private sbox_result_t result;

    public sbox_body_t() {
        bitmasks = new int[1];
    }

    public boolean is_vdata_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public sbox_vdata_t get_vdata() {
        return vdata;
    }

    /**
     * Stores the reference it is given; null is ignored and leaves any earlier value and its bit
     * in place.
     */
    public sbox_body_t set_vdata(sbox_vdata_t v) {
        if (v != null) {
            this.vdata = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_vdata() {
        bitmasks[0] &= ~(1 << 0);
        this.vdata = null;
    }

    public boolean is_result_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public sbox_result_t get_result() {
        return result;
    }

    /**
     * Setting result does not clear vdata, so a body can carry both parts at once.
     */
    public sbox_body_t set_result(sbox_result_t v) {
        if (v != null) {
            this.result = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_result() {
        bitmasks[0] &= ~(1 << 1);
        this.result = null;
    }

    public void clear() {
        clearBitmasks();
        this.vdata = null;
        this.result = null;
    }

    protected int getFieldsNumber() {
        return 2;
    }

    public static sbox_body_t decode(byte[] stream) throws XDRException {
        sbox_body_t r = new sbox_body_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        // A set bit comes with a non-null part, because setters mark it only with a value and
        // decode32Fields fills it whenever it reads the bit.
        if ((bitmask & (1 << 0)) != 0) {
            vdata.encode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            result.encode(s);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            // vdata is decoded into a new object each time, so an instance a caller held from
            // before is left unchanged.
            vdata = new sbox_vdata_t();
            vdata.decode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            result = new sbox_result_t();
            result.decode(s);
        }
    }

    /**
     * A round trip through the wire form, so the nested vdata and result are rebuilt as new
     * objects in the copy.
     */
    public sbox_body_t deepClone() throws XDRException {
        return sbox_body_t.decode(this.encode());
    }
}
