/*
 * Describes one column of returned data with two optional members tracked in bitmasks[0]: name at
 * bit 0 and type at bit 1. Setters store a value and flag it, and clear_ methods remove the flag.
 * encode32Fields and decode32Fields write and read only flagged members, name before type, and
 * both ends of the stream must agree on that order. deepClone copies through an encode and decode
 * round trip.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A column header of returned data: the column name and its value type.
 */
public class oapi_header extends XDRStruct {

    private String name;
    private int type;

    public oapi_header() {
        // One int of flags covers both members; the other constructors call this() first so
        // setters can use it.
        bitmasks = new int[1];
    }

    public oapi_header(String name, int type) {
        this();
        set_name(name);
        set_type(type);
    }
    /**
     * Leaves type unset, so it is not encoded instead of being sent as 0.
     */
    public oapi_header(String name) {
        this();
        set_name(name);
    }

    public boolean is_name_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public String get_name() {
        return name;
    }

    /**
     * A null name is ignored, which keeps bit 0 off while name is null.
     */
    public oapi_header set_name(String v) {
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


    public boolean is_type_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public int get_type() {
        return type;
    }

    public oapi_header set_type(int v) {
        this.type = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    /**
     * The int stays in type; only the flag is cleared.
     */
    public void clear_type() {
        bitmasks[0] &= ~(1 << 1);
    }

    /**
     * Clears both flags and drops the name reference; type keeps its int but reads as unset.
     */
    public void clear() {
        clearBitmasks();
        this.name = null;
    }

    protected int getFieldsNumber() {
        return 2;
    }

    public static oapi_header decode(byte[] stream) throws XDRException {
        oapi_header r = new oapi_header();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    /**
     * Example: a header with both members set has bitmask 3 and encodes the name string, then the
     * type int; name alone gives bitmask 1.
     */
    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                XDRString.sencode(s, name);
            }
            if ((bitmask & (1 << 1)) != 0) {
                XDRint.sencode(s, type);
            }
            break;
        default:
            break;
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                name = XDRString.sdecode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                type = XDRint.sdecode(s);
            }
            break;
        default:
            break;
        }
    }

    public oapi_header deepClone() throws XDRException {
        return oapi_header.decode(this.encode());
    }
}
