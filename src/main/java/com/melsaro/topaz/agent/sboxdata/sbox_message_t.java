/*
 * Wraps a header and an optional body into one message and converts the pair to and from XDR. Bit
 * 0 of bitmasks[0] marks the header and bit 1 the body. The encoder writes each present part
 * through its own encode, header first, and the decoder rebuilds them in that order as new
 * objects. The one-argument constructor leaves the body unset, giving mask 1, while the
 * two-argument one gives mask 3 when both parts are non-null.
 */
package com.melsaro.topaz.agent.sboxdata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A message between the script repository and the sandboxes: header and optional body.
 * Every field is optional.
 */
public class sbox_message_t extends XDRStruct {

    private sbox_header_t header;
    private sbox_body_t body;

    public sbox_message_t() {
        bitmasks = new int[1];
    }

    public sbox_message_t(sbox_header_t header) {
        // this() creates the bitmask word that set_header writes to.
        this();
        set_header(header);
    }

    public sbox_message_t(sbox_header_t header, sbox_body_t body) {
        this();
        set_header(header);
        // A null body is ignored here, so the message ends up with the header alone.
        set_body(body);
    }

    public boolean is_header_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public sbox_header_t get_header() {
        return header;
    }

    /**
     * The caller's object is kept by reference, so later changes to it appear in the next encode.
     */
    public sbox_message_t set_header(sbox_header_t v) {
        if (v != null) {
            this.header = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_header() {
        bitmasks[0] &= ~(1 << 0);
        this.header = null;
    }

    public boolean is_body_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public sbox_body_t get_body() {
        return body;
    }

    public sbox_message_t set_body(sbox_body_t v) {
        if (v != null) {
            this.body = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_body() {
        bitmasks[0] &= ~(1 << 1);
        this.body = null;
    }

    public void clear() {
        clearBitmasks();
        this.header = null;
        this.body = null;
    }

    protected int getFieldsNumber() {
        return 2;
    }

    public static sbox_message_t decode(byte[] stream) throws XDRException {
        sbox_message_t r = new sbox_message_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        // The header is written before the body, and decode32Fields reads them in that same order.
        if ((bitmask & (1 << 0)) != 0) {
            header.encode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            body.encode(s);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            // New parts are created on decode, so objects from an earlier decode are replaced, not
            // reused.
            header = new sbox_header_t();
            header.decode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            body = new sbox_body_t();
            body.decode(s);
        }
    }

    /**
     * The copy's header and body are new objects rebuilt from the encoded bytes.
     */
    public sbox_message_t deepClone() throws XDRException {
        return sbox_message_t.decode(this.encode());
    }
}
