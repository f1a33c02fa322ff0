/*
 * XDR struct with two optional fields, type and property_bag. Bits 0 and 1 of bitmasks[0] record
 * whether each is present. Setters ignore null and set the bit, while the clear methods drop both
 * the bit and the value. encode32Fields and decode32Fields receive a bitmask and write or read
 * only the marked fields, always in the order type then property_bag.
 */
package com.melsaro.infra.drvtools;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A bus sample: its type name and the property bag of its values. Both fields are optional.
 */
public class sample_t extends XDRStruct {

    private String type;
    private PropertyBag property_bag;

    public sample_t() {
        // One int word of bits is enough for the two fields.
        bitmasks = new int[1];
    }

    public sample_t(String type, PropertyBag property_bag) {
        this();
        set_type(type);
        set_property_bag(property_bag);
    }
    public sample_t(String type) {
        this();
        set_type(type);
    }

    public boolean is_type_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    public String get_type() {
        return type;
    }

    public sample_t set_type(String v) {
        // A null argument is ignored and does not unset the field; clear_type is the way to remove
        // it.
        if (v != null) {
            this.type = v;
            bitmasks[0] |= (1 << 0);
        }
        return this;
    }

    public void clear_type() {
        // Clearing removes both the bit and the value, so a set bit always means a non-null field,
        // which encode32Fields depends on.
        bitmasks[0] &= ~(1 << 0);
        this.type = null;
    }


    public boolean is_property_bag_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public PropertyBag get_property_bag() {
        return property_bag;
    }

    public sample_t set_property_bag(PropertyBag v) {
        if (v != null) {
            this.property_bag = v;
            bitmasks[0] |= (1 << 1);
        }
        return this;
    }

    public void clear_property_bag() {
        bitmasks[0] &= ~(1 << 1);
        this.property_bag = null;
    }

    public void clear() {
        clearBitmasks();
        this.type = null;
        this.property_bag = null;
    }

    protected int getFieldsNumber() {
        // Two fields, both covered by bitmask word 0.
        return 2;
    }

    public static sample_t decode(byte[] stream) throws XDRException {
        sample_t r = new sample_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            // The write order must match decode32Fields. For example, bitmask 3 writes type then
            // the bag, and bitmask 2 writes only the bag.
            if ((bitmask & (1 << 0)) != 0) {
                XDRString.sencode(s, type);
            }
            if ((bitmask & (1 << 1)) != 0) {
                property_bag.encode(s);
            }
            break;
        // No other bitmask word carries fields of this struct.
        default:
            break;
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        switch (bitmaskNum) {
        case 0:
            if ((bitmask & (1 << 0)) != 0) {
                type = XDRString.sdecode(s);
            }
            if ((bitmask & (1 << 1)) != 0) {
                // Each decode creates a new bag, so the result never shares a bag with an earlier
                // value.
                property_bag = new PropertyBag();
                property_bag.decode(s);
            }
            break;
        default:
            break;
        }
    }

    public sample_t deepClone() throws XDRException {
        // Clones by an encode and decode round trip, so the bag is copied too.
        return sample_t.decode(this.encode());
    }
}
