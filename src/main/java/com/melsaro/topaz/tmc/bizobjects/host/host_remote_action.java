/*
 * Describes one action sent to an agent host, and the progress reported back, as an XDR struct
 * with eleven optional fields. Each field owns one bit of bitmasks[0], from bit 0 for actionId to
 * bit 10 for progressLog. A setter stores the value and raises its bit, and the is_..._set methods
 * test that bit. encode32Fields and decode32Fields move only the flagged fields, always in that
 * same bit order. The four-argument constructor fills the identifying fields, and the other seven
 * start unset.
 */
package com.melsaro.topaz.tmc.bizobjects.host;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A remote action (e.g. an "Update" setup) to run on an agent host, with its properties and the
 * progress the host reports back.
 * Struct of 11 optional fields; bit n of the bitmasks marks field n as set, and only set
 * fields are written.
 */
public class host_remote_action extends XDRStruct
{
    /**
     * This field uses bit 0. The fields below take bits 1 to 10 in declaration order, matching the
     * masks 0x0002 through 0x0400 used by the accessors.
     */
    private int actionId;
    private String actionType;
    private int hostType;
    private int hostId;
    private PropertyBag actionProps;
    private String actionStatus;
    private int actionProgress;
    private String actionStep;
    private String targetVersion;
    private String errorDesc;
    private String progressLog;

    public host_remote_action()
    {
        // One int holds all eleven flags, because the highest bit used is bit 10.
        bitmasks = new int[1];
    }

    /**
     * Sets bits 0 to 3, except that a null actionType leaves bit 1 clear, so the action is then
     * encoded without a type.
     */
    public host_remote_action(int actionId, String actionType, int hostType, int hostId)
    {
        this();
        set_actionId(actionId);
        set_actionType(actionType);
        set_hostType(hostType);
        set_hostId(hostId);
    }

    public boolean is_actionId_set()
    {
        return (bitmasks[0] & 0x0001) != 0;
    }

    public int get_actionId()
    {
        return actionId;
    }

    public host_remote_action set_actionId(int m)
    {
        // Int setters raise the bit for any value, including 0, so a field set to 0 is still sent.
        actionId = m;
        bitmasks[0] |= 0x0001;
        return this;
    }

    public boolean is_actionType_set()
    {
        return (bitmasks[0] & 0x0002) != 0;
    }

    public String get_actionType()
    {
        return actionType;
    }

    /**
     * A null value is ignored and leaves the field as it was.
     */
    public host_remote_action set_actionType(String m)
    {
        if (m != null)
        {
            actionType = m;
            bitmasks[0] |= 0x0002;
        }
        return this;
    }

    public boolean is_hostType_set()
    {
        return (bitmasks[0] & 0x0004) != 0;
    }

    public int get_hostType()
    {
        return hostType;
    }

    public host_remote_action set_hostType(int m)
    {
        hostType = m;
        bitmasks[0] |= 0x0004;
        return this;
    }

    public boolean is_hostId_set()
    {
        return (bitmasks[0] & 0x0008) != 0;
    }

    public int get_hostId()
    {
        return hostId;
    }

    public host_remote_action set_hostId(int m)
    {
        hostId = m;
        bitmasks[0] |= 0x0008;
        return this;
    }

    public boolean is_actionProps_set()
    {
        return (bitmasks[0] & 0x0010) != 0;
    }

    public PropertyBag get_actionProps()
    {
        return actionProps;
    }

    /**
     * Stores the caller's PropertyBag reference itself, so later changes to that bag show up in
     * the next encode. A null argument is ignored.
     */
    public host_remote_action set_actionProps(PropertyBag m)
    {
        if (m != null)
        {
            actionProps = m;
            bitmasks[0] |= 0x0010;
        }
        return this;
    }

    public boolean is_actionStatus_set()
    {
        return (bitmasks[0] & 0x0020) != 0;
    }

    public String get_actionStatus()
    {
        return actionStatus;
    }

    public host_remote_action set_actionStatus(String m)
    {
        if (m != null)
        {
            actionStatus = m;
            bitmasks[0] |= 0x0020;
        }
        return this;
    }

    public boolean is_actionProgress_set()
    {
        return (bitmasks[0] & 0x0040) != 0;
    }

    public int get_actionProgress()
    {
        return actionProgress;
    }

    public host_remote_action set_actionProgress(int m)
    {
        // No range is checked: any int, including negative values or values above 100, is stored
        // and sent.
        actionProgress = m;
        bitmasks[0] |= 0x0040;
        return this;
    }

    public boolean is_actionStep_set()
    {
        return (bitmasks[0] & 0x0080) != 0;
    }

    public String get_actionStep()
    {
        return actionStep;
    }

    public host_remote_action set_actionStep(String m)
    {
        if (m != null)
        {
            actionStep = m;
            bitmasks[0] |= 0x0080;
        }
        return this;
    }

    public boolean is_targetVersion_set()
    {
        return (bitmasks[0] & 0x0100) != 0;
    }

    public String get_targetVersion()
    {
        return targetVersion;
    }

    public host_remote_action set_targetVersion(String m)
    {
        if (m != null)
        {
            targetVersion = m;
            bitmasks[0] |= 0x0100;
        }
        return this;
    }

    public boolean is_errorDesc_set()
    {
        return (bitmasks[0] & 0x0200) != 0;
    }

    public String get_errorDesc()
    {
        return errorDesc;
    }

    public host_remote_action set_errorDesc(String m)
    {
        if (m != null)
        {
            errorDesc = m;
            bitmasks[0] |= 0x0200;
        }
        return this;
    }

    public boolean is_progressLog_set()
    {
        return (bitmasks[0] & 0x0400) != 0;
    }

    public String get_progressLog()
    {
        return progressLog;
    }

    public host_remote_action set_progressLog(String m)
    {
        if (m != null)
        {
            progressLog = m;
            bitmasks[0] |= 0x0400;
        }
        return this;
    }

    /**
     * Drops every flag and releases the object references.
     */
    public void clear()
    {
        // The int fields keep their old values, but with their bits cleared they are neither
        // encoded nor reported as set.
        clearBitmasks();
        actionType = null;
        actionProps = null;
        actionStatus = null;
        actionStep = null;
        targetVersion = null;
        errorDesc = null;
        progressLog = null;
    }

    protected int getFieldsNumber()
    {
        // This count must stay equal to the number of flag bits used in this class, which is
        // eleven.
        return 11;
    }

    public static host_remote_action decode(byte[] stream) throws XDRException
    {
        host_remote_action result = new host_remote_action();
        XDRMemInputStream in = new XDRMemInputStream(stream);
        result.decode(in);
        return result;
    }

    /**
     * Writes only flagged fields, in field order; decode32Fields reads them in that same order.
     */
    public void encode32Fields(XDROutputStream out, int bitmaskNum, int bitmask) throws XDRException
    {
        // Only bitmask index 0 carries fields, and any other index writes nothing. For example,
        // with bitmask 0x0009 the method writes actionId and then hostId, and nothing else.
        switch (bitmaskNum)
        {
        case 0:
            if ((bitmask & (1 << 0)) != 0) XDRint.sencode(out, actionId);
            if ((bitmask & (1 << 1)) != 0) XDRString.sencode(out, actionType);
            if ((bitmask & (1 << 2)) != 0) XDRint.sencode(out, hostType);
            if ((bitmask & (1 << 3)) != 0) XDRint.sencode(out, hostId);
            // A set bit 4 means actionProps is non-null, because set_actionProps raises the bit
            // only for a non-null bag and decode creates a new bag before reading into it.
            if ((bitmask & (1 << 4)) != 0) actionProps.encode(out);
            if ((bitmask & (1 << 5)) != 0) XDRString.sencode(out, actionStatus);
            if ((bitmask & (1 << 6)) != 0) XDRint.sencode(out, actionProgress);
            if ((bitmask & (1 << 7)) != 0) XDRString.sencode(out, actionStep);
            if ((bitmask & (1 << 8)) != 0) XDRString.sencode(out, targetVersion);
            if ((bitmask & (1 << 9)) != 0) XDRString.sencode(out, errorDesc);
            if ((bitmask & (1 << 10)) != 0) XDRString.sencode(out, progressLog);
            break;
        default:
            break;
        }
    }

    public void decode32Fields(XDRInputStream in, int bitmaskNum, int bitmask) throws XDRException
    {
        // Fields whose bits are clear are left untouched and keep whatever values the object
        // already held.
        switch (bitmaskNum)
        {
        case 0:
            if ((bitmask & (1 << 0)) != 0)
            {
                actionId = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 1)) != 0)
            {
                actionType = XDRString.sdecode(in);
            }
            if ((bitmask & (1 << 2)) != 0)
            {
                hostType = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 3)) != 0)
            {
                hostId = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 4)) != 0)
            {
                // A fresh bag replaces any earlier one, so the decoded properties are not merged
                // into the old bag.
                actionProps = new PropertyBag();
                actionProps.decode(in);
            }
            if ((bitmask & (1 << 5)) != 0)
            {
                actionStatus = XDRString.sdecode(in);
            }
            if ((bitmask & (1 << 6)) != 0)
            {
                actionProgress = XDRint.sdecode(in);
            }
            if ((bitmask & (1 << 7)) != 0)
            {
                actionStep = XDRString.sdecode(in);
            }
            if ((bitmask & (1 << 8)) != 0)
            {
                targetVersion = XDRString.sdecode(in);
            }
            if ((bitmask & (1 << 9)) != 0)
            {
                errorDesc = XDRString.sdecode(in);
            }
            if ((bitmask & (1 << 10)) != 0)
            {
                // progressLog is read last because encode32Fields writes it last. Reordering only
                // one of the two methods shifts every field that follows.
                progressLog = XDRString.sdecode(in);
            }
            break;
        default:
            break;
        }
    }
}
