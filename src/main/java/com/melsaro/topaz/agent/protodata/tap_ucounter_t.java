/*
 * Holds the version counters of one unit, a boxed unit id and three plain int counters, and
 * converts them to and from XDR. Bits 0 to 3 of bitmasks[0] mark unit_id, profile, content and
 * action. encode32Fields and decode32Fields walk these bits in that order, writing or reading one
 * XDR int per set bit. Because the counters are primitives, a value of 0 alone is ambiguous, and
 * the is_*_set methods tell an unset counter from one set to 0.
 */
package com.melsaro.topaz.agent.protodata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Version counters of one unit: profile, content and action versions.
 * Every field is optional.
 */
public class tap_ucounter_t extends XDRStruct {

    private Integer unit_id;
    /**
     * The counters default to 0; only the matching bit tells whether that 0 was actually set.
     */
    private int profile;
    private int content;
    private int action;

    public tap_ucounter_t() {
        bitmasks = new int[1];
    }

    public boolean is_unit_id_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public Integer get_unit_id() {
        return unit_id;
    }

    public tap_ucounter_t set_unit_id(Integer v) {
        // Null is ignored and leaves any earlier id and its bit in place.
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

    public boolean is_profile_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public int get_profile() {
        return profile;
    }

    /**
     * Unlike set_unit_id, there is no null case here, so every call sets the bit, even for 0.
     */
    public tap_ucounter_t set_profile(int v) {
        this.profile = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    public void clear_profile() {
        bitmasks[0] &= ~(1 << 1);
        // Resetting to 0 keeps a cleared counter equal to the value in a freshly built object.
        this.profile = 0;
    }

    public boolean is_content_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public int get_content() {
        return content;
    }

    public tap_ucounter_t set_content(int v) {
        this.content = v;
        bitmasks[0] |= (1 << 2);
        return this;
    }

    public void clear_content() {
        bitmasks[0] &= ~(1 << 2);
        this.content = 0;
    }

    public boolean is_action_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public int get_action() {
        return action;
    }

    public tap_ucounter_t set_action(int v) {
        this.action = v;
        bitmasks[0] |= (1 << 3);
        return this;
    }

    public void clear_action() {
        bitmasks[0] &= ~(1 << 3);
        this.action = 0;
    }

    public void clear() {
        clearBitmasks();
        this.unit_id = null;
        this.profile = 0;
        this.content = 0;
        this.action = 0;
    }

    protected int getFieldsNumber() {
        // Four fields, all in the first mask word, using bits 0 to 3.
        return 4;
    }

    public static tap_ucounter_t decode(byte[] stream) throws XDRException {
        tap_ucounter_t r = new tap_ucounter_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        // With mask 10 (bits 1 and 3), for example, only profile and then action are written.
        if ((bitmask & (1 << 0)) != 0) {
            XDRint.sencode(s, unit_id.intValue());
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRint.sencode(s, profile);
        }
        if ((bitmask & (1 << 2)) != 0) {
            XDRint.sencode(s, content);
        }
        if ((bitmask & (1 << 3)) != 0) {
            XDRint.sencode(s, action);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            // The id comes back boxed with Integer.valueOf, so a set bit always pairs with a
            // non-null unit_id.
            unit_id = Integer.valueOf(XDRint.sdecode(s));
        }
        if ((bitmask & (1 << 1)) != 0) {
            profile = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 2)) != 0) {
            content = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 3)) != 0) {
            action = XDRint.sdecode(s);
        }
    }

    /**
     * The copy holds only the fields whose bits were set here; the other counters read 0.
     */
    public tap_ucounter_t deepClone() throws XDRException {
        return tap_ucounter_t.decode(this.encode());
    }
}
