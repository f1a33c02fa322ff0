/*
 * Represents one alert recipient entry as an XDR struct with three optional int fields: the alert
 * id, the recipient id and the recipient session id. Bits 0, 1 and 2 of bitmasks[0] mark which of
 * these are present. Setters store a value and raise its bit, clear_ methods lower the bit, and
 * encode32Fields and decode32Fields handle only flagged fields in that bit order. deepClone copies
 * through an encode and decode cycle.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

public class AlertRecipientXDR
    extends XDRStruct
{

    private int alert_id;

    private int recipient_id;

    private int recipient_session_id;

    /**
     * One flag word covers all three fields.
     */
    public AlertRecipientXDR()
    {
        bitmasks = new int[1];
    }

    /**
     * Constructors set a leading run of the fields in order; with two arguments the session id
     * stays unflagged and is skipped when encoding.
     */
    public AlertRecipientXDR(int alert_id, int recipient_id, int recipient_session_id)
    {
        this();
        set_alert_id(alert_id);
        set_recipient_id(recipient_id);
        set_recipient_session_id(recipient_session_id);

    }

    public AlertRecipientXDR(int alert_id, int recipient_id)
    {
        this();
        set_alert_id(alert_id);
        set_recipient_id(recipient_id);

    }

    public AlertRecipientXDR(int alert_id)
    {
        this();
        set_alert_id(alert_id);

    }

    public boolean is_alert_id_set()
    {
        return (bitmasks[0] & (1 << 0)) != 0;

    }

    public int get_alert_id()
    {
        return alert_id;

    }

    /**
     * Setters chain, e.g. set_alert_id(4).set_recipient_session_id(9) leaves bitmasks[0] at 0b101
     * (5), so encoding writes 4 then 9 and skips recipient_id.
     */
    public AlertRecipientXDR set_alert_id(int v)
    {
        this.alert_id = v;
        bitmasks[0] |= (1 << 0);
        return this;
    }

    /**
     * Only lowers the bit; get_alert_id still returns the old number, so check is_alert_id_set
     * before relying on it.
     */
    public void clear_alert_id()
    {
        bitmasks[0] &= ~(1 << 0);

    }

    public boolean is_recipient_id_set()
    {
        return (bitmasks[0] & (1 << 1)) != 0;

    }

    public int get_recipient_id()
    {
        return recipient_id;

    }

    public AlertRecipientXDR set_recipient_id(int v)
    {
        this.recipient_id = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    public void clear_recipient_id()
    {
        bitmasks[0] &= ~(1 << 1);

    }

    public boolean is_recipient_session_id_set()
    {
        return (bitmasks[0] & (1 << 2)) != 0;

    }

    public int get_recipient_session_id()
    {
        return recipient_session_id;

    }

    public AlertRecipientXDR set_recipient_session_id(int v)
    {
        this.recipient_session_id = v;
        bitmasks[0] |= (1 << 2);
        return this;
    }

    public void clear_recipient_session_id()
    {
        bitmasks[0] &= ~(1 << 2);

    }

    /**
     * Calls clearBitmasks; the three int fields keep their previous numbers.
     */
    public void clear()
    {
        clearBitmasks();

    }

    /**
     * Three fields, matching bits 0 to 2.
     */
    protected int getFieldsNumber()
    {
        return 3;
    }

    public static AlertRecipientXDR decode(byte[] stream)
        throws XDRException
    {
        AlertRecipientXDR r = new AlertRecipientXDR();
        XDRMemInputStream s = new XDRMemInputStream(stream);
        r.decode(s);
        return r;
    }

    /**
     * Only group 0 carries fields, so any other bitmaskNum writes nothing; within it the order is
     * alert_id, recipient_id, recipient_session_id.
     */
    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask)
        throws XDRException
    {

        switch (bitmaskNum)
        {
        case 0:
            if ((bitmask & (1 << 0)) != 0)
            {
                XDRint.sencode(s, alert_id);

            }
            if ((bitmask & (1 << 1)) != 0)
            {
                XDRint.sencode(s, recipient_id);

            }
            if ((bitmask & (1 << 2)) != 0)
            {
                XDRint.sencode(s, recipient_session_id);

            }
            break;
        default:
            break;
        }
    }

    /**
     * Reads in the same order encode32Fields writes, so changing one order without the other would
     * assign every later value to the wrong field.
     */
    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask)
        throws XDRException
    {

        switch (bitmaskNum)
        {
        case 0:
            if ((bitmask & (1 << 0)) != 0)
            {
                alert_id = XDRint.sdecode(s);

            }
            if ((bitmask & (1 << 1)) != 0)
            {
                recipient_id = XDRint.sdecode(s);

            }
            if ((bitmask & (1 << 2)) != 0)
            {
                recipient_session_id = XDRint.sdecode(s);

            }
            break;
        default:
            break;
        }
    }

    /**
     * Fields skipped by encode32Fields are never assigned during decoding, so in the copy they
     * hold the default 0 rather than the original's leftover numbers.
     */
    public AlertRecipientXDR deepClone()
        throws XDRException
    {
        return AlertRecipientXDR.decode(this.encode());

    }

}
