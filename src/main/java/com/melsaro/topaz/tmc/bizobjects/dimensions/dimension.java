package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A dimension: its id, name and values (mappings).
 * Struct of 3 optional fields; bit n of the bitmasks marks field n as set, and only set
 * fields are written.
 */
public class dimension extends XDRStruct
{
    /**
     * Field n is bit n of bitmasks[0]: id is 0x0001, name is 0x0002 and mappings is 0x0004,
     * matching the shifts in encode32Fields.
     */
    private int id;
    private String name;
    private mapping_array mappings;

    public dimension()
    {
        bitmasks = new int[1];
    }

    public boolean is_id_set()
    {
        return (bitmasks[0] & 0x0001) != 0;
    }

    public int get_id()
    {
        return id;
    }

    /**
     * Any int, including 0, marks the id as set.
     */
    public dimension set_id(int m)
    {
        id = m;
        bitmasks[0] |= 0x0001;
        return this;
    }

    public boolean is_name_set()
    {
        return (bitmasks[0] & 0x0002) != 0;
    }

    public String get_name()
    {
        return name;
    }

    /**
     * A null value is ignored and leaves the field as it was.
     */
    public dimension set_name(String m)
    {
        if (m != null)
        {
            name = m;
            bitmasks[0] |= 0x0002;
        }
        return this;
    }

    public boolean is_mappings_set()
    {
        return (bitmasks[0] & 0x0004) != 0;
    }

    public mapping_array get_mappings()
    {
        return mappings;
    }

    /**
     * Null is ignored here too, so the mappings flag is set only with a list to encode.
     */
    public dimension set_mappings(mapping_array m)
    {
        if (m != null)
        {
            mappings = m;
            bitmasks[0] |= 0x0004;
        }
        return this;
    }

    /**
     * Drops every flag and releases the object references.
     */
    public void clear()
    {
        // id keeps its last value; only is_id_set tells whether it counts.
        clearBitmasks();
        name = null;
        mappings = null;
    }

    protected int getFieldsNumber()
    {
        return 3;
    }

    public static dimension decode(byte[] stream) throws XDRException
    {
        dimension result = new dimension();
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
            if ((bitmask & (1 << 0)) != 0) XDRint.sencode(out, id);
            if ((bitmask & (1 << 1)) != 0) XDRString.sencode(out, name);
            // mappings writes its own count and elements. set_name and set_mappings flag only
            // non-null values, and decode32Fields builds mappings before reading into it.
            if ((bitmask & (1 << 2)) != 0) mappings.encode(out);
            break;
        // All 3 fields are in bitmask 0, so any other bitmaskNum writes nothing.
        default:
            break;
        }
    }

    public void decode32Fields(XDRInputStream in, int bitmaskNum, int bitmask) throws XDRException
    {
        switch (bitmaskNum)
        {
        case 0:
            // Fields whose bits are clear keep their previous values.
            if ((bitmask & (1 << 0)) != 0)
            {
                id = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 1)) != 0)
            {
                name = XDRString.sdecode(in);
            }
            if ((bitmask & (1 << 2)) != 0)
            {
                // A fresh list is built on each decode, so one held from an earlier get_mappings
                // is not changed.
                mappings = new mapping_array();
                mappings.decode(in);
            }
            break;
        default:
            break;
        }
    }
}
