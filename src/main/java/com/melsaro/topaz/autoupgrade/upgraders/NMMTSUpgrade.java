/*
 * Adds one row to the NMMTS table of the management database, with id GENERIC_SOLUTIONS_ID and the
 * same text as name and description. It then stores getVersion() under the feature name in the
 * SYSTEM table as the installed marker, and both writes commit together on one transactional
 * connection. Errors from the insert are logged and suppressed, so the marker is still written
 * after a failed insert. Failures in the connection, the marker write or the commit abort the
 * upgrade and roll it back, and isInstalled skips everything when the stored marker equals
 * getVersion().
 */
package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;

public class NMMTSUpgrade extends AbstractFeatureUpgrader {
    private static final int VER_MAJOR      = 5;
    private static final int VER_MINOR      = 0;
    private static final int VER_REVISION   = 0;
    private static final int VER_BUILD      = 0;      

    private static final String FEATURE_PREFIX =  "DATA_DBUP_";
    private static final String NAME_1      = "nmmts_tbl_update";
    /**
     * NMMT id of the inserted row. NMMTEventTypesNamesUpgrade files most of its legacy event types
     * under the same id value.
     */
    private static final int GENERIC_SOLUTIONS_ID=11;
	

    public NMMTSUpgrade() {
        super();
    }

    public int getVersionMajor() {
        return VER_MAJOR;
    }

    public int getVersionMinor() {
        return VER_MINOR;
    }

    public int getVersionRevision() {
        return VER_REVISION;
    }

    public int getVersionBuild() {
        return VER_BUILD;
    }

    public String getFeatureName() {
        return FEATURE_PREFIX + NAME_1;
    }

    public String getFeatureDescription() {
        return "add new type to NMMTS table";
    }

    /**
     * Installed only when the stored SYS_VALUE for the feature name equals getVersion(). A null
     * result or a marker holding another version gives false.
     */
    public boolean isInstalled() {
        
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME
                ,Condition.EQ,getFeatureName()));
        String value = (String)DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE,where);
        String excpectedResult = getVersion();
        return excpectedResult.equals(value);
    }

    public void firstTimeUpgrade() throws FeatureUpgradeException {        
        DbContext mngDbCtx = null;
        Connection conn = null;
        // A matching committed marker makes this call do nothing.
        if (!isInstalled()) {       
            try{
                
                // get needed resources
                mngDbCtx = TMCUtil.getManagementDbContext();
                conn     = DSUtil.getConnectionTransaction(mngDbCtx);
                
                // Insert errors are swallowed inside this call, so control normally reaches the
                // marker step. The marker comes second so that it commits in the same transaction
                // as the row.
                _updateNmmtsTable(mngDbCtx, conn);
                _updateIsInstalledKey(mngDbCtx, conn);
                
                // commit & cleanup
                conn.commit();
            } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                // Pool failures are logged at error level and rethrown without a rollback attempt.
                String msg = "Can't upgrade '"+ getFeatureName() + "'. Can't connect to management database.";
                _logger.error(msg, e);
                throw new FeatureUpgradeException(msg);
            } catch (Exception e) {
                // Reached by a failed marker write, a failed commit or other errors that escape
                // the steps. The transaction is rolled back, and a failing rollback is only
                // logged.
                if (null  != conn) {
                    try {
                        conn.rollback();
                    } catch (Exception rollbackEx) {
                        _logger.debug("Can't rollback connection",rollbackEx);
                    }
                }                     
                _logger.debug("Unknown error",e);
                throw new FeatureUpgradeException("Unknwon error: " + e.getMessage());
            } finally {
                if (null  != conn) {
                    DSUtil.releaseTransactionConnection(mngDbCtx,conn);
                }
            }
        }
        
    }
    
    
    

    public void startupUpdate() throws FeatureUpgradeException 
    {
    }
    
    public void hotUpdate() throws FeatureUpgradeException
    {
    	//Do nothing
    }    
    
    /**
     * Builds an INSERT into NMMTS of GENERIC_SOLUTIONS_ID with the same text as name and
     * description, and runs it on the shared connection. The executor and query are recycled in
     * finally whether or not it succeeds.
     */
    private void _updateNmmtsTable(DbContext mngDbCtx, Connection conn) throws SQLException {
        
        QueryExecutor exec = null;
        InsertQuery insert = null;
        try {            
            insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.NMMTS.getName());
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_ID,GENERIC_SOLUTIONS_ID);
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_NAME,"EMS Legacy Monitors");
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_DESC,"EMS Legacy Monitors");
            exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);
            
            exec.execute();
        
        } catch (Exception e) {
            // Any exception from building or running the insert lands here, whatever its cause. It
            // is logged at warn and not rethrown, so firstTimeUpgrade goes on to write the marker.
            String msg = "Insert in Upgrade faild - Probably because it was already installed";
            _logger.warn(msg,e);
            //suppress
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }
    
   
    /**
     * Stores getVersion() under the feature name, the value isInstalled compares. A TMCException
     * becomes a FeatureUpgradeException, which makes firstTimeUpgrade roll back the inserted row
     * as well.
     */
    private void _updateIsInstalledKey(DbContext mngDbCtx, Connection conn) throws FeatureUpgradeException {
        try {
            TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);            
            
        } catch (TMCException e) {
            _logger.debug("error saving is installed key for '"+ getFeatureName() + "'", e);
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }              
    }
}
