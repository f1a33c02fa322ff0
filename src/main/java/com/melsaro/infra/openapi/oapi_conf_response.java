/*
 * Holds a configuration call answer with three optional fields, each tracked by one presence bit
 * in bitmasks[0]: bit 0 for result, bit 1 for status and bit 2 for error_msg. Setters store the
 * value and raise the bit, and clear_ methods drop it. encode32Fields and decode32Fields write and
 * read only the flagged fields, in bit order, so both must keep the same order for bytes to
 * round-trip. deepClone encodes and then decodes to get a separate copy.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Answer of a configuration service call: the result value, the status (0 success, -1 failure) and the error message.
 */
public class oapi_conf_response extends XDRStruct {

    private Variant result;
    private int status;
    private String error_msg;

    public oapi_conf_response() {
        // One int holds the presence bits for all three fields. It must exist before any setter
        // runs, which is why every other constructor calls this() first.
        bitmasks = new int[1];
    }

    public oapi_conf_response(Variant result, int status, String error_msg) {
        this();
        set_result(result);
        set_status(status);
        set_error_msg(error_msg);
    }
    public oapi_conf_response(Variant result, int status) {
        this();
        set_result(result);
        set_status(status);
    }
    public oapi_conf_response(Variant result) {
        this();
        set_result(result);
    }

    public boolean is_result_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public Variant get_result() {
        return result;
    }

    /**
     * A null result is ignored and the bit stays clear, so a set bit always comes with a non-null
     * result that encode32Fields can call encode on.
     */
    public oapi_conf_response set_result(Variant v) {
        if (v != null) {
            this.result = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_result() {
        bitmasks[0] &= ~(1 << 0);
        this.result = null;
    }


    public boolean is_status_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public int get_status() {
        return status;
    }

    public oapi_conf_response set_status(int v) {
        this.status = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    /**
     * Only the bit drops; the old int stays in status and get_status still returns it.
     */
    public void clear_status() {
        bitmasks[0] &= ~(1 << 1);
    }


    public boolean is_error_msg_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public String get_error_msg() {
        return error_msg;
    }

    public oapi_conf_response set_error_msg(String v) {
        if (v != null) {
            this.error_msg = v;
            bitmasks[0] |= (1 << 2);
        }
        return this;
    }

    public void clear_error_msg() {
        bitmasks[0] &= ~(1 << 2);
        this.error_msg = null;
    }

    /**
     * The int status is not reset; only is_status_set reports it as absent.
     */
    public void clear() {
        clearBitmasks();
        this.result = null;
        this.error_msg = null;
    }

    protected int getFieldsNumber() {
        return 3;
    }

    public static oapi_conf_response decode(byte[] stream) throws XDRException {
        oapi_conf_response r = new oapi_conf_response();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    /**
     * Example: with result and status set, bitmask is 1 + 2 = 3, so result is written, then
     * status, and error_msg is skipped. Only group 0 has fields, because three presence bits fit
     * in one 32-bit mask.
     */
    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                result.encode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                XDRint.sencode(s, status);
            }
            if ((bitmask & (1 << 2)) != 0) {
                XDRString.sencode(s, error_msg);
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
                // A fresh Variant is built on each decode, so a decoded result never shares the
                // object held before.
                result = new Variant();
                result.decode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                status = XDRint.sdecode(s);
            }
            if ((bitmask & (1 << 2)) != 0) {
                error_msg = XDRString.sdecode(s);
            }
            break;
        default:
            break;
        }
    }

    public oapi_conf_response deepClone() throws XDRException {
        return oapi_conf_response.decode(this.encode());
    }
}
