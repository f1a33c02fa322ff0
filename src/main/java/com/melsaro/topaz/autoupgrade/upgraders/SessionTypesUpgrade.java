package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * This class implements a DB upgrade script.
 * 
 * It updates the management SESSION_TYPES table inserting few new session types.
 */

public class SessionTypesUpgrade extends AbstractFeatureUpgrader {


    //constants
	private static final int VER_MAJOR = 5;
    private static final int VER_MINOR = 0;
    private static final int VER_REVISION = 0;
    private static final int VER_BUILD = 0;
    private static final String FEATURE_PREFIX = "DATA_DBUP_";
    
    
    protected Category _category = Log4jCategoryFactory.getInstance(SessionTypesUpgrade.class);
    protected Log _logger = LogFactory.getEasyLog(SessionTypesUpgrade.class);

    /**
     * 
     * @return the feature major version
     */
    public int getVersionMajor() {
        return VER_MAJOR;
    }

    /**
     * 
     * @return the feature minor version
     */
    public int getVersionMinor() {
        return VER_MINOR;
    }

    /**
     * 
     * @return the feature revision
     */
    public int getVersionRevision() {
        return VER_REVISION;
    }

    /**
     * 
     * @return the feature build
     */
    public int getVersionBuild() {
        return VER_BUILD;
    }

    /**
     * 
     * @return interanl feature name
     */
    public String getFeatureName() {
        return FEATURE_PREFIX + "SESSION_TYPES_Upgrade";
    }

    /**
     * 
     * @return description of the feature
     */
    public String getFeatureDescription() {
        return "Add new session types to SESSION_TYPES table";
    }

    /**
     * 
     * @return true if the relevant is installed. This method mustn't throw any exceptions
     */
	public boolean isInstalled(){
		// The feature counts as installed only when the SYSTEM row named after this feature holds
		// exactly getVersion(); a missing row gives null, so the lookup returns false.
		WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));
        String value = (String) DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);
        String excpectedResult = getVersion();
        return excpectedResult.equals(value);
	}

    /**
     * do the upgrade. Throws FeatureUpgradeException if failed. This method shouldn't return 
     * until the upgrade is finished or failed. 
     */
	public void firstTimeUpgrade() throws FeatureUpgradeException {
		DbContext mngDbCtx = null; 
        Connection conn = null;
        
        // The installed check makes a rerun a no-op once the key has been written.
        if(!isInstalled()) {
		    try {
		        mngDbCtx = TMCUtil.getManagementDbContext();
		        // Both the row inserts and the installed key go through this one transaction
		        // connection, so the commit below stores them together.
		        conn = DSUtil.getConnectionTransaction(mngDbCtx);
		        _updateSESSION_TYPESTable(mngDbCtx, conn);

		        _updateIsInstalledKey(mngDbCtx, conn);
		        // Nothing is committed until both steps succeed; an exception skips the commit and
		        // the connection is released without it.
		        conn.commit();
		    } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
		        String msg = "Can't upgrade '" + getFeatureName() + "'. Can't connect to management database.";
		        _logger.debug(msg, e);
		        throw new FeatureUpgradeException(msg);
		    } catch (SQLException sqle) {
		        String msg = "Can't upgrade '" + getFeatureName() + "'. Can't insert the relevant new host types to the database";
		        _logger.debug(msg, sqle);
		        throw new FeatureUpgradeException(msg);
		    } finally {
		        // Runs on success and failure alike; conn stays null when obtaining the connection
		        // threw, so there is nothing to release.
		        if (conn != null)
		            DSUtil.releaseTransactionConnection(mngDbCtx, conn);
		    }
        }
	}

    /**
	 * do the startup update - if needed.
	 * @throws FeatureUpgradeException if the update failed 
	 */
	public void startupUpdate() throws FeatureUpgradeException {

	}

    /**
     * do the hot update - if needed.
     * @throws FeatureUpgradeException if the update failed 
     */
	public void hotUpdate() throws FeatureUpgradeException{
		
	}

	/**
     * update the 'is installed key' in the management database
     */
    private void _updateIsInstalledKey(DbContext mngDbCtx, Connection conn) throws FeatureUpgradeException{
        try {
            TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);
        } catch (TMCException e) {
            _logger.debug("error saving is installed key for '" + getFeatureName() + "'", e); 
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }
	}
	
    /**
     * Writes one SESSION_TYPES row keyed by SESSION_TYPE_ID, created with SESSION_TYPE_ENABLED set
     * to 0.
     */
    private void _addRow2Table(DbContext mngDbCtx, Connection conn, int id, String desc) throws SQLExceptionTMC {
		HashMap primaryKey = new HashMap();
		HashMap values = new HashMap();		
		Integer sessionTypeID = new Integer(id);		
		primaryKey.put("SESSION_TYPE_ID", sessionTypeID);
		values.put("SESSION_TYPE_ID", sessionTypeID);
		values.put("SESSION_TYPE_DESC", desc);
		values.put("SESSION_TYPE_ENABLED", new Integer(0));
		DSUtil.setRecord(primaryKey, values, "SESSION_TYPES", mngDbCtx, conn);
		
	}
    /**
     * Adds session type 9 as "RUM" and 10 as "AppMon"; changing an id changes the primary key that
     * is written.
     */
    private void _updateSESSION_TYPESTable(DbContext mngDbCtx, Connection conn) throws SQLExceptionTMC {
        _addRow2Table(mngDbCtx, conn, 9, "RUM");
        _addRow2Table(mngDbCtx, conn, 10, "AppMon");
	}
	
}
