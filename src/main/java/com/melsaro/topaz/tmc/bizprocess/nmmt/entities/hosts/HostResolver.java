/*
 * Finds or creates the host record flagged as nmmt that has a given name and the same location as
 * a given agent host, and returns its ID. One persistor and one lookup pattern are shared across
 * calls, and every public method is synchronized on the resolver. prepare initialises the
 * persistor against the management database context on first use. registerNmmtHost calls prepare
 * itself, so callers don't need to call it first.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.hosts;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.ResultSet;
import java.sql.SQLException;

public class HostResolver {

    /**
     * Hosts found through this lookup carry only ID and TYPE, which is all that registerNmmtHost
     * reads from them.
     */
    public HostResolver(){
        nmmtHostLookup.addRequiredProperty(HostPattern.ID);
        nmmtHostLookup.addRequiredProperty(HostPattern.TYPE);
    }

    /** This operation may be used to make the class prepared to any calls;
     * it initializes the persistor if it is not initialized yet */
    synchronized public void prepare() throws SQLException {
        try{
            if (!isPrepared()){
                hostPersistor.init(TMCUtil.getManagementDbContext());
            }
        }catch(MultiDbConnectionPool.MultiDbConnectionPoolException e){
            // Only the pool exception's message is kept in the SQLException that is thrown.
            throw new SQLException(e.getMessage());
        }
    }

    synchronized public void close() throws SQLException{
        hostPersistor.close();
    }

    synchronized public boolean isPrepared() throws SQLException{
        return hostPersistor.isInitialized();
    }

    /** Registers an nmmt host: returns its Host.ID field
     */
    synchronized public int registerNmmtHost(String nmmtHostName, int agentHostId) throws SQLException, IllegalStateException, IllegalArgumentException {
        int hostId = -1;
        prepare();
        // A null or empty name throws IllegalArgumentException. An agent ID with no matching host
        // returns -1 without any search.
        if (null!=nmmtHostName && !"".equals(nmmtHostName)){
            Host agentHost = (Host)hostPersistor.findEntitiById(agentHostId);
            if(null!=agentHost){
                // The shared lookup is given the agent host's location and the requested name
                // before the search.
                nmmtHostLookup.putLookupProperty(HostPattern.LOCATION_ID,Condition.EQ,new Integer(agentHost.getLocationId()));
                nmmtHostLookup.putLookupProperty(HostPattern.NAME,Condition.EQ,nmmtHostName);
                // retry until the host is persisted; a failed commit is rolled back and thrown
                do {
                    Host nmmtHost = (Host)hostPersistor.findSingleEntity(nmmtHostLookup);
                    boolean isNmmtHost = null == nmmtHost ? false : nmmtHost.isNmmt();
                    if (!isNmmtHost) {
                        if (null == nmmtHost) {
                            nmmtHost = new Host();
                            nmmtHost.setName(nmmtHostName);
                            nmmtHost.setLocationId(agentHost.getLocationId());
                        }
                        // 8192 is 0x2000, the bit that isNmmt tests. A found host that lacks the
                        // bit keeps its other bits, so type 1 becomes 0x2001.
                        nmmtHost.addType(8192);
                        hostId = hostPersistor.persistEntity(nmmtHost);
                        try{
                            hostPersistor.commit();
                        }catch(SQLException se){
                            hostPersistor.rollback();
                            throw se;
                        }
                    }else{
                        // A host already flagged as nmmt is returned as it is, with no write and
                        // no commit.
                        hostId = nmmtHost.getId();
                    }
                } while(-1==hostId);
            }
        }else {
            throw new IllegalArgumentException("Host name can't be null or empty string");
        }
        return hostId;
    }
	
	private static void closeRs(ResultSet rs){
		try {
			if(null!=rs)
				rs.close();
		}catch(SQLException e){
			// just ignore here
		}
	}

    /**
     * A single persistor and a single lookup are reused by every call on this resolver, under the
     * resolver's lock.
     */
    private HostPersistor hostPersistor = new HostPersistor();
	private LookupHostPattern nmmtHostLookup = new LookupHostPattern();

}
