package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * The dimensions of one profile.
 * Struct of 2 optional fields; bit n of the bitmasks marks field n as set, and only set
 * fields are written.
 */
public class dimensions_group extends XDRStruct
{
    /**
     * profile_id is bit 0 (0x0001) and dimensions is bit 1 (0x0002) of bitmasks[0], matching the
     * shifts in encode32Fields.
     */
    private int profile_id;
    private dimension_array dimensions;

    public dimensions_group()
    {
        bitmasks = new int[1];
    }

    public dimensions_group(int profile_id, dimension_array dimensions)
    {
        this();
        // A null dimensions leaves only profile_id flagged, so only that field is written.
        set_profile_id(profile_id);
        set_dimensions(dimensions);
    }

    public boolean is_profile_id_set()
    {
        return (bitmasks[0] & 0x0001) != 0;
    }

    public int get_profile_id()
    {
        return profile_id;
    }

    /**
     * Any int, including 0, marks profile_id as set.
     */
    public dimensions_group set_profile_id(int m)
    {
        profile_id = m;
        bitmasks[0] |= 0x0001;
        return this;
    }

    public boolean is_dimensions_set()
    {
        return (bitmasks[0] & 0x0002) != 0;
    }

    public dimension_array get_dimensions()
    {
        return dimensions;
    }

    /**
     * A null value is ignored and leaves the field as it was.
     */
    public dimensions_group set_dimensions(dimension_array m)
    {
        if (m != null)
        {
            dimensions = m;
            bitmasks[0] |= 0x0002;
        }
        return this;
    }

    /**
     * Drops every flag and releases the object references.
     */
    public void clear()
    {
        clearBitmasks();
        // profile_id keeps its last value; only is_profile_id_set tells whether it counts.
        dimensions = null;
    }

    protected int getFieldsNumber()
    {
        return 2;
    }

    public static dimensions_group decode(byte[] stream) throws XDRException
    {
        dimensions_group result = new dimensions_group();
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
            if ((bitmask & (1 << 0)) != 0) XDRint.sencode(out, profile_id);
            // dimensions is non-null whenever its bit is set, as set_dimensions skips null and
            // decode32Fields builds it before reading.
            if ((bitmask & (1 << 1)) != 0) dimensions.encode(out);
            break;
        // Both fields are in bitmask 0, so any other bitmaskNum writes nothing.
        default:
            break;
        }
    }

    public void decode32Fields(XDRInputStream in, int bitmaskNum, int bitmask) throws XDRException
    {
        switch (bitmaskNum)
        {
        case 0:
            // A field whose bit is clear keeps its previous value.
            if ((bitmask & (1 << 0)) != 0)
            {
                profile_id = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 1)) != 0)
            {
                dimensions = new dimension_array();
                dimensions.decode(in);
            }
            break;
        default:
            break;
        }
    }
}
