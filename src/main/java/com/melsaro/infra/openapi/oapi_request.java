/*
 * Wraps one optional oapi_query whose presence is bit 0 of bitmasks[0]. encode32Fields writes the
 * query only when that bit is set, and decode32Fields then builds a new oapi_query and decodes
 * into it. deepClone copies the request through its encoded bytes.
 */
package com.melsaro.infra.openapi;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A request to the data engine.
 */
public class oapi_request extends XDRStruct {

    private oapi_query query;

    public oapi_request() {
        bitmasks = new int[1];
    }

    public oapi_request(oapi_query query) {
        this();
        set_query(query);
    }

    public boolean is_query_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public oapi_query get_query() {
        return query;
    }

    /**
     * A null argument is ignored and leaves any earlier query and its bit in place.
     */
    public oapi_request set_query(oapi_query v) {
        if (v != null) {
            this.query = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_query() {
        bitmasks[0] &= ~(1 << 0);
        this.query = null;
    }

    public void clear() {
        clearBitmasks();
        this.query = null;
    }

    /**
     * Matches the single presence bit used by the encode and decode methods below.
     */
    protected int getFieldsNumber() {
        return 1;
    }

    public static oapi_request decode(byte[] stream) throws XDRException {
        oapi_request r = new oapi_request();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                query.encode(s);
            }
            break;
        default:
            break;
        }
    }

    /**
     * When bit 0 is clear nothing is read from the stream and query keeps its previous value.
     */
    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                query = new oapi_query();
                query.decode(s);
            }
            break;
        default:
            break;
        }
    }

    public oapi_request deepClone() throws XDRException {
        return oapi_request.decode(this.encode());
    }
}
