/*
 * Extends the probe lookup pattern with three profile-level properties: the version counter, held
 * in PROFILE_COUNTERS, and the session status and name, held in SESSIONS. A static block merges
 * the probe properties and their column mapping with these three. The constructor,
 * clearRequiredProperties and removeOrderProperty together keep the probe session id selected and
 * in the ordering. toParamSelectQuery adds join conditions from the extra tables to the probe
 * session column, but only when those tables' properties are selected.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.profile;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes.LookupNmmtProbePattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes.NmmtProbePattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.SetElementsEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * An implementation of LookupEntityPattern interface 
 * for NmmtProfile entity.
 *
 */
public class LookupNmmtProfilePattern extends LookupNmmtProbePattern {
    
    //-------------------------------------------------------------
    public static final String NMMT_VER_COUNTER = "NmmtVerCnt".toUpperCase();
    /**
     * Property keys are kept in upper case, so lookups must use these constants rather than
     * mixed-case strings.
     */
    public static final String PROFILE_STATUS   = "Status".toUpperCase();    
    public static final String PROFILE_NAME     = "NAME".toUpperCase();
         
    //-------------------------------------------------------------
    public static final Table snpTbl  = new Table ("SESSION_NMMT_PROBES");
    public static final Table prfcTbl = new Table ("PROFILE_COUNTERS");
    public static final Table sessionsTbl = new Table ("SESSIONS");
    
    //-------------------------------------------------------------
    public static final Field nmmtVCFld   = new Field ("NMMT_DEF_COUNTER", prfcTbl);
    public static final Field nmmtVCSIDFld = new Field ("PROFILE_ID", prfcTbl);

    /**
     * Status and name are read from SESSIONS, and sSidFld is the key that joins that table to the
     * probe session id.
     */
    public static final  Field sStatusFld = new Field ("SESSION_ACTION",sessionsTbl);
    public static final  Field sSidFld    = new Field ("SESSION_ID",sessionsTbl);
    public static final  Field sNameFld   = new Field ("SESSION_NAME",sessionsTbl);
    
    //-------------------------------------------------------------
    public static final Hashtable  props2Cols   = new Hashtable ();
    private static final HashSet knownProperties = new HashSet (); 
    
    static {
        // Probe properties are copied first, so a profile pattern accepts every probe property
        // plus the three profile ones.
        knownProperties.addAll (NmmtProbePattern.getKnownProperties());
        knownProperties.add (NMMT_VER_COUNTER);    
        knownProperties.add (PROFILE_STATUS);
        knownProperties.add (PROFILE_NAME);
        
        // The profile entries are put after putAll, so a colliding key would map to the profile
        // column.
        props2Cols.putAll (NmmtProbePattern.getProp2ColsMap());
        props2Cols.put (NMMT_VER_COUNTER, nmmtVCFld);
        props2Cols.put (PROFILE_STATUS,sStatusFld);
        props2Cols.put (PROFILE_NAME,sNameFld);
        
    }
    
	//-------------------------------------------------------------
    public LookupNmmtProfilePattern() {
        super();
        // The session id is made required and ordered on every new pattern, because the persistor
        // groups probe rows under profiles by this value.
        addRequiredProperty (NmmtProbePattern.PROBE_SESSION_ID);
        addOrderProperty (NmmtProbePattern.PROBE_SESSION_ID);
    }
    //-------------------------------------------------------------
    protected LookupNmmtProfilePattern (LookupNmmtProfilePattern prototype) {
        // Copy constructor used by clone; it adds nothing itself, so the copy holds whatever the
        // base copy constructor carries over.
        super (prototype);        
    }
    //-------------------------------------------------------------
    public Object clone() {
        return new LookupNmmtProfilePattern (this);
    }        
     //-------------------------------------------------------------
    protected Hashtable getProp2ColsMap() {
        // Returns the merged map, so the base class can resolve the counter, status and name to
        // their columns.
        return props2Cols;
    }
    //-------------------------------------------------------------
    public void clearRequiredProperties() {
        super.clearRequiredProperties();
        // Re-added after clearing, so even a cleared pattern still selects the session id; the
        // persistor's header pass relies on this.
        addRequiredProperty (NmmtProbePattern.PROBE_SESSION_ID);
    }
    //-------------------------------------------------------------
    public boolean removeOrderProperty (Object property) {
        // Removing the session id from the ordering is refused and reported as false; any other
        // property goes to the base class.
        return NmmtProbePattern.PROBE_SESSION_ID.equals (property) ? false : super.removeOrderProperty (property);
    }        
    //-------------------------------------------------------------    
    public HashSet getKnownProperties () {
        // Returns the shared static set itself, not a per-instance copy.
        return knownProperties;
    }
    //-------------------------------------------------------------
    public Enumeration knownProperties() {
        // Enumerates the merged set, not the probe-only set the base class knows.
        return new SetElementsEnumeration (knownProperties.iterator());
    }
    //-------------------------------------------------------------
    public SelectQuery toParamSelectQuery( ) {
        SelectQuery select = super.toParamSelectQuery();
        // The counter, status and name columns come from other tables, so each table is joined to
        // the probe table on its session column only when one of its properties is selected.
        if (isRequired(NMMT_VER_COUNTER)) {
              // For example, when the version counter is required, the query gains PROFILE_ID =
              // probe session id.
              select.addCondition(nmmtVCSIDFld, Condition.EQ, NmmtProbePattern.snpSid);              
        }
        // A single SESSIONS join serves both properties; requiring only the name still adds it.
        if (isRequired(PROFILE_STATUS) || isRequired(PROFILE_NAME)) {
            select.addCondition(sSidFld, Condition.EQ, NmmtProbePattern.snpSid);
            
        }
        return select;
    }    
    //-------------------------------------------------------------
}
