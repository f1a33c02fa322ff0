/*
 * Carries a response return code and an optional error description as an XDR struct in which each
 * field is optional. A setter stores the value and sets the field's bit in bitmasks[0]: bit 0 for
 * ret_code, bit 1 for error_description. encode32Fields and decode32Fields then write or read only
 * the fields whose bit is set in the mask they are handed, ret_code first.
 */
package com.melsaro.topaz.tmc.networking.http;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Header written in front of the body of a binary TMC response (API_ByteArrayServlet) for clients
 * that asked for it: the return code (0 on success, the failure id otherwise) and, on failure,
 * a description of the error. Every field is optional.
 */
public class tmc_response_header extends XDRStruct {

    private int ret_code;
    private String error_description;

    public tmc_response_header() {
        // One int of flags covers both fields, matching the 2 that getFieldsNumber reports.
        bitmasks = new int[1];
    }

    public boolean is_ret_code_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public int get_ret_code() {
        return ret_code;
    }

    public tmc_response_header set_ret_code(int v) {
        this.ret_code = v;
        bitmasks[0] |= (1 << 0);
        return this;
    }

    public boolean is_error_description_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public String get_error_description() {
        return error_description;
    }

    public tmc_response_header set_error_description(String v) {
        // A null description is ignored and the field stays unset, so encoding skips it instead of
        // writing a null.
        if (v != null) {
            this.error_description = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    protected int getFieldsNumber() {
        return 2;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // Only bitmask number 0 carries fields; any other number writes nothing.
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            XDRint.sencode(s, ret_code);
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRString.sencode(s, error_description);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        // Fields are read in the order encode32Fields writes them, so the two methods must change
        // together.
        if ((bitmask & (1 << 0)) != 0) {
            ret_code = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            error_description = XDRString.sdecode(s);
        }
    }
}
