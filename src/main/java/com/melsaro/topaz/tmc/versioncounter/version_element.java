/*
 * Holds ten int version counters of one element as an XDR struct in which every field is optional.
 * A setter stores the value and sets the field's bit in bitmasks[0], from bit 0 for element_id to
 * bit 9 for profile_state, and is_*_set tests that bit. encode32Fields and decode32Fields write or
 * read only the flagged fields, and only for bitmask number 0. A getter cannot tell an unset field
 * from one set to 0; only is_*_set can.
 */
package com.melsaro.topaz.tmc.versioncounter;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * The version counters of one element (profile or host), one per counted component.
 * Struct of 10 optional fields; bit n of the bitmasks marks field n as set, and only set
 * fields are written.
 */
public class version_element extends XDRStruct
{
    private int element_id;
    private int profile;
    private int alert;
    private int monitor;
    private int daily_mail;
    private int nmmt;
    private int rcadb;
    private int glb_time_periods;
    private int profile_content;
    private int profile_state;

    public version_element()
    {
        // One int of flags holds all ten field bits, 0x0001 through 0x0200.
        bitmasks = new int[1];
    }

    public boolean is_element_id_set()
    {
        // The masks here are written in hex while encode32Fields uses shifts: 0x0001 is 1 << 0 and
        // 0x0200 is 1 << 9. Both forms must stay in step when a field is added.
        return (bitmasks[0] & 0x0001) != 0;
    }

    public int get_element_id()
    {
        return element_id;
    }

    public version_element set_element_id(int m)
    {
        element_id = m;
        // Setting a value, even 0, flags the field, so it will be encoded.
        bitmasks[0] |= 0x0001;
        return this;
    }

    public boolean is_profile_set()
    {
        return (bitmasks[0] & 0x0002) != 0;
    }

    public int get_profile()
    {
        return profile;
    }

    public version_element set_profile(int m)
    {
        profile = m;
        bitmasks[0] |= 0x0002;
        return this;
    }

    public boolean is_alert_set()
    {
        return (bitmasks[0] & 0x0004) != 0;
    }

    public int get_alert()
    {
        return alert;
    }

    public version_element set_alert(int m)
    {
        alert = m;
        bitmasks[0] |= 0x0004;
        return this;
    }

    public boolean is_monitor_set()
    {
        return (bitmasks[0] & 0x0008) != 0;
    }

    public int get_monitor()
    {
        return monitor;
    }

    public version_element set_monitor(int m)
    {
        monitor = m;
        bitmasks[0] |= 0x0008;
        return this;
    }

    public boolean is_daily_mail_set()
    {
        return (bitmasks[0] & 0x0010) != 0;
    }

    public int get_daily_mail()
    {
        return daily_mail;
    }

    public version_element set_daily_mail(int m)
    {
        daily_mail = m;
        bitmasks[0] |= 0x0010;
        return this;
    }

    public boolean is_nmmt_set()
    {
        return (bitmasks[0] & 0x0020) != 0;
    }

    public int get_nmmt()
    {
        return nmmt;
    }

    public version_element set_nmmt(int m)
    {
        nmmt = m;
        bitmasks[0] |= 0x0020;
        return this;
    }

    public boolean is_rcadb_set()
    {
        return (bitmasks[0] & 0x0040) != 0;
    }

    public int get_rcadb()
    {
        return rcadb;
    }

    public version_element set_rcadb(int m)
    {
        rcadb = m;
        bitmasks[0] |= 0x0040;
        return this;
    }

    public boolean is_glb_time_periods_set()
    {
        return (bitmasks[0] & 0x0080) != 0;
    }

    public int get_glb_time_periods()
    {
        return glb_time_periods;
    }

    public version_element set_glb_time_periods(int m)
    {
        glb_time_periods = m;
        bitmasks[0] |= 0x0080;
        return this;
    }

    public boolean is_profile_content_set()
    {
        return (bitmasks[0] & 0x0100) != 0;
    }

    public int get_profile_content()
    {
        return profile_content;
    }

    public version_element set_profile_content(int m)
    {
        profile_content = m;
        bitmasks[0] |= 0x0100;
        return this;
    }

    public boolean is_profile_state_set()
    {
        return (bitmasks[0] & 0x0200) != 0;
    }

    public int get_profile_state()
    {
        return profile_state;
    }

    public version_element set_profile_state(int m)
    {
        profile_state = m;
        bitmasks[0] |= 0x0200;
        return this;
    }

    /**
     * Drops every flag and releases the object references.
     */
    public void clear()
    {
        // This method does not touch the ten int fields itself. A getter may still return an
        // earlier number while is_*_set reports false.
        clearBitmasks();
    }

    protected int getFieldsNumber()
    {
        // Ten fields, bits 0 to 9, all fit in the first bitmask.
        return 10;
    }

    public static version_element decode(byte[] stream) throws XDRException
    {
        // A fresh element is built from the bytes, so no field set earlier on another object can
        // mix in.
        version_element result = new version_element();
        XDRMemInputStream in = new XDRMemInputStream(stream);
        result.decode(in);
        return result;
    }

    /**
     * Writes only flagged fields, in field order; decode32Fields reads them in that same order.
     */
    public void encode32Fields(XDROutputStream out, int bitmaskNum, int bitmask) throws XDRException
    {
        // Only bitmask number 0 has fields; any other number writes nothing.
        switch (bitmaskNum)
        {
        case 0:
            // Example: with mask 0x0005, element_id and then alert are written as two ints, and
            // profile is skipped.
            if ((bitmask & (1 << 0)) != 0) XDRint.sencode(out, element_id);
            if ((bitmask & (1 << 1)) != 0) XDRint.sencode(out, profile);
            if ((bitmask & (1 << 2)) != 0) XDRint.sencode(out, alert);
            if ((bitmask & (1 << 3)) != 0) XDRint.sencode(out, monitor);
            if ((bitmask & (1 << 4)) != 0) XDRint.sencode(out, daily_mail);
            if ((bitmask & (1 << 5)) != 0) XDRint.sencode(out, nmmt);
            if ((bitmask & (1 << 6)) != 0) XDRint.sencode(out, rcadb);
            if ((bitmask & (1 << 7)) != 0) XDRint.sencode(out, glb_time_periods);
            if ((bitmask & (1 << 8)) != 0) XDRint.sencode(out, profile_content);
            if ((bitmask & (1 << 9)) != 0) XDRint.sencode(out, profile_state);
            break;
        default:
            break;
        }
    }

    public void decode32Fields(XDRInputStream in, int bitmaskNum, int bitmask) throws XDRException
    {
        switch (bitmaskNum)
        {
        // Reads mirror the write order. With mask 0x0005 the first int goes to element_id and the
        // second to alert. Reordering either method alone would shift every later value into the
        // wrong field.
        case 0:
            if ((bitmask & (1 << 0)) != 0)
            {
                element_id = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 1)) != 0)
            {
                profile = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 2)) != 0)
            {
                alert = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 3)) != 0)
            {
                monitor = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 4)) != 0)
            {
                daily_mail = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 5)) != 0)
            {
                nmmt = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 6)) != 0)
            {
                rcadb = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 7)) != 0)
            {
                glb_time_periods = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 8)) != 0)
            {
                profile_content = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 9)) != 0)
            {
                profile_state = XDRint.sdecode(in);
            }
            break;
        // Other bitmask numbers read nothing, matching encode32Fields.
        default:
            break;
        }
    }
}
