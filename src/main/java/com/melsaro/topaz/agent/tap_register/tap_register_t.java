/*
 * Carries an agent host's registration record as twelve optional fields and serializes them
 * through the XDR struct base. Each field owns one bit of bitmasks[0], from host_name on bit 0 to
 * agent_tmc_version on bit 11. The setters, the clear methods, encode32Fields and decode32Fields
 * all use the same bit for a given field. Two fields are nested records: o_time is a tap_time_t
 * and patches is a tap_patches_t. Each is written and read by its own encode and decode at its
 * bit's place in the stream. The order of the checks in encode32Fields and decode32Fields is the
 * wire order, so the two must change together.
 */
package com.melsaro.topaz.agent.tap_register;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Registration of an agent host: what the host reports about itself and what the server answers
 * (host and location ids, versions, server time).
 * Every field is optional.
 */
public class tap_register_t extends XDRStruct {

    private String host_name;
    private String host_location;
    private String host_version;
    private String host_ip;
    private tap_time_t o_time;
    private tap_patches_t patches;
    private String build_num;
    private String site_url;
    private int host_id;
    private int location_id;
    private String site_version;
    private String agent_tmc_version;

    public tap_register_t() {
        // Twelve bits fit in one int, so a single mask is allocated.
        bitmasks = new int[1];
    }

    public boolean is_host_name_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public String get_host_name() {
        return host_name;
    }

    public tap_register_t set_host_name(String v) {
        // Every object setter ignores null: the value and bit stay as they were, and only the
        // matching clear method unsets the field.
        if (v != null) {
            this.host_name = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_host_name() {
        bitmasks[0] &= ~(1 << 0);
        this.host_name = null;
    }

    public boolean is_host_location_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public String get_host_location() {
        return host_location;
    }

    public tap_register_t set_host_location(String v) {
        if (v != null) {
            this.host_location = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_host_location() {
        bitmasks[0] &= ~(1 << 1);
        this.host_location = null;
    }

    public boolean is_host_version_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public String get_host_version() {
        return host_version;
    }

    public tap_register_t set_host_version(String v) {
        if (v != null) {
            this.host_version = v;
            bitmasks[0] |= (1 << 2);
        }
        return this;
    }

    public void clear_host_version() {
        bitmasks[0] &= ~(1 << 2);
        this.host_version = null;
    }

    public boolean is_host_ip_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public String get_host_ip() {
        return host_ip;
    }

    public tap_register_t set_host_ip(String v) {
        if (v != null) {
            this.host_ip = v;
            bitmasks[0] |= (1 << 3);
        }
        return this;
    }

    public void clear_host_ip() {
        bitmasks[0] &= ~(1 << 3);
        this.host_ip = null;
    }

    public boolean is_o_time_set() {
        return (bitmasks[0] & (1 << 4)) != 0;
    }

    public tap_time_t get_o_time() {
        return o_time;
    }

    /**
     * Stores the given object itself rather than a copy, so later changes made to it through
     * another reference appear in this record.
     */
    public tap_register_t set_o_time(tap_time_t v) {
        if (v != null) {
            this.o_time = v;
            bitmasks[0] |= (1 << 4);
        }
        return this;
    }

    public void clear_o_time() {
        bitmasks[0] &= ~(1 << 4);
        this.o_time = null;
    }

    public boolean is_patches_set() {
        return (bitmasks[0] & (1 << 5)) != 0;
    }

    public tap_patches_t get_patches() {
        return patches;
    }

    /**
     * Follows the same rule as set_o_time: the sequence is kept by reference, and a null one is
     * ignored.
     */
    public tap_register_t set_patches(tap_patches_t v) {
        if (v != null) {
            this.patches = v;
            bitmasks[0] |= (1 << 5);
        }
        return this;
    }

    public void clear_patches() {
        bitmasks[0] &= ~(1 << 5);
        this.patches = null;
    }

    public boolean is_build_num_set() {
        return (bitmasks[0] & (1 << 6)) != 0;
    }

    public String get_build_num() {
        return build_num;
    }

    public tap_register_t set_build_num(String v) {
        if (v != null) {
            this.build_num = v;
            bitmasks[0] |= (1 << 6);
        }
        return this;
    }

    public void clear_build_num() {
        bitmasks[0] &= ~(1 << 6);
        this.build_num = null;
    }

    public boolean is_site_url_set() {
        return (bitmasks[0] & (1 << 7)) != 0;
    }

    public String get_site_url() {
        return site_url;
    }

    public tap_register_t set_site_url(String v) {
        if (v != null) {
            this.site_url = v;
            bitmasks[0] |= (1 << 7);
        }
        return this;
    }

    public void clear_site_url() {
        bitmasks[0] &= ~(1 << 7);
        this.site_url = null;
    }

    public boolean is_host_id_set() {
        return (bitmasks[0] & (1 << 8)) != 0;
    }

    /**
     * Returns 0 both when host_id is unset and when it was set to 0; check is_host_id_set to tell
     * them apart.
     */
    public int get_host_id() {
        return host_id;
    }

    /**
     * The int setters accept any value, 0 included, and always set the bit; host_id uses bit 8,
     * value 256.
     */
    public tap_register_t set_host_id(int v) {
        this.host_id = v;
        bitmasks[0] |= (1 << 8);
        return this;
    }

    public void clear_host_id() {
        bitmasks[0] &= ~(1 << 8);
        this.host_id = 0;
    }

    public boolean is_location_id_set() {
        return (bitmasks[0] & (1 << 9)) != 0;
    }

    public int get_location_id() {
        return location_id;
    }

    /**
     * location_id uses bit 9, value 512, so a record with only host_id and location_id set has
     * mask 768.
     */
    public tap_register_t set_location_id(int v) {
        this.location_id = v;
        bitmasks[0] |= (1 << 9);
        return this;
    }

    public void clear_location_id() {
        bitmasks[0] &= ~(1 << 9);
        this.location_id = 0;
    }

    public boolean is_site_version_set() {
        return (bitmasks[0] & (1 << 10)) != 0;
    }

    public String get_site_version() {
        return site_version;
    }

    public tap_register_t set_site_version(String v) {
        if (v != null) {
            this.site_version = v;
            bitmasks[0] |= (1 << 10);
        }
        return this;
    }

    public void clear_site_version() {
        bitmasks[0] &= ~(1 << 10);
        this.site_version = null;
    }

    public boolean is_agent_tmc_version_set() {
        return (bitmasks[0] & (1 << 11)) != 0;
    }

    public String get_agent_tmc_version() {
        return agent_tmc_version;
    }

    public tap_register_t set_agent_tmc_version(String v) {
        if (v != null) {
            this.agent_tmc_version = v;
            bitmasks[0] |= (1 << 11);
        }
        return this;
    }

    public void clear_agent_tmc_version() {
        bitmasks[0] &= ~(1 << 11);
        this.agent_tmc_version = null;
    }

    public void clear() {
        // Resets the bits along with the values, so the cleared record encodes no fields.
        clearBitmasks();
        this.host_name = null;
        this.host_location = null;
        this.host_version = null;
        this.host_ip = null;
        this.o_time = null;
        this.patches = null;
        this.build_num = null;
        this.site_url = null;
        this.host_id = 0;
        this.location_id = 0;
        this.site_version = null;
        this.agent_tmc_version = null;
    }

    protected int getFieldsNumber() {
        // Counts the fields that have a bit, 0 through 11.
        return 12;
    }

    /**
     * Builds a new record and decodes it from the whole byte array; unset fields keep their
     * defaults, null for objects and 0 for ints.
     */
    public static tap_register_t decode(byte[] stream) throws XDRException {
        tap_register_t r = new tap_register_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // Only bitmaskNum 0 carries fields; any other index writes nothing.
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            XDRString.sencode(s, host_name);
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRString.sencode(s, host_location);
        }
        if ((bitmask & (1 << 2)) != 0) {
            XDRString.sencode(s, host_version);
        }
        if ((bitmask & (1 << 3)) != 0) {
            XDRString.sencode(s, host_ip);
        }
        // Nested: written by o_time's own encode, in the layout tap_time_t produces.
        if ((bitmask & (1 << 4)) != 0) {
            o_time.encode(s);
        }
        if ((bitmask & (1 << 5)) != 0) {
            // patches is written as its count followed by each name, as tap_patches_t.encode does.
            patches.encode(s);
        }
        if ((bitmask & (1 << 6)) != 0) {
            XDRString.sencode(s, build_num);
        }
        if ((bitmask & (1 << 7)) != 0) {
            XDRString.sencode(s, site_url);
        }
        if ((bitmask & (1 << 8)) != 0) {
            XDRint.sencode(s, host_id);
        }
        if ((bitmask & (1 << 9)) != 0) {
            XDRint.sencode(s, location_id);
        }
        if ((bitmask & (1 << 10)) != 0) {
            XDRString.sencode(s, site_version);
        }
        // With all twelve bits set the mask is 4095, and every field is written in this order.
        if ((bitmask & (1 << 11)) != 0) {
            XDRString.sencode(s, agent_tmc_version);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // Reads in exactly the order encode32Fields writes; any other index reads nothing.
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            host_name = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            host_location = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 2)) != 0) {
            host_version = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 3)) != 0) {
            host_ip = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 4)) != 0) {
            // A fresh tap_time_t is created before reading, so the decoded time never mixes with
            // the fields of an earlier one.
            o_time = new tap_time_t();
            o_time.decode(s);
        }
        if ((bitmask & (1 << 5)) != 0) {
            // A fresh sequence is created here too before its count and strings are read.
            patches = new tap_patches_t();
            patches.decode(s);
        }
        if ((bitmask & (1 << 6)) != 0) {
            build_num = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 7)) != 0) {
            site_url = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 8)) != 0) {
            // Fields whose bit is clear are left as they were, so decoding into a reused record
            // keeps the older values there.
            host_id = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 9)) != 0) {
            location_id = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 10)) != 0) {
            site_version = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 11)) != 0) {
            agent_tmc_version = XDRString.sdecode(s);
        }
    }

    /**
     * Round-trips through encode and decode, so the copy gets its own o_time and patches objects
     * rather than sharing them.
     */
    public tap_register_t deepClone() throws XDRException {
        return tap_register_t.decode(this.encode());
    }
}
