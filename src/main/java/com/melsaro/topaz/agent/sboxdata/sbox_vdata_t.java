/*
 * Holds three optional strings for checking a sandbox script and serializes them through the XDR
 * struct base. Each field owns one bit of bitmasks[0]: script_name bit 0, sandbox_dir bit 1 and
 * customer_policy bit 2. The setters and clear methods keep each value and its bit in step.
 * encode32Fields and decode32Fields handle only the fields whose bit is set in the given mask, in
 * bit order, so the two methods must change together.
 */
package com.melsaro.topaz.agent.sboxdata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * What a sandbox needs to verify a script: the script name, the folder it is in and the customer policy (XML).
 * Every field is optional.
 */
public class sbox_vdata_t extends XDRStruct {

    private String script_name;
    private String sandbox_dir;
    private String customer_policy;

    public sbox_vdata_t() {
        // One int is enough because the fields use only bits 0 to 2.
        bitmasks = new int[1];
    }

    /**
     * A null argument leaves that field unset, because the setters ignore null; for example
     * ("run.js", null, policyXml) sets bits 0 and 2, a mask of 5.
     */
    public sbox_vdata_t(String script_name, String sandbox_dir, String customer_policy) {
        this();
        set_script_name(script_name);
        set_sandbox_dir(sandbox_dir);
        set_customer_policy(customer_policy);
    }

    public boolean is_script_name_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public String get_script_name() {
        return script_name;
    }

    public sbox_vdata_t set_script_name(String v) {
        // Null is ignored rather than stored: the field and its bit keep their previous state, so
        // clear_script_name is the only way to unset it.
        if (v != null) {
            this.script_name = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_script_name() {
        bitmasks[0] &= ~(1 << 0);
        this.script_name = null;
    }

    public boolean is_sandbox_dir_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public String get_sandbox_dir() {
        return sandbox_dir;
    }

    public sbox_vdata_t set_sandbox_dir(String v) {
        if (v != null) {
            this.sandbox_dir = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_sandbox_dir() {
        bitmasks[0] &= ~(1 << 1);
        this.sandbox_dir = null;
    }

    public boolean is_customer_policy_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public String get_customer_policy() {
        return customer_policy;
    }

    public sbox_vdata_t set_customer_policy(String v) {
        if (v != null) {
            this.customer_policy = v;
            bitmasks[0] |= (1 << 2);
        }
        return this;
    }

    public void clear_customer_policy() {
        bitmasks[0] &= ~(1 << 2);
        this.customer_policy = null;
    }

    public void clear() {
        // Resets the bits as well as the values, so a cleared object encodes no fields.
        clearBitmasks();
        this.script_name = null;
        this.sandbox_dir = null;
        this.customer_policy = null;
    }

    protected int getFieldsNumber() {
        return 3;
    }

    public static sbox_vdata_t decode(byte[] stream) throws XDRException {
        sbox_vdata_t r = new sbox_vdata_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // Only bitmaskNum 0 carries fields; any other index writes nothing.
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            XDRString.sencode(s, script_name);
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRString.sencode(s, sandbox_dir);
        }
        if ((bitmask & (1 << 2)) != 0) {
            XDRString.sencode(s, customer_policy);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        // A field whose bit is clear is left untouched, so decoding into a reused object keeps its
        // older values for absent fields.
        if ((bitmask & (1 << 0)) != 0) {
            script_name = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            sandbox_dir = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 2)) != 0) {
            customer_policy = XDRString.sdecode(s);
        }
    }

    /**
     * Round-trips through encode and decode, so the copy carries only the fields whose bit is set.
     */
    public sbox_vdata_t deepClone() throws XDRException {
        return sbox_vdata_t.decode(this.encode());
    }
}
