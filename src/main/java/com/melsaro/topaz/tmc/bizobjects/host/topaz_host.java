package com.melsaro.topaz.tmc.bizobjects.host;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A registered host, by its name and IP address.
 * Struct of 2 optional fields; bit n of the bitmasks marks field n as set, and only set
 * fields are written.
 */
public class topaz_host extends XDRStruct
{
    private String host_name;
    private String host_ip;

    public topaz_host()
    {
        // One int holds the flags of both fields: bit 0 for host_name and bit 1 for host_ip.
        // getFieldsNumber returns 2 to match.
        bitmasks = new int[1];
    }

    public topaz_host(String host_name, String host_ip)
    {
        // This runs first so that bitmasks exists before the setters set their flags. A null
        // argument leaves that field unset.
        this();
        set_host_name(host_name);
        set_host_ip(host_ip);
    }

    public boolean is_host_name_set()
    {
        return (bitmasks[0] & 0x0001) != 0;
    }

    public String get_host_name()
    {
        return host_name;
    }

    /**
     * A null value is ignored and leaves the field as it was.
     */
    public topaz_host set_host_name(String m)
    {
        if (m != null)
        {
            host_name = m;
            bitmasks[0] |= 0x0001;
        }
        return this;
    }

    public boolean is_host_ip_set()
    {
        return (bitmasks[0] & 0x0002) != 0;
    }

    public String get_host_ip()
    {
        return host_ip;
    }

    /**
     * As with set_host_name, a null value is ignored and the flag stays as it was.
     */
    public topaz_host set_host_ip(String m)
    {
        if (m != null)
        {
            host_ip = m;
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
        // The fields are set to null as well as unflagged, so the getters return null after clear.
        host_name = null;
        host_ip = null;
    }

    protected int getFieldsNumber()
    {
        return 2;
    }

    public static topaz_host decode(byte[] stream) throws XDRException
    {
        topaz_host result = new topaz_host();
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
            // 1 << 0 and 1 << 1 are the same bits, 0x0001 and 0x0002, that the setters set.
            if ((bitmask & (1 << 0)) != 0) XDRString.sencode(out, host_name);
            if ((bitmask & (1 << 1)) != 0) XDRString.sencode(out, host_ip);
            break;
        // Two fields fit in bitmask 0, so any other bitmask number writes nothing.
        default:
            break;
        }
    }

    /**
     * Sets only the fields whose bits are in bitmask and leaves bitmasks as it is. Fields that are
     * not flagged keep their earlier values.
     */
    public void decode32Fields(XDRInputStream in, int bitmaskNum, int bitmask) throws XDRException
    {
        switch (bitmaskNum)
        {
        case 0:
            if ((bitmask & (1 << 0)) != 0)
            {
                host_name = XDRString.sdecode(in);
            }
            if ((bitmask & (1 << 1)) != 0)
            {
                host_ip = XDRString.sdecode(in);
            }
            break;
        default:
            break;
        }
    }
}
