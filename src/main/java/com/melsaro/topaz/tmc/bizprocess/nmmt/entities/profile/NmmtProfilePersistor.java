/*
 * Loads and stores profiles on top of the probe persistor. findEntities works in two passes over
 * the shared profiles map, keyed by session id: first it loads the headers, through a dedicated
 * prepared statement for a single-sid lookup or through the base lookup with a header-only
 * pattern, and then it runs the base lookup again to load the probes. entityFromRs picks its
 * behaviour from the profileHeader field: while it is set, each row becomes a header in the map;
 * while it is null, each row becomes a probe attached to its header. persistEntity deletes a
 * profile's stored probes, writes its current probes, bumps the version counter and commits.
 * Because both passes share instance fields, findEntities is synchronized.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.profile;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes.NmmtProbe;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes.NmmtProbePattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes.NmmtProbePersistor;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * A nmmt profile persistor
 */
public class NmmtProfilePersistor extends NmmtProbePersistor {
    //------------------------------------------------------------------
    public synchronized Vector
    findEntities (LookupEntityPattern pattern, int maxEntitiesToRetrive) 
                                      throws SQLException,
                                             IllegalArgumentException {
        // The pattern must select at least one property; a null pattern is rejected the same way.
        if (null == pattern ||
            !pattern.hasRequiredProps()) {           
            throw new IllegalArgumentException ("pattern argument has no properties to select or is null");
        }
        
        // Only profile patterns are accepted; any other pattern type throws ClassCastException
        // here.
        LookupNmmtProfilePattern profilePattern = (LookupNmmtProfilePattern) pattern;
        this.maxEntitiesToRetrive = maxEntitiesToRetrive;
        
        // state left by an earlier lookup that ended with an error is dropped
        profiles.clear();
        // Clearing profileHeader puts entityFromRs into probe mode until the header pass sets it.
        profileHeader = null;
        // by sid lookup
        Integer lookupSid = (Integer) profilePattern.lookupValue (NmmtProbePattern.PROBE_SESSION_ID);
        // The fast path runs only when the session id is the sole lookup property; for example,
        // findEntitiById's pattern takes it, but adding a status condition sends the lookup to the
        // general path.
        if (null != lookupSid &&
            1 == profilePattern.lookupPropNumber()) {
            // lookup for single profile header 
            ResultSet rs = null;
            try {                
                // The statement is prepared once and reused on later calls.
                getNmmtSessionHeaderStmt = prepareSessionHeaderStmt();
                getNmmtSessionHeaderStmt.setInt(1,lookupSid.intValue());
                rs = getNmmtSessionHeaderStmt.executeQuery();
                // At most one header row is read; if there is none, the map stays empty and the
                // probe pass below is skipped.
                if (rs.next()) {
                    NmmtProfile profile = new NmmtProfile (rs.getInt("SESSION_ID"));
                    profile.setStatus(rs.getInt("SESSION_ACTION"));
                    profile.setNmmtVersionCounter(rs.getInt("NMMT_DEF_COUNTER"));
                    profile.setName(rs.getString("SESSION_NAME"));
                    // The key is the Integer sid, which is how entityFromRs later finds the owner
                    // of each probe.
                    profiles.put (new Integer(profile.getId()), profile);
                }
            } catch (SQLException sqlex) {
                // The error is logged and rethrown; the finally block still closes the result set.
                logCat.error (sqlex);
                throw sqlex;
            } finally {
                closeRs (rs);                
            }
        } else {    
            // build a header-only copy of the pattern to look up
            // the filtered profiles only.
            profileHeader = (LookupNmmtProfilePattern) profilePattern.clone();
            // After clearing, the selection is the session id, which clearRequiredProperties
            // re-adds, plus the counter and the status; the name is not requested in this pass.
            profileHeader.clearRequiredProperties();
            profileHeader.addRequiredProperty (LookupNmmtProfilePattern.NMMT_VER_COUNTER);            
            profileHeader.addRequiredProperty (LookupNmmtProfilePattern.PROFILE_STATUS);            
           
            // this method will fill profile's headers in 
            // profiles map.
            super.findEntities (profileHeader, maxEntitiesToRetrive);    
            
            // switches 'entityFromRs' back to attaching probes
            // to the profiles already in the map
            profileHeader = null;
        }
        
        // The probe pass runs with the caller's original pattern and -1 instead of the caller's
        // limit.
        if (!profiles.isEmpty()) {
            // this call will load the probes and attach
            // each of them to its profile header
            super.findEntities (profilePattern, -1);
        }

        // Headers are copied out of the map and the map is cleared, so no profiles remain held
        // between calls.
        Vector rc = new Vector (profiles.size() + 1); 
        Iterator it = profiles.values().iterator();
        while (it.hasNext()) {
            rc.add (it.next());
        }                        
        profiles.clear();
        return rc;
    }
    //------------------------------------------------------------------
    public Entity entityFromRs (ResultSet rs) throws SQLException {
        // InvalidIdx is the sentinel that propIdx returns for a property that has no column in the
        // current query.
        Integer idx = InvalidIdx;
        NmmtProfile profile = null;
        // lookup for profile headers
        if (null != profileHeader) {
            // this code will fill profile's header attributes
            // in 'profiles' map using 'profileHeader' requested
            int sid = -1;
            // Without a session id column, sid stays -1 and the row is ignored.
            if (!InvalidIdx.equals ((idx = propIdx.propIdx (NmmtProbePattern.PROBE_SESSION_ID)))) {
                sid = rs.getInt (idx.intValue());                    
            }
            if (-1 != sid) {
                profile = new NmmtProfile (sid);
                // If two rows share a sid, the later row replaces the earlier header in the map.
                profiles.put (new Integer(sid),profile);
                if (!InvalidIdx.equals ((idx = propIdx.propIdx (LookupNmmtProfilePattern.NMMT_VER_COUNTER)))) {
                    profile.setNmmtVersionCounter (rs.getInt (idx.intValue()));    
                }
                if (!InvalidIdx.equals ((idx = propIdx.propIdx (LookupNmmtProfilePattern.PROFILE_STATUS)))) {
                    profile.setStatus (rs.getInt (idx.intValue()));
                }
                if (!InvalidIdx.equals ((idx = propIdx.propIdx (LookupNmmtProfilePattern.PROFILE_NAME)))) {
                    profile.setName (rs.getString (idx.intValue()));
                }
            }
        } else {
            // The base class builds the probe, which is then attached to the header whose sid
            // matches the probe's session id; a probe with no matching header is only logged.
            NmmtProbe probe = (NmmtProbe) super.entityFromRs (rs);
            if (null != probe) {
                profile = (NmmtProfile) profiles.get (new Integer (probe.getSessionId()));
                if (null != profile) {
                    profile.addProbe (probe);
                } else {
                    logCat.error ("Can't find profile object for probe : " + probe.toString()); 
                }
            } else {
                logCat.error ("Got null from NmmtProbePersistor.entityFromRs"); 
            }
        }
        // Returns the header or owning profile for the row, or null when there is none.
        return profile;
    }
    //------------------------------------------------------------------
    public Object findEntitiById (int entityId) throws IllegalArgumentException, SQLException {
        LookupNmmtProfilePattern p = new LookupNmmtProfilePattern();
        p.addAllProperties();
        // A single-sid lookup with a limit of 1; the result is the first profile found, or null
        // when none exists.
        p.putLookupProperty (NmmtProbePattern.PROBE_SESSION_ID, Condition.EQ, new Integer(entityId));
        Vector v = findEntities (p,1);
        return (v.size() > 0 ? v.elementAt(0) : null); 
    }
    //------------------------------------------------------------------
    public int
    persistEntity (Entity entity) throws SQLException {
        int sid  = -1;
        try {                  
            // A null entity skips all work, and -1 is returned.
            NmmtProfile profile = (NmmtProfile) entity;
            if (null != profile) {
                sid = profile.getId();
                logCat.debug ("Persist profile " + sid);
                // Stored probes are deleted first, so the profile's current probe list fully
                // replaces them.
                clearNmmtProfile (sid);
                for (Enumeration profielProbes = profile.probes(); profielProbes.hasMoreElements(); ) {
                    NmmtProbe p = (NmmtProbe) profielProbes.nextElement();
                    // Each probe is bound to this profile's sid and has its id reset to -1 before
                    // the base persistor writes it.
                    p.setSessionId (sid);
                    p.setId (-1);
                    super.persistEntity (p);
                }                                      
                // update the version counter by the persisted SID
                VersionCounter.updateVersionCounter (connection(), sid, 16);
                // committing this transaction
                commit();            
                // reload the version counters of the persisted SID
                VersionCounter.getVersionCounters (sid, sid); 
            }
        } catch (VersionCounterException vce) {
            // A version counter failure rolls back and returns -1; an SQLException is not caught
            // here and propagates to the caller.
            sid  = -1;
            rollback();
            logCat.error ("Unexpected VersionCounterException", vce);            
        }
        return sid;
    }
    //------------------------------------------------------------------
    public void clearNmmtProfile (int sid) throws SQLException, VersionCounterException {
        // Both delete statements are prepared lazily and reused until internalClose.
        if (null == dropProbeFiltersStmt) {
            dropProbeFiltersStmt = connection().prepareStatement(deleteSessionProbesFiltersSQL);              
        }
        if (null == dropSessionProbesStmt) {
            dropSessionProbesStmt = connection().prepareStatement(deleteSessionProbesSQL);              
        }        
        // The filter delete runs first because its subquery reads the SESSION_NMMT_PROBES rows
        // that the next statement deletes.
        dropProbeFiltersStmt.setInt (1, sid);
        dropSessionProbesStmt.setInt(1, sid);        
        dropProbeFiltersStmt.execute();
        dropSessionProbesStmt.execute();                        
        // Parameters and warnings are cleared so the reused statements start fresh on the next
        // call.
        dropProbeFiltersStmt.clearParameters();
        dropSessionProbesStmt.clearParameters();           
        dropProbeFiltersStmt.clearWarnings();
        dropSessionProbesStmt.clearWarnings();        
        VersionCounter.updateVersionCounter(connection(), sid, VersionCounter.NMMT_MASK);                
    }        
    //------------------------------------------------------------------
    protected void internalClose() throws SQLException {
        // Closes and nulls each prepared statement, so a later call prepares it again, then lets
        // the base class close its own resources.
        if (null != dropProbeFiltersStmt) {
            dropProbeFiltersStmt.close();
            dropProbeFiltersStmt = null;
        }
        if (null != dropSessionProbesStmt) {
            dropSessionProbesStmt.close();
            dropSessionProbesStmt = null;
        }
        if (null != getNmmtSessionHeaderStmt) {
            getNmmtSessionHeaderStmt.close();
            getNmmtSessionHeaderStmt = null;
        }

        super.internalClose();
    }    
    //------------------------------------------------------------------
    private PreparedStatement prepareSessionHeaderStmt() throws SQLException {
        // Prepared lazily on first use and kept until internalClose.
        if (null == getNmmtSessionHeaderStmt) {
            getNmmtSessionHeaderStmt = connection().prepareStatement(getNmmtProfileHeader);
            logCat.debug ("Prepared statement:" + getNmmtProfileHeader);
        }
        return getNmmtSessionHeaderStmt;
    }
    //------------------------------------------------------------------
    private HashMap     profiles      = new HashMap();
    private LookupNmmtProfilePattern profileProbes = null;
    /**
     * Non-null only during the header pass of findEntities, and it switches entityFromRs into
     * header mode.
     */
    private LookupNmmtProfilePattern profileHeader = null;
    private int maxEntitiesToRetrive = -1;
    private PreparedStatement dropProbeFiltersStmt = null;
    private PreparedStatement dropSessionProbesStmt= null;
    private PreparedStatement getNmmtSessionHeaderStmt = null;
    /**
     * Deletes the filters of those probes that appear exactly once among this session's
     * SESSION_NMMT_PROBES rows.
     */
    private static final String deleteSessionProbesFiltersSQL =
            "delete from NMMT_PROBE_FILTERS" +
            " where NPF_PROBE_ID in ( select SNP_PROBE_ID from SESSION_NMMT_PROBES" +
                                     " where SESSION_ID = ? group by SNP_PROBE_ID" +
                                     " having count(*) = 1)";   
    private static final String deleteSessionProbesSQL =
            "delete from SESSION_NMMT_PROBES" +
            " where SESSION_ID = ? ";
    
    /**
     * Joins PROFILE_COUNTERS to SESSIONS on the session id and returns the single header row used
     * by the fast path.
     */
    private static final String getNmmtProfileHeader =
            "select SESSION_ID , SESSION_NAME , SESSION_ACTION , NMMT_DEF_COUNTER" +
            " from PROFILE_COUNTERS , SESSIONS" +
            " where PROFILE_ID = SESSION_ID AND SESSION_TYPE_ID = 6 AND SESSION_ID = ? ";
    //------------------------------------------------------------------    
}
