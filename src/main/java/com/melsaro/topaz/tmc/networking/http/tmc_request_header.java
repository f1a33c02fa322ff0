/*
 * Holds the header of a binary request as four fields, each paired with a flag bit in the
 * inherited bitmasks[0] word. A setter stores the value and sets the field's bit, and each
 * is_..._set method tests that bit. encode32Fields and decode32Fields write or read only the
 * fields whose bits are on in the mask they are given. They handle fields in the same bit order,
 * so the encoder and decoder stay in step.
 */
package com.melsaro.topaz.tmc.networking.http;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRboolean;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Header of a binary TMC request (API_ByteArrayServlet): the business process (TBP) and API
 * method to call, the size of the byte array body that follows the header, and whether the
 * client reads a tmc_response_header in front of the response body. Every field is optional.
 */
public class tmc_request_header extends XDRStruct {

    private String tbp_name;
    private String api_name;
    private int byte_array_size;
    private boolean supports_response_header;

    public tmc_request_header() {
        // A single mask word holds the flags: bit 0 tbp_name, bit 1 api_name, bit 2
        // byte_array_size, bit 3 supports_response_header.
        bitmasks = new int[1];
    }

    public boolean is_tbp_name_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public String get_tbp_name() {
        return tbp_name;
    }

    public tmc_request_header set_tbp_name(String v) {
        // A null argument leaves both the value and its flag untouched, so is_tbp_name_set stays
        // false.
        if (v != null) {
            this.tbp_name = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public boolean is_api_name_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public String get_api_name() {
        return api_name;
    }

    public tmc_request_header set_api_name(String v) {
        if (v != null) {
            this.api_name = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public boolean is_byte_array_size_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public int get_byte_array_size() {
        return byte_array_size;
    }

    public tmc_request_header set_byte_array_size(int v) {
        // Unlike the String setters, this always sets the flag, so an explicit 0 still counts as
        // set.
        this.byte_array_size = v;
        bitmasks[0] |= (1 << 2);
        return this;
    }

    public boolean is_supports_response_header_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public boolean get_supports_response_header() {
        return supports_response_header;
    }

    public tmc_request_header set_supports_response_header(boolean v) {
        this.supports_response_header = v;
        bitmasks[0] |= (1 << 3);
        return this;
    }

    protected int getFieldsNumber() {
        return 4;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // Only mask word 0 carries fields; for any other index nothing is written.
        if (bitmaskNum != 0) {
            return;
        }
        // For example, mask 0b0101 writes tbp_name and then byte_array_size; reordering these
        // blocks here or in decode32Fields would break the wire format.
        if ((bitmask & (1 << 0)) != 0) {
            XDRString.sencode(s, tbp_name);
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRString.sencode(s, api_name);
        }
        if ((bitmask & (1 << 2)) != 0) {
            XDRint.sencode(s, byte_array_size);
        }
        if ((bitmask & (1 << 3)) != 0) {
            XDRboolean.sencode(s, supports_response_header);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        // Only flagged fields are assigned; unflagged ones keep their previous values, and this
        // method does not change bitmasks.
        if ((bitmask & (1 << 0)) != 0) {
            tbp_name = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            api_name = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 2)) != 0) {
            byte_array_size = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 3)) != 0) {
            supports_response_header = XDRboolean.sdecode(s);
        }
    }
}
