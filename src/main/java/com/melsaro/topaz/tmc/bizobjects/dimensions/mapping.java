package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * One value of a dimension: its id and name.
 * Struct of 2 optional fields; bit n of the bitmasks marks field n as set, and only set
 * fields are written.
 */
public class mapping extends XDRStruct
{
    /**
     * id is bit 0 (0x0001) and name is bit 1 (0x0002) of bitmasks[0], matching the shifts in
     * encode32Fields.
     */
    private int id;
    private String name;

    public mapping()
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
    public mapping set_id(int m)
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
    public mapping set_name(String m)
    {
        if (m != null)
        {
            name = m;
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
        // id keeps its last value; only is_id_set tells whether it counts.
        name = null;
    }

    protected int getFieldsNumber()
    {
        return 2;
    }

    public static mapping decode(byte[] stream) throws XDRException
    {
        mapping result = new mapping();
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
            // set_name flags name only with a non-null value.
            if ((bitmask & (1 << 1)) != 0) XDRString.sencode(out, name);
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
                id = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 1)) != 0)
            {
                name = XDRString.sdecode(in);
            }
            break;
        default:
            break;
        }
    }
}
