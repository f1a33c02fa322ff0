/*
 * Holds the optional protocol and port of an agent's administration server and serializes them
 * through the XDR struct base. protocol uses bit 0 and port bit 1 of bitmasks[0]. encode32Fields
 * and decode32Fields handle only the fields whose bit is set in the given mask, protocol before
 * port.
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
 * How the administration server of an agent is reached: protocol and port.
 * Every field is optional.
 */
public class tap_admin_data_t extends XDRStruct {

    private String protocol;
    private int port;

    public tap_admin_data_t() {
        bitmasks = new int[1];
    }

    public boolean is_protocol_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public String get_protocol() {
        return protocol;
    }

    public tap_admin_data_t set_protocol(String v) {
        // A null protocol is ignored, so the old value and its bit remain; use clear_protocol to
        // unset it.
        if (v != null) {
            this.protocol = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_protocol() {
        bitmasks[0] &= ~(1 << 0);
        this.protocol = null;
    }

    public boolean is_port_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    /**
     * Returns 0 both when the port is unset and when it was set to 0; is_port_set tells the two
     * apart.
     */
    public int get_port() {
        return port;
    }

    /**
     * Unlike the string setter, this accepts any int, including 0, and always sets bit 1.
     */
    public tap_admin_data_t set_port(int v) {
        this.port = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    public void clear_port() {
        bitmasks[0] &= ~(1 << 1);
        this.port = 0;
    }

    public void clear() {
        clearBitmasks();
        this.protocol = null;
        this.port = 0;
    }

    protected int getFieldsNumber() {
        return 2;
    }

    public static tap_admin_data_t decode(byte[] stream) throws XDRException {
        tap_admin_data_t r = new tap_admin_data_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            XDRString.sencode(s, protocol);
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRint.sencode(s, port);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // A bitmaskNum other than 0 reads nothing; with mask 3 both fields are read, protocol
        // first, matching the write order.
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            protocol = XDRString.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            port = XDRint.sdecode(s);
        }
    }

    /**
     * Copies by encoding and then decoding, so only the set fields carry over.
     */
    public tap_admin_data_t deepClone() throws XDRException {
        return tap_admin_data_t.decode(this.encode());
    }
}
