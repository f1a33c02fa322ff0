/*
 * Holds a profile record of six optional fields (a session id, a flag, and four nested arrays of
 * transactions, locations, organizations and scripts) and converts it to and from XDR bytes. Each
 * field has a presence bit in one bitmask word; the setters, clear methods and is_*_set checks all
 * read or change that word. When the base struct encodes or decodes, it hands the word to
 * encode32Fields or decode32Fields. Those methods write or read only the fields whose bits are on,
 * in one fixed order, so the two must stay in step.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRboolean;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

public class AlertProfileInfoXDR extends XDRStruct
{
    // fields
    private int session_id;
    private boolean handles_extreme_results;
    /**
     * The four array fields are null until set; a set bit for any of them means the reference was
     * non-null when set.
     */
    private TransactionInfoArrayXDR transactions;
    private LocationInfoArrayXDR locations;
    private OrganizationInfoArrayXDR organizations;
    private ScriptInfoArrayXDR scripts;

    public AlertProfileInfoXDR()
    {
        // One int holds all six presence bits, 0x01 through 0x20 in field declaration order; it
        // must exist before any setter ORs into it.
        bitmasks = new int[1];
    }

    public AlertProfileInfoXDR(
                    int session_id,
                    boolean handles_extreme_results,
                    TransactionInfoArrayXDR transactions,
                    LocationInfoArrayXDR locations,
                    OrganizationInfoArrayXDR organizations,
                    ScriptInfoArrayXDR scripts)
    {
        // Runs the no-arg constructor first so bitmasks is allocated before the setters use it;
        // the shorter overloads leave the later fields unset.
        this();
        set_session_id(session_id);
        set_handles_extreme_results(handles_extreme_results);
        set_transactions(transactions);
        set_locations(locations);
        set_organizations(organizations);
        set_scripts(scripts);
    }

 public AlertProfileInfoXDR(
                    int session_id,
                    boolean handles_extreme_results,
                    TransactionInfoArrayXDR transactions,
                    LocationInfoArrayXDR locations,
                    OrganizationInfoArrayXDR organizations)
    {
        this();
        set_session_id(session_id);
        set_handles_extreme_results(handles_extreme_results);
        set_transactions(transactions);
        set_locations(locations);
        set_organizations(organizations);
    }

 public AlertProfileInfoXDR(
                    int session_id,
                    boolean handles_extreme_results,
                    TransactionInfoArrayXDR transactions,
                    LocationInfoArrayXDR locations)
    {
        this();
        set_session_id(session_id);
        set_handles_extreme_results(handles_extreme_results);
        set_transactions(transactions);
        set_locations(locations);
    }

  public AlertProfileInfoXDR(
                    int session_id,
                    boolean handles_extreme_results,
                    TransactionInfoArrayXDR transactions)
    {
        this();
        set_session_id(session_id);
        set_handles_extreme_results(handles_extreme_results);
        set_transactions(transactions);
    }

 public AlertProfileInfoXDR(int session_id, boolean handles_extreme_results)
    {
        this();
        set_session_id(session_id);
        set_handles_extreme_results(handles_extreme_results);
    }

 public AlertProfileInfoXDR(int session_id)
    {
        this();
        set_session_id(session_id);
    }

 // methods
    public boolean is_session_id_set()
    {
        return (bitmasks[0] & 0x01) != 0;
    }
    public int get_session_id()
    {
        return session_id;
    }
    public AlertProfileInfoXDR set_session_id(int v)
    {
        session_id = v;
        // Marks the field present so encode32Fields writes it; setting 0 still sets the bit, so
        // presence and value are separate.
        bitmasks[0] |= 0x01;
        return this;
    }
    public void clear_session_id()
    {
        // Only drops the bit: get_session_id still returns the old value, but encoding skips it.
        bitmasks[0] &= ~0x01;
    }
    public boolean is_handles_extreme_results_set()
    {
        return (bitmasks[0] & 0x02) != 0;
    }
    public boolean get_handles_extreme_results()
    {
        return handles_extreme_results;
    }
    public AlertProfileInfoXDR set_handles_extreme_results(boolean v)
    {
        handles_extreme_results = v;
        bitmasks[0] |= 0x02;
        return this;
    }
    public void clear_handles_extreme_results()
    {
        bitmasks[0] &= ~0x02;
    }
    public boolean is_transactions_set()
    {
        return (bitmasks[0] & 0x04) != 0;
    }
    public TransactionInfoArrayXDR get_transactions()
    {
        return transactions;
    }
    public AlertProfileInfoXDR set_transactions(TransactionInfoArrayXDR v)
    {
        // A null argument is ignored, leaving the previous value and bit unchanged, so
        // set_transactions(null) cannot unset the field; clear_transactions does that.
        if (v != null)
        {
            transactions = v;
            bitmasks[0] |= 0x04;
        }
        return this;
    }
    public void clear_transactions()
    {
        bitmasks[0] &= ~0x04;
        transactions = null;
    }
    public boolean is_locations_set()
    {
        return (bitmasks[0] & 0x08) != 0;
    }
    public LocationInfoArrayXDR get_locations()
    {
        return locations;
    }
    public AlertProfileInfoXDR set_locations(LocationInfoArrayXDR v)
    {
        if (v != null)
        {
            locations = v;
            bitmasks[0] |= 0x08;
        }
        return this;
    }
    public void clear_locations()
    {
        bitmasks[0] &= ~0x08;
        locations = null;
    }
    public boolean is_organizations_set()
    {
        return (bitmasks[0] & 0x10) != 0;
    }
    public OrganizationInfoArrayXDR get_organizations()
    {
        return organizations;
    }
    public AlertProfileInfoXDR set_organizations(OrganizationInfoArrayXDR v)
    {
        if (v != null)
        {
            organizations = v;
            bitmasks[0] |= 0x10;
        }
        return this;
    }
    public void clear_organizations()
    {
        bitmasks[0] &= ~0x10;
        organizations = null;
    }
    public boolean is_scripts_set()
    {
        return (bitmasks[0] & 0x20) != 0;
    }
    public ScriptInfoArrayXDR get_scripts()
    {
        return scripts;
    }
    public AlertProfileInfoXDR set_scripts(ScriptInfoArrayXDR v)
    {
        if (v != null)
        {
            scripts = v;
            bitmasks[0] |= 0x20;
        }
        return this;
    }
    public void clear_scripts()
    {
        bitmasks[0] &= ~0x20;
        scripts = null;
    }
    public void clear()
    {
        // clearBitmasks resets every presence bit; the two primitive fields keep their values but
        // are treated as absent.
        clearBitmasks();
        transactions = null;
        locations = null;
        organizations = null;
        scripts = null;
    }
    protected int getFieldsNumber()
    {
        // Matches the six presence bits used in bitmask word 0.
        return 6;
    }
    /**
     * Builds an empty instance and fills it from the byte array through the inherited stream
     * decode, which calls decode32Fields.
     */
    public static AlertProfileInfoXDR decode(byte[] stream) throws XDRException
    {
        AlertProfileInfoXDR r = new AlertProfileInfoXDR();
        XDRMemInputStream s = new XDRMemInputStream(stream);
        r.decode(s);
        return r;
    }
    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException
    {
        // Only word 0 exists, so any other bitmaskNum writes nothing. Present fields go out in bit
        // order: with bitmask 0x05 (session id and transactions set), the int is written, then the
        // transactions array.
        switch (bitmaskNum)
        {
            case 0:
                if ((bitmask & 0x01) != 0)
                    XDRint.sencode(s, session_id);
                if ((bitmask & 0x02) != 0)
                    XDRboolean.sencode(s, handles_extreme_results);
                // Reaching here with the bit set implies a non-null reference, since the setters
                // set this bit only for non-null values.
                if ((bitmask & 0x04) != 0)
                    transactions.encode(s);
                if ((bitmask & 0x08) != 0)
                    locations.encode(s);
                if ((bitmask & 0x10) != 0)
                    organizations.encode(s);
                if ((bitmask & 0x20) != 0)
                    scripts.encode(s);
                break;
        }
    }
    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException
    {
        switch (bitmaskNum)
        {
            case 0:
                // Reads fields in the same bit order encode32Fields wrote them; reordering either
                // side would misread every later field.
                if ((bitmask & 0x01) != 0)
                    session_id = XDRint.sdecode(s);
                if ((bitmask & 0x02) != 0)
                    handles_extreme_results = XDRboolean.sdecode(s);
                if ((bitmask & 0x04) != 0)
                {
                    // A fresh array object is built for each decode, replacing any earlier
                    // reference on this instance.
                    transactions = new TransactionInfoArrayXDR();
                    transactions.decode(s);
                }
                if ((bitmask & 0x08) != 0)
                {
                    locations = new LocationInfoArrayXDR();
                    locations.decode(s);
                }
                if ((bitmask & 0x10) != 0)
                {
                    organizations = new OrganizationInfoArrayXDR();
                    organizations.decode(s);
                }
                if ((bitmask & 0x20) != 0)
                {
                    scripts = new ScriptInfoArrayXDR();
                    scripts.decode(s);
                }
                break;
        }
    }
    /**
     * Copies by encoding to bytes and decoding a new instance, so unset fields stay unset and
     * nested arrays become new objects.
     */
    public AlertProfileInfoXDR deepClone() throws XDRException
    {
        return decode(encode());
    }
}
