/*
 * Records once the moment this upgrade first completed. firstTimeUpgrade checks isInstalled, opens
 * a transactional connection to the management database, stores the current time in milliseconds
 * under KEY_NAME in the SYSTEM table, and commits. isInstalled only tests whether any value exists
 * under that key, so after a stored value is committed firstTimeUpgrade skips the write and the
 * timestamp is not replaced. Failures after the connection is requested roll back and become a
 * FeatureUpgradeException. Errors while releasing the connection are only logged.
 */
package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;

public class MngSystemUpgradeFor45 extends AbstractFeatureUpgrader {
    private static final int VER_MAJOR      = 4;
    private static final int VER_MINOR      = 5;
    private static final int VER_REVISION   = 0;
    private static final int VER_BUILD      = 0;

    private static final String FEATURE_PREFIX = "DATA_DBUP_";
    /**
     * This key is itself the feature name, so isInstalled and _updateSystemTable read and write
     * the same SYSTEM row.
     */
    private static final String KEY_NAME      = "DATA_DBUP_GA_45_INSTALLATION_DATE";

    public MngSystemUpgradeFor45() {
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
        return KEY_NAME;
    }

    public String getFeatureDescription() {
        return "Update the SYSTEM table in the Management database with GA 4.5 Instalation Time";
    }

    public boolean isInstalled() {
        
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME
                ,Condition.EQ,getFeatureName()));
        // Any non-null SYS_VALUE counts as installed, whatever it holds, and the version constants
        // take no part in this check.
        Object value = DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE,where);
        return (value != null);
    }

    public void firstTimeUpgrade() throws FeatureUpgradeException {        
        DbContext mngDbCtx = null;
        Connection conn = null;
        // Skips all database work once a timestamp row exists.
        if (!isInstalled()) {       
            try{
                
                // get needed resources
                mngDbCtx = TMCUtil.getManagementDbContext();
                conn     = DSUtil.getConnectionTransaction(mngDbCtx);
                
                // The returned flag is not checked. If storing fails, the method logs it, returns
                // false and the commit below still runs. Because no value was stored, isInstalled
                // stays false and a later call tries again.
                _updateSystemTable (conn);
                // commit & cleanup
                conn.commit();
            } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                String msg = "Can't upgrade '"+ getFeatureName() + "'. Can't connect to management database.";
                _logger.error(msg, e);
                throw new FeatureUpgradeException(msg);
            } catch (Exception e) {
                // Any exception other than a pool failure is rolled back. A failing rollback is
                // only logged at warn, so the rethrown error still carries the original message.
                if (null  != conn) {
                    try {
                        conn.rollback();
                    } catch (Exception rollbackEx) {
                        _logger.warn("Can't rollback connection",rollbackEx);
                    }
                }                     
                _logger.warn("Unknown error",e);
                throw new FeatureUpgradeException("Unknwon error: " + e.getMessage());
            } finally {
                if (null  != conn) {
                    // Release errors are caught so that an exception thrown in finally cannot
                    // replace one already propagating from the catch blocks.
                    try{
                        DSUtil.releaseTransactionConnection(mngDbCtx,conn);
                    }catch (Exception e){
                        _logger.warn("problem with release connection "+e.getMessage());
                    }
                }
            }
        }
        
    }

    public void startupUpdate() throws FeatureUpgradeException {
    }
    
    public void hotUpdate() throws FeatureUpgradeException
    {
    	//Do nothing
    }     

    
    /**
     * Stores the current time in milliseconds as the value of this feature's key
     * in the SYSTEM table.
     * 
     * @param conn The DB connection.
     * @return True if the upgrade works fine, False otherwise.
     */
    private boolean _updateSystemTable( Connection conn) {
        
        try {
            // A decimal string of milliseconds since the Unix epoch, taken when the upgrade runs.
            String curTime = String.valueOf(System.currentTimeMillis());
            TMCUtil.setSystemKey( getFeatureName(), curTime, conn);
            return true;
        } catch (TMCException e) {
            _logger.warn("Failed to save installed key for '"+ getFeatureName() + "'", e);
            return false;
        }                  
    }

}
