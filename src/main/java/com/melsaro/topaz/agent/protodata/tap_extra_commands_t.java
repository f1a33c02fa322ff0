/*
 * Carries optional raw remote-command bytes for an agent in the XDR protocol, with bit 0 of
 * bitmasks[0] marking whether they are present. The bytes are written and read as an Mblob, and
 * only when that bit is in the mask passed to encode32Fields or decode32Fields.
 */
package com.melsaro.topaz.agent.protodata;

import com.melsaro.infra.xdr.Mblob;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Extra commands for an agent: the remote command data.
 * Every field is optional.
 */
public class tap_extra_commands_t extends XDRStruct {

    private byte[] remote_command;

    public tap_extra_commands_t() {
        bitmasks = new int[1];
    }

    public boolean is_remote_command_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public byte[] get_remote_command() {
        return remote_command;
    }

    public tap_extra_commands_t set_remote_command(byte[] v) {
        // A null array is ignored and leaves any earlier value and bit in place; use
        // clear_remote_command to unset.
        if (v != null) {
            // The caller's array is kept as given, not copied, so later changes to it show up
            // here.
            this.remote_command = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_remote_command() {
        bitmasks[0] &= ~(1 << 0);
        this.remote_command = null;
    }

    public void clear() {
        clearBitmasks();
        this.remote_command = null;
    }

    protected int getFieldsNumber() {
        return 1;
    }

    public static tap_extra_commands_t decode(byte[] stream) throws XDRException {
        tap_extra_commands_t r = new tap_extra_commands_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // Only mask 0 exists for this one-field struct; other mask numbers write nothing.
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            new Mblob(remote_command).encode(s);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            Mblob blob = new Mblob();
            blob.decode(s);
            remote_command = blob.get();
        }
    }

    public tap_extra_commands_t deepClone() throws XDRException {
        return tap_extra_commands_t.decode(this.encode());
    }
}
