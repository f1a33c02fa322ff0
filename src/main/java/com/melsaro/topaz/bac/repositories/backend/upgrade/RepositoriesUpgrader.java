/*
 * Upgrades the repository feature once per version. It deletes the default repository rows of
 * customer 0 for four types, and the "entities" rows of every customer, from the management
 * database's BC_REPOSITORIES table. It then stores the version string under a system key so later
 * runs skip the work. isInstalled compares that stored value with getVersion(). firstTimeUpgrade
 * runs the deletes and the key write only when the comparison fails, and commits the key on a
 * transaction connection. The hot and startup hooks do nothing.
 */
package com.melsaro.topaz.bac.repositories.backend.upgrade;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.BacTMCDBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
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

public class RepositoriesUpgrader extends AbstractFeatureUpgrader {

	private static final int VER_MAJOR = 6;
	private static final int VER_MINOR = 0;
	private static final int VER_REVISION = 0;
	private static final int VER_BUILD = 0;

	private static final String FEATURE_PREFIX = "REPOSITORIES_";
	private static Log _logger = LogFactory.getEasyLog(RepositoriesUpgrader.class);

	public RepositoriesUpgrader() {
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
		// "REPOSITORIES_VERSION" is both the system key name written by _updateIsInstalledKey and
		// the SYS_NAME that isInstalled looks up.
		return FEATURE_PREFIX + "VERSION";
	}

	public String getFeatureDescription() {
		return "update the default repositories with the new features and deleting the old entities from the DB";
	}

	public boolean isInstalled() {
		
		WhereClause where = new WhereClauseImpl();        
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));
        
		String value = (String) DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);
		String excpectedResult = getVersion();
		// Calling equals on the expected version means a missing stored value (null) yields false,
		// so the upgrade runs instead of throwing.
		return excpectedResult.equals(value);
	}

	public void firstTimeUpgrade() throws FeatureUpgradeException {
		
		DbContext mngDbCtx = null;
        Connection conn = null;
        
        if (!isInstalled()) {
    		try {
    			mngDbCtx = TMCUtil.getManagementDbContext();
    			conn  	 = DSUtil.getConnectionTransaction(mngDbCtx);
            
                // The deletes are not given conn and log their own SQL failures instead of
                // throwing. So the key below is still written and committed even if some rows
                // could not be deleted.
                _removeOldDefaultRep();
                
                _updateIsInstalledKey(conn);
                // The key is written on the transaction connection, so this commit is what makes
                // it persist.
                conn.commit();
    		}
            catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                String msg = new StringBuffer().append("Can't upgrade '").append(getFeatureName()).append("'. Can't connect to management database.").toString();
                _logger.debug(msg, e);
                throw new FeatureUpgradeException(msg);
            }
    		catch (SQLException sqle) {
    			String msg = new StringBuffer().append("Can't upgrade '").append(getFeatureName()).append("'. Can't insert the relevant new host types to the database").toString();
                _logger.debug(msg, sqle);
                throw new FeatureUpgradeException(msg);
    		}
            finally {        	
                // conn stays null if obtaining the context or connection threw, and then there is
                // nothing to release.
                if(conn != null)
                	DSUtil.releaseTransactionConnection(mngDbCtx, conn);        	
            }
        }
	}

	public void hotUpdate() throws FeatureUpgradeException {
	}

	public void startupUpdate() throws FeatureUpgradeException {
	}

	/**
	 * Wraps TMCException in FeatureUpgradeException. A failed key write therefore escapes
	 * firstTimeUpgrade before the commit, and the upgrade is retried next time.
	 */
	private void _updateIsInstalledKey(Connection conn) throws FeatureUpgradeException {
		try {
			TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);
		} catch (TMCException e) {
			_logger.debug(new StringBuffer().append("error saving is installed key for '").append(getFeatureName()).append("'").toString(), e);
			throw new FeatureUpgradeException("can't set 'is installed' key");
		}
	}

	/**
	 * Only customer 0 rows are cleared for the four XML types; other customers keep theirs. The
	 * entities cleanup has no customer filter.
	 */
	private void _removeOldDefaultRep() {
		clearRepositoryXML(0, "contextMenu");
		clearRepositoryXML(0, "dimensions");
		clearRepositoryXML(0, "rulemap");
		clearRepositoryXML(0, "toolTips");
		clearOldRepositoriesEntities();
	}

	/**
	 * Deletes every BC_REPOSITORIES row matching both the customer id and the type, for example
	 * customer 0 with "rulemap". An SQLException is logged and swallowed, so the caller goes on to
	 * the next type. The executor and query are recycled in finally on success or failure.
	 */
	public void clearRepositoryXML(int customerId, String repositoryType) {
		DbContext mngDbContext = TMCUtil.getManagementDbContext();
		QueryExecutor exec = null;
		DeleteQuery delete = null;

		try {
			delete = DatabaseQueryFactory.createDelete("BC_REPOSITORIES");
			delete.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_CUSTOMER_ID, Condition.EQ, customerId);
			delete.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_REPOSITORY_TYPE, Condition.EQ, repositoryType);

			exec = QueryExecutorFactory.create(mngDbContext, delete);
			exec.execute();

		} catch (SQLException e) {
			String msg = new StringBuffer().append("Failed to delete old factory repository type: ").append(repositoryType).toString();
			_logger.error(msg, e);

		} finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(delete);
		}
	}

	/**
	 * With no customer condition, "entities" rows are removed for all customers, not just customer
	 * 0. Failures are only logged, as in clearRepositoryXML.
	 */
	private void clearOldRepositoriesEntities() {
		DbContext mngDbContext = TMCUtil.getManagementDbContext();
		QueryExecutor exec = null;
		DeleteQuery delete = null;

		try {
			delete = DatabaseQueryFactory.createDelete("BC_REPOSITORIES");
			delete.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_REPOSITORY_TYPE, Condition.EQ, "entities");

			exec = QueryExecutorFactory.create(mngDbContext, delete);
			exec.execute();

		} catch (SQLException e) {
			String msg = "Failed to delete old entities repository.";
			_logger.error(msg, e);

		} finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(delete);
		}
	}

}
