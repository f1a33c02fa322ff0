package com.melsaro.sitescope.ems.ca.event;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A CA event as sent by the CA event forwarder: the property bag of its fields (message text,
 * node, send time, ...). Struct of 1 optional field; bit 0 of the bitmask marks it as set.
 */
public class ca_event_t extends XDRStruct {

    private PropertyBag dataBag;

    public ca_event_t() {
        // One int holds the set flags of up to 32 fields; this struct uses bit 0 only.
        bitmasks = new int[1];
    }

    public boolean is_dataBag_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public PropertyBag get_dataBag() {
        return dataBag;
    }

    /**
     * Null is ignored. It neither sets nor clears the field, so clear_dataBag is the way to unset
     * it.
     */
    public ca_event_t set_dataBag(PropertyBag v) {
        if (v != null) {
            this.dataBag = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_dataBag() {
        bitmasks[0] &= ~(1 << 0);
        this.dataBag = null;
    }

    protected int getFieldsNumber() {
        return 1;
    }

    public static ca_event_t decode(byte[] stream) throws XDRException {
        ca_event_t r = new ca_event_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // Writes the bag only when bit 0 of bitmask word 0 is set; other words carry no field
        // here.
        if (bitmaskNum == 0 && (bitmask & (1 << 0)) != 0) {
            dataBag.encode(s);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum == 0 && (bitmask & (1 << 0)) != 0) {
            // A fresh bag on each decode, so nothing from an earlier value carries over.
            dataBag = new PropertyBag();
            dataBag.decode(s);
        }
    }
}
