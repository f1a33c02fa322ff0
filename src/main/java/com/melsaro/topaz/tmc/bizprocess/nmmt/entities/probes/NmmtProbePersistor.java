/*
 * Stores and loads probes in the database. init opens the base connection, gives the same
 * connection to the filter persistor and prepares the host resolver, and internalClose releases
 * them again. persistEntity registers the probe host when needed, inserts the probe row, stores
 * the new id on the probe and then saves its filters with that id; entityFromRs builds a probe
 * from a row and loads its filters by probe id.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.DefaultEntityPersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.filters.Filter;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.filters.FilterPersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.filters.LookupFilterPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.hosts.HostResolver;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class NmmtProbePersistor extends DefaultEntityPersistor
{
    /**
     * The resolver is built here but only prepared in init, so init must run before any save.
     */
    public NmmtProbePersistor() {hostResolver = new HostResolver();}

    public void init(DbContext dbCtx)
        throws  MultiDbConnectionPool.MultiDbConnectionPoolException,
                SQLException
    {
        super.init(dbCtx);
        // Filters are written over the same connection as the probe rows.
        filterPers.init(dbCtx, super.connection());
        hostResolver.prepare();
    }

    public void init(DbContext dbCtx, Connection conn) throws SQLException 
    {
        super.init(dbCtx, conn);
        filterPers.init(dbCtx, super.connection());
        hostResolver.prepare();
    }

    /**
     * Closes the base persistor first, then the filter persistor and the host resolver.
     */
    protected void internalClose() throws SQLException 
    {
        super.internalClose();
        filterPers.close();
        hostResolver.close();
    }
    public int updateEntity(final Entity entity)
            throws SQLException, IllegalArgumentException 
    {
        throw new UnsupportedOperationException("Update for probes not supported yet");    
    }

    /**
     * A null entity returns -1 with nothing written; any other entity must be an NmmtProbe or the
     * cast throws ClassCastException.
     */
    public int persistEntity(final Entity entity)
            throws SQLException, IllegalArgumentException 
    {
        int id = -1;
        if(null != entity)
        {   
            NmmtProbe          probe = (NmmtProbe)entity;
                   id = probe.getId();
            if(-1 != id) deleteProbe(id);
            
            // Register the probe host when its id is not known yet
            if(probe.shouldResolveNmmtHost())
            {
                // The returned id replaces the -1 host id; a negative result makes
                // setResolvedNmmtHostId throw IllegalArgumentException before any insert.
                int nmmtHostId = hostResolver.registerNmmtHost(
                    probe.getProbeHostName(), probe.getAgentHostId()
                );
                probe.setResolvedNmmtHostId(nmmtHostId);
            }
        
            // The save pattern is given to prepareForSave before qeInsert binds its values.
            SaveEntityPattern sep = probe.getSavePattern();
            prepareForSave(sep);
            
            qeInsert.bind(sep.valuesForBind());
            try {id = qeInsert.executeAndGetNewId();} 
            catch(SQLException ex) 
            {
                logCat.error("Failed to save probe definition", ex);
                // The replacement keeps the original SQL state, uses vendor code 100 and chains
                // the original error through setNextException; the original is also logged.
                SQLException emsUserFriendly = new SQLException(
                    "Failed to save probe definition in database. Check if there is another probe defined for the probe host " + probe.getProbeHostName(),
                    ex.getSQLState(), 100
                );
                emsUserFriendly.setNextException(ex);
                throw emsUserFriendly;
            }
            // The id is set before the loop so every filter is saved with the new probe id.
            probe.setId(id);
            
            // Save filters now
            Enumeration filters = probe.getFilters();
            while(filters.hasMoreElements())
            {
                Filter f = (Filter)filters.nextElement();
                f.setProbeId(id);
                filterPers.persistEntity(f);
            }
        }
        // Returns the new id from the insert, or -1 for a null entity.
        return id;
    }

    /**
     * Looks up all properties by id, passing 1 to findEntities, and returns the first result or
     * null when the vector is empty.
     */
    public Object findEntitiById(int entityId)
            throws IllegalArgumentException, SQLException 
    {
        LookupNmmtProbePattern p = new LookupNmmtProbePattern();
        p.addAllProperties();
        p.putLookupProperty(NmmtProbePattern.ID, Condition.EQ, new Integer(entityId));
        Vector v = findEntities(p, 1);
        return (v.size() > 0)? v.elementAt(0): null;
    }

    private void deleteProbe(int id)
    {
        // Deleting an existing probe is not implemented
    }

    /**
     * Each column is read only when the query selected its property; otherwise ints become -1 and
     * strings null. JDBC getInt returns 0 for an SQL NULL, so a null column gives 0, not -1.
     */
    protected Entity entityFromRs(ResultSet rs) throws SQLException
    {
        Integer idx = InvalidIdx;
        int sid = (!InvalidIdx.equals(idx = propIdx.propIdx(NmmtProbePattern.PROBE_SESSION_ID)))?
                   rs.getInt(idx.intValue()): -1;
        int pid = (!InvalidIdx.equals(idx = propIdx.propIdx(NmmtProbePattern.ID)))?
                   rs.getInt(idx.intValue()): -1;
        int nmmtId = (!InvalidIdx.equals(idx = propIdx.propIdx(NmmtProbePattern.PROBE_NMMT_ID)))?
                   rs.getInt(idx.intValue()): -1;
        int agentHostId = (!InvalidIdx.equals(idx = propIdx.propIdx(NmmtProbePattern.PROBE_AGENT_HOST_ID)))?
                   rs.getInt(idx.intValue()): -1;
        int probeHostId = (!InvalidIdx.equals(idx = propIdx.propIdx(NmmtProbePattern.PROBE_HOST_ID)))?
                    rs.getInt(idx.intValue()): -1;
        String probeHostName = (!InvalidIdx.equals(idx = propIdx.propIdx(NmmtProbePattern.PROBE_HOST_NAME)))?
                    rs.getString(idx.intValue()): null;
        String  connUid = (!InvalidIdx.equals(idx = propIdx.propIdx(NmmtProbePattern.PROBE_UID)))?
                    rs.getString(idx.intValue()): null;
        String  connPwd = (!InvalidIdx.equals(idx = propIdx.propIdx(NmmtProbePattern.PROBE_PWD)))?
                    rs.getString(idx.intValue()): null;
        String  connStr = (!InvalidIdx.equals(idx = propIdx.propIdx(NmmtProbePattern.PROBE_CONN_STR)))?
                    rs.getString(idx.intValue()): null;

        NmmtProbe probe = new NmmtProbe(
            pid, sid, nmmtId, 
            agentHostId, probeHostId, probeHostName, 
            connUid, connPwd, connStr
        );
        
        // Retrieve filters for this probe
        Vector filters = filterPers.findEntities(new LookupFilterPattern(pid));
        for(int i = 0; i < filters.size(); i++)
            probe.addFilter((Filter)filters.elementAt(i));
        
        return probe;
    }

    /**
     * Shares this persistor's connection once init has run.
     */
    private FilterPersistor     filterPers  = new FilterPersistor();
    private HostResolver        hostResolver = null;
    
    
}
