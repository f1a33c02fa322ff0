/*
 * Performs a one-time, version-stamped upgrade of the SYSTEM table in the management database.
 * firstTimeUpgrade first checks isInstalled, then opens a transactional connection and rewrites
 * the GlobalSNMPTargetIP system key with its current value. It then stores getVersion() under the
 * feature name as the installed marker and commits. Any failure after the context and connection
 * are requested rolls the transaction back and is rethrown as a FeatureUpgradeException, and an
 * obtained connection is released in the finally block. startupUpdate and hotUpdate do no work.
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
import java.sql.SQLException;

public class ManagementSystemUpgrade extends AbstractFeatureUpgrader {
    private static final int VER_MAJOR      = 4;
    private static final int VER_MINOR      = 5;
    private static final int VER_REVISION   = 0;
    private static final int VER_BUILD      = 0;

    /**
     * The feature name is this prefix plus NAME_2, and it is also the SYS_NAME key of the
     * installed marker, so renaming either constant makes isInstalled stop finding markers written
     * under the old name.
     */
    private static final String FEATURE_PREFIX = "DATA_DBUP_";
    private static final String NAME_2          = "SYSTEM_table_date_upgrade";

    public ManagementSystemUpgrade() {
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
        return FEATURE_PREFIX + NAME_2;
    }

    public String getFeatureDescription() {
        return "Update the SYSTEM table in the Management database";
    }

    /**
     * Looks up SYS_VALUE of the SYSTEM row whose SYS_NAME is the feature name and reports
     * installed only when it equals getVersion(). A null lookup result or a marker holding another
     * version gives false, so the upgrade runs again.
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
        // Once a matching marker has been committed, later calls fall through and do nothing.
        if (!isInstalled()) {       
            try{
                
                // get needed resources
                mngDbCtx = TMCUtil.getManagementDbContext();
                // Every write below goes through this one connection, so they are committed or
                // rolled back together.
                conn     = DSUtil.getConnectionTransaction(mngDbCtx);
                
                // A false result stops the upgrade before the installed key is written.
                if (!_updateSystemTable (mngDbCtx, conn)) {
                    throw new FeatureUpgradeException("can't update SYSTEM table for '" + getFeatureName() + "'");
                }
                // The marker is written after the SYSTEM change in the same transaction, so it
                // becomes visible together with that change at commit.
                _updateIsInstalledKey(mngDbCtx, conn);
                // commit & cleanup
                conn.commit();
            } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                // Connection-pool failures are logged at error level and rethrown directly, with
                // no rollback attempt.
                String msg = "Can't upgrade '"+ getFeatureName() + "'. Can't connect to management database.";
                _logger.error(msg, e);
                throw new FeatureUpgradeException(msg);
            } catch (Exception e) {
                // Any other exception, including the FeatureUpgradeException thrown above, is
                // rolled back here. A failing rollback is only logged, so the rethrown error still
                // carries the original message.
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

    /**
     * No per-startup work, and all changes are made in firstTimeUpgrade.
     */
    public void startupUpdate() throws FeatureUpgradeException {
    }
    
    public void hotUpdate() throws FeatureUpgradeException
    {
    	//Do nothing
    }     

    /**
     * Stores getVersion() under the feature name through the caller's connection, which is the row
     * isInstalled reads back. A TMCException becomes a FeatureUpgradeException, which the generic
     * handler in firstTimeUpgrade turns into a rollback.
     */
    private void _updateIsInstalledKey(DbContext mngDbCtx, Connection conn) throws FeatureUpgradeException {
        try {
            TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);            
            
        } catch (TMCException e) {
            _logger.debug("error saving is installed key for '"+ getFeatureName() + "'", e);
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }              
    }
    
    /**
     * Writes the current GlobalSNMPTargetIP value (empty if unset) to the SYSTEM table
     * through the given connection.
     * 
     * @param mngDbCtx The management DB context.
     * @param conn The DB connection.
     * @return True if the upgrade works fine, False otherwise.
     * @throws SQLException In any case of SQL error.
     */
    private boolean _updateSystemTable(DbContext mngDbCtx, Connection conn) throws SQLException {
        
        try {
            // The read goes through TMCUtil without the transaction connection, while the write
            // below uses conn and so joins the upgrade transaction.
            String strGlobalSNMPTargetIPValue = TMCUtil.getSystemKey("GlobalSNMPTargetIP", "");
            TMCUtil.setSystemKey("GlobalSNMPTargetIP", strGlobalSNMPTargetIPValue, conn);
            return true;
        } catch (TMCException e) {
            // A TMCException from either call is logged and reported as false, which
            // firstTimeUpgrade turns into a FeatureUpgradeException and a rollback.
            _logger.debug("error saving is installed key for '"+ getFeatureName() + "'", e);
            return false;
        }                  
    }

}
