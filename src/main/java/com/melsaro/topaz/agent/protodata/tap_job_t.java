/*
 * Holds one optional XML text and converts it to and from XDR through the XDRStruct base. Bit 0 of
 * bitmasks[0] records whether job_xml is present. The setter turns the bit on, clear_job_xml and
 * clear turn it off, and encode32Fields writes the string only while the bit is on.
 */
package com.melsaro.topaz.agent.protodata;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * The job of an agent, as XML.
 * Every field is optional.
 */
public class tap_job_t extends XDRStruct {

    private String job_xml;

    public tap_job_t() {
        // A single int word holds the presence bits, and this type uses only bit 0 of it.
        bitmasks = new int[1];
    }

    public boolean is_job_xml_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public String get_job_xml() {
        return job_xml;
    }

    public tap_job_t set_job_xml(String v) {
        // A null argument is ignored: it neither stores null nor unsets an earlier value, so use
        // clear_job_xml to remove the text.
        if (v != null) {
            this.job_xml = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_job_xml() {
        bitmasks[0] &= ~(1 << 0);
        this.job_xml = null;
    }

    public void clear() {
        clearBitmasks();
        this.job_xml = null;
    }

    protected int getFieldsNumber() {
        return 1;
    }

    public static tap_job_t decode(byte[] stream) throws XDRException {
        tap_job_t r = new tap_job_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // All fields fit in mask word 0, so any other word index writes nothing.
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            XDRString.sencode(s, job_xml);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            job_xml = XDRString.sdecode(s);
        }
    }

    /**
     * The copy is rebuilt from the encoded bytes, so job_xml is set in it only if it was set here.
     */
    public tap_job_t deepClone() throws XDRException {
        return tap_job_t.decode(this.encode());
    }
}
