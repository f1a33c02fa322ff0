/*
 * Wraps an optional list of per-unit version counters and converts it to and from XDR. Bit 0 of
 * bitmasks[0] marks the list as present. When that bit is set, the encoder hands off to
 * tap_ucounters_t.encode, which writes a count followed by each counter, and the decoder builds a
 * fresh list and reads it back the same way.
 */
package com.melsaro.topaz.agent.protodata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Signature of an agent's job: the version counters the agent holds.
 * Every field is optional.
 */
public class tap_signature_t extends XDRStruct {

    private tap_ucounters_t jobstate;

    public tap_signature_t() {
        bitmasks = new int[1];
    }

    public boolean is_jobstate_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public tap_ucounters_t get_jobstate() {
        return jobstate;
    }

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it later show up
     * in the next encode.
     */
    public tap_signature_t set_jobstate(tap_ucounters_t v) {
        if (v != null) {
            this.jobstate = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_jobstate() {
        bitmasks[0] &= ~(1 << 0);
        this.jobstate = null;
    }

    public void clear() {
        clearBitmasks();
        this.jobstate = null;
    }

    protected int getFieldsNumber() {
        return 1;
    }

    public static tap_signature_t decode(byte[] stream) throws XDRException {
        tap_signature_t r = new tap_signature_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            // The setter marks the bit only with a non-null list, and decode32Fields always
            // assigns a new one.
            jobstate.encode(s);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            // A new list is made on each decode, so one held from before is replaced rather than
            // appended to.
            jobstate = new tap_ucounters_t();
            jobstate.decode(s);
        }
    }

    /**
     * The nested list is rebuilt as a new object in the copy.
     */
    public tap_signature_t deepClone() throws XDRException {
        return tap_signature_t.decode(this.encode());
    }
}
