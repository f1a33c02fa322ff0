/*
 * Each setter given a value stores it and raises that field's bit, returning this so calls can be
 * chained. encode32Fields then writes only the flagged fields, and decode32Fields reads them back
 * in the same bit order. The static decode wraps a byte array in a memory stream and fills a new
 * instance through the inherited decode.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * An update of an alert (or notification format) published to the alert engines: the updated
 * entity id, the kind of update, its counter and time, and its properties.
 * Struct of 5 optional fields; bit n of the bitmasks marks field n as set, and only set
 * fields are written.
 */
public class alert_updates_t extends XDRStruct
{
    private entity_unique_id id;
    private int action;
    private int updates_counter;
    private int update_time;
    private PropertyBag property_bag;

    public alert_updates_t()
    {
        // Five fields fit in the 32 bits of one mask word, so one int is enough: bit 0 is id, up
        // to bit 4 for property_bag.
        bitmasks = new int[1];
    }

    public boolean is_id_set()
    {
        return (bitmasks[0] & 0x0001) != 0;
    }

    public entity_unique_id get_id()
    {
        return id;
    }

    /**
     * A null value is ignored and leaves the field as it was.
     */
    public alert_updates_t set_id(entity_unique_id m)
    {
        if (m != null)
        {
            id = m;
            bitmasks[0] |= 0x0001;
        }
        return this;
    }

    public boolean is_action_set()
    {
        return (bitmasks[0] & 0x0002) != 0;
    }

    public int get_action()
    {
        return action;
    }

    public alert_updates_t set_action(int m)
    {
        // An int field has no null case, so any value, including 0, is stored and flagged.
        action = m;
        bitmasks[0] |= 0x0002;
        return this;
    }

    public boolean is_updates_counter_set()
    {
        return (bitmasks[0] & 0x0004) != 0;
    }

    public int get_updates_counter()
    {
        return updates_counter;
    }

    public alert_updates_t set_updates_counter(int m)
    {
        updates_counter = m;
        bitmasks[0] |= 0x0004;
        return this;
    }

    public boolean is_update_time_set()
    {
        return (bitmasks[0] & 0x0008) != 0;
    }

    public int get_update_time()
    {
        return update_time;
    }

    public alert_updates_t set_update_time(int m)
    {
        update_time = m;
        bitmasks[0] |= 0x0008;
        return this;
    }

    public boolean is_property_bag_set()
    {
        return (bitmasks[0] & 0x0010) != 0;
    }

    public PropertyBag get_property_bag()
    {
        return property_bag;
    }

    public alert_updates_t set_property_bag(PropertyBag m)
    {
        if (m != null)
        {
            property_bag = m;
            bitmasks[0] |= 0x0010;
        }
        return this;
    }

    /**
     * Drops every flag and releases the object references.
     */
    public void clear()
    {
        // action, updates_counter and update_time keep their values; with their flags dropped,
        // they are no longer encoded.
        clearBitmasks();
        id = null;
        property_bag = null;
    }

    protected int getFieldsNumber()
    {
        // Must stay equal to the number of bit positions handled in encode32Fields and
        // decode32Fields (0 to 4).
        return 5;
    }

    public static alert_updates_t decode(byte[] stream) throws XDRException
    {
        alert_updates_t result = new alert_updates_t();
        // The inherited decode reads from this in-memory stream over the given bytes.
        XDRMemInputStream in = new XDRMemInputStream(stream);
        result.decode(in);
        return result;
    }

    /**
     * Writes only flagged fields, in field order; decode32Fields reads them in that same order.
     */
    public void encode32Fields(XDROutputStream out, int bitmaskNum, int bitmask) throws XDRException
    {
        switch (bitmaskNum)
        {
        case 0:
            // Example: a mask of 0x0006 writes action and then updates_counter, nothing else, and
            // the reader needs that same mask to read them back.
            if ((bitmask & (1 << 0)) != 0) id.encode(out);
            if ((bitmask & (1 << 1)) != 0) XDRint.sencode(out, action);
            if ((bitmask & (1 << 2)) != 0) XDRint.sencode(out, updates_counter);
            if ((bitmask & (1 << 3)) != 0) XDRint.sencode(out, update_time);
            if ((bitmask & (1 << 4)) != 0) property_bag.encode(out);
            break;
        // This struct has only mask word 0, so other indexes write nothing.
        default:
            break;
        }
    }

    public void decode32Fields(XDRInputStream in, int bitmaskNum, int bitmask) throws XDRException
    {
        switch (bitmaskNum)
        {
        case 0:
            if ((bitmask & (1 << 0)) != 0)
            {
                // Each decoded reference field gets a fresh object, so the result shares nothing
                // with a value held here before.
                id = new entity_unique_id();
                id.decode(in);
            }
            if ((bitmask & (1 << 1)) != 0)
            {
                action = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 2)) != 0)
            {
                updates_counter = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 3)) != 0)
            {
                update_time = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 4)) != 0)
            {
                property_bag = new PropertyBag();
                property_bag.decode(in);
            }
            break;
        // Other mask words carry no fields here and are skipped without reading.
        default:
            break;
        }
    }
}
