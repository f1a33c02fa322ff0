/*
 * Carries one data-engine answer made of six optional fields, each flagged by its own bit in
 * bitmasks[0]: status 0, error_code 1, error_msg 2, headers 3, data 4 and aggregation_policy 5.
 * The overloaded constructors set a leading run of those fields in that same order and leave the
 * rest unset. Setters raise the bit and clear_ methods lower it. encode32Fields and decode32Fields
 * emit and read only the flagged fields in ascending bit order, which is the wire layout both
 * sides must share. headers and data are nested lists that encode themselves, and deepClone
 * round-trips through bytes.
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
 * Data returned by the data engine: status and error, the column headers, the rows (each a list of Variant cells) and the aggregation policy of the data.
 */
public class oapi_data extends XDRStruct {

    private int status;
    private int error_code;
    private String error_msg;
    private oapi_header_list headers;
    private oapi_variant_matrix data;
    private int aggregation_policy;

    public oapi_data() {
        // A single int is enough for six presence bits. Constructors chain to this one first so
        // the array exists before setters write to it.
        bitmasks = new int[1];
    }

    public oapi_data(int status, int error_code, String error_msg, oapi_header_list headers, oapi_variant_matrix data, int aggregation_policy) {
        this();
        set_status(status);
        set_error_code(error_code);
        set_error_msg(error_msg);
        set_headers(headers);
        set_data(data);
        set_aggregation_policy(aggregation_policy);
    }
    /**
     * Stops before aggregation_policy, so that field stays unset and is left out of the encoding
     * instead of being sent as zero.
     */
    public oapi_data(int status, int error_code, String error_msg, oapi_header_list headers, oapi_variant_matrix data) {
        this();
        set_status(status);
        set_error_code(error_code);
        set_error_msg(error_msg);
        set_headers(headers);
        set_data(data);
    }
    public oapi_data(int status, int error_code, String error_msg, oapi_header_list headers) {
        this();
        set_status(status);
        set_error_code(error_code);
        set_error_msg(error_msg);
        set_headers(headers);
    }
    public oapi_data(int status, int error_code, String error_msg) {
        this();
        set_status(status);
        set_error_code(error_code);
        set_error_msg(error_msg);
    }
    public oapi_data(int status, int error_code) {
        this();
        set_status(status);
        set_error_code(error_code);
    }
    public oapi_data(int status) {
        this();
        set_status(status);
    }

    public boolean is_status_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public int get_status() {
        return status;
    }

    /**
     * Ints have no null case, so the bit is set for any value, including 0.
     */
    public oapi_data set_status(int v) {
        this.status = v;
        bitmasks[0] |= (1 << 0);
        return this;
    }

    /**
     * The stored status is kept; only its presence bit is lowered, so encoding skips it.
     */
    public void clear_status() {
        bitmasks[0] &= ~(1 << 0);
    }


    public boolean is_error_code_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public int get_error_code() {
        return error_code;
    }

    public oapi_data set_error_code(int v) {
        this.error_code = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    public void clear_error_code() {
        bitmasks[0] &= ~(1 << 1);
    }


    public boolean is_error_msg_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public String get_error_msg() {
        return error_msg;
    }

    public oapi_data set_error_msg(String v) {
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


    public boolean is_headers_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public oapi_header_list get_headers() {
        return headers;
    }

    /**
     * Ignoring null keeps bit 3 off whenever headers is null. encode32Fields needs this because it
     * calls headers.encode without a check.
     */
    public oapi_data set_headers(oapi_header_list v) {
        if (v != null) {
            this.headers = v;
            bitmasks[0] |= (1 << 3);
        }
        return this;
    }

    public void clear_headers() {
        bitmasks[0] &= ~(1 << 3);
        this.headers = null;
    }


    public boolean is_data_set() {
        return (bitmasks[0] & (1 << 4)) != 0;
    }

    public oapi_variant_matrix get_data() {
        return data;
    }

    /**
     * The matrix is stored by reference, so later changes to v show up in this object and in its
     * next encoding.
     */
    public oapi_data set_data(oapi_variant_matrix v) {
        if (v != null) {
            this.data = v;
            bitmasks[0] |= (1 << 4);
        }
        return this;
    }

    public void clear_data() {
        bitmasks[0] &= ~(1 << 4);
        this.data = null;
    }


    public boolean is_aggregation_policy_set() {
        return (bitmasks[0] & (1 << 5)) != 0;
    }

    public int get_aggregation_policy() {
        return aggregation_policy;
    }

    public oapi_data set_aggregation_policy(int v) {
        this.aggregation_policy = v;
        bitmasks[0] |= (1 << 5);
        return this;
    }

    public void clear_aggregation_policy() {
        bitmasks[0] &= ~(1 << 5);
    }

    /**
     * The three int fields keep their values; clearing the bits is what marks them absent.
     */
    public void clear() {
        clearBitmasks();
        this.error_msg = null;
        this.headers = null;
        this.data = null;
    }

    /**
     * Must equal the number of presence bits in use: six fields, bits 0 to 5.
     */
    protected int getFieldsNumber() {
        return 6;
    }

    public static oapi_data decode(byte[] stream) throws XDRException {
        oapi_data r = new oapi_data();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    /**
     * Example: an answer with status, headers and data set has bitmask 1 + 8 + 16 = 25. Status is
     * written, then the header list, then the matrix; error_code, error_msg and aggregation_policy
     * take no bytes.
     */
    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                XDRint.sencode(s, status);
            }
            if ((bitmask & (1 << 1)) != 0) {
                XDRint.sencode(s, error_code);
            }
            if ((bitmask & (1 << 2)) != 0) {
                XDRString.sencode(s, error_msg);
            }
            if ((bitmask & (1 << 3)) != 0) {
                headers.encode(s);
            }
            if ((bitmask & (1 << 4)) != 0) {
                data.encode(s);
            }
            if ((bitmask & (1 << 5)) != 0) {
                XDRint.sencode(s, aggregation_policy);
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
                status = XDRint.sdecode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                error_code = XDRint.sdecode(s);
            }
            if ((bitmask & (1 << 2)) != 0) {
                error_msg = XDRString.sdecode(s);
            }
            if ((bitmask & (1 << 3)) != 0) {
                // Fresh lists are created before decoding into them, so the decoded object does
                // not share lists with any earlier value of these fields.
                headers = new oapi_header_list();
                headers.decode(s);
            }
            if ((bitmask & (1 << 4)) != 0) {
                data = new oapi_variant_matrix();
                data.decode(s);
            }
            if ((bitmask & (1 << 5)) != 0) {
                aggregation_policy = XDRint.sdecode(s);
            }
            break;
        default:
            break;
        }
    }

    public oapi_data deepClone() throws XDRException {
        return oapi_data.decode(this.encode());
    }
}
