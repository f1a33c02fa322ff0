/*
 * Holds a downloaded script for the XDR agent protocol, with each field marked present by a bit of
 * bitmasks[0]: bit 0 the text, bit 1 the format. Setters set the bit, clear methods reset bit and
 * value, and encode32Fields and decode32Fields move only the fields whose bit is in the given
 * mask, in bit order, so a round trip keeps unset fields absent.
 */
package com.melsaro.topaz.agent.protodata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A downloaded script: its text and format (0 plain, 1 compressed).
 * Every field is optional.
 */
public class tap_download_t extends XDRStruct {

    private String buffer;
    private int format;

    public tap_download_t() {
        bitmasks = new int[1];
    }

    public boolean is_buffer_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public String get_buffer() {
        return buffer;
    }

    public tap_download_t set_buffer(String v) {
        // A null text is ignored: the old value and its bit stay, so clear_buffer is the way to
        // unset it.
        if (v != null) {
            this.buffer = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_buffer() {
        bitmasks[0] &= ~(1 << 0);
        this.buffer = null;
    }

    public boolean is_format_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public int get_format() {
        return format;
    }

    public tap_download_t set_format(int v) {
        // Setting 0 still marks the field present; is_format_set, not the value, tells a sent 0
        // from an absent format.
        this.format = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    public void clear_format() {
        bitmasks[0] &= ~(1 << 1);
        this.format = 0;
    }

    public void clear() {
        clearBitmasks();
        this.buffer = null;
        this.format = 0;
    }

    protected int getFieldsNumber() {
        return 2;
    }

    public static tap_download_t decode(byte[] stream) throws XDRException {
        tap_download_t r = new tap_download_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // Only mask 0 is used by this struct; any other mask number writes nothing.
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            XDRString.sencode(s, buffer);
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRint.sencode(s, format);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            buffer = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            format = XDRint.sdecode(s);
        }
    }

    /**
     * Copies through encode and decode, so only fields whose bit is set reach the clone.
     */
    public tap_download_t deepClone() throws XDRException {
        return tap_download_t.decode(this.encode());
    }
}
