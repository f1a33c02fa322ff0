/*
 * Sets customer id 1 on recipient rows in the management database whose customer id is null, then
 * stores this upgrader's version under a system key named after the feature. isInstalled compares
 * that stored value with getVersion(). firstTimeUpgrade returns early on a match. Otherwise it
 * runs the update and the key write on one transactional connection and commits them together. A
 * failure after the connection is obtained rolls back and is rethrown as FeatureUpgradeException;
 * startupUpdate and hotUpdate do nothing.
 */
package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;

public class RecipientCustomerIdUpgrade extends AbstractFeatureUpgrader
{
	private static final int VER_MAJOR = 0x4;
    private static final int VER_MINOR = 0x5;
    private static final int VER_REVISION = 0x0;
    private static final int VER_BUILD = 0x0;
	
    /**
     * The prefix starts the feature name, and the feature name is the system key that isInstalled
     * reads and _updateIsInstalledKey writes.
     */
    private static final String FEATURE_PREFIX = "DATA_DBUP_";
    
    public int getVersionMajor()
    {
        return VER_MAJOR;
    }

    public int getVersionMinor()
    {
        return VER_MINOR;
    }

    public int getVersionRevision()
    {
        return VER_REVISION;
    }

    public int getVersionBuild()
    {
        return VER_BUILD;
    }

    public String getFeatureName()
    {
        return FEATURE_PREFIX + "RecipientCustomerIdUpgrade";
    }

    public String getFeatureDescription()
    {
        return "Recipient customer id update";
    }

    public boolean isInstalled()
    {
        //get from DB installed build
    	boolean installed = false;
    	
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));
        String value = (String) DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where );
    	
        String excpectedResult = getVersion();
        // The expected version is the receiver of equals, so a null lookup result compares false
        // and the feature counts as not installed.
        if ( excpectedResult.equals(value) )
        	installed = true;
        
        return installed;
    }

    public void firstTimeUpgrade()
			throws FeatureUpgradeException
	{
		// Returning here makes a second call a no-op once the stored key matches the current
		// version.
		if (isInstalled())
			return;
		
		DbContext mngDbCtx = null;
		Connection conn = null;
		try
		{
			mngDbCtx = TMCUtil.getManagementDbContext();
			conn = DSUtil.getConnectionTransaction(mngDbCtx);
			
			// The update and the key write share one transactional connection and are committed
			// together, so a failed key write also discards the recipient changes.
			_updateRecipientCustomerId( mngDbCtx, conn );
			
			_updateIsInstalledKey(conn);
			conn.commit();
		}
		catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
		{
			// The connection could not be obtained, so this branch has nothing to roll back.
			String msg = "Can't upgrade '" + getFeatureName() + "'. Can't connect to management database.";
			_logger.error(msg, e);
			throw new FeatureUpgradeException(msg);
		}
		catch (Exception e)
		{
			// conn is still null if the failure came before a connection was obtained. A
			// FeatureUpgradeException from _updateIsInstalledKey is also caught here and rewrapped
			// with its message.
			if (null != conn)
			{
				try
				{
					conn.rollback();
				}
				catch (Exception rollbackEx)
				{
					// A failed rollback is only logged, so the exception thrown is the original
					// error.
					_logger.debug("Can't rollback connection", rollbackEx);
				}
			}
			_logger.debug("Unknown error", e);
			throw new FeatureUpgradeException("Unknwon error: " + e.getMessage());
		}
		finally
		{
			if (null != conn)
				DSUtil.releaseTransactionConnection(mngDbCtx, conn);
		}
	
	}

    public void startupUpdate()
        throws FeatureUpgradeException
    {
    }

    public void hotUpdate()
        throws FeatureUpgradeException
    {
    }

    private void _updateIsInstalledKey(Connection conn)
        throws FeatureUpgradeException
    {
        try
        {
            // The key is written on the caller's connection so it shares the upgrade's commit or
            // rollback in firstTimeUpgrade.
            TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);
        }
        catch (TMCException e)
        {
            _logger.debug("error saving is installed key for '" + getFeatureName() + "'", e);
            // The TMCException is logged at debug level only and is not chained into the exception
            // thrown.
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }
    }
    
	// Sets customer id 1 on every recipient that has none
	private void _updateRecipientCustomerId(DbContext mngDbCtx, Connection conn) throws SQLException
	{
		QueryExecutor exec = null;
		UpdateQuery update = null;
		try
		{
			// Builds an UPDATE that sets the customer id to 1 where it is null. Rows that already
			// hold any id, including 0, are left alone.
			update = DatabaseQueryFactory.createUpdate();
			update.setTable(DBScheme.MngObj.RECIPIENTS);
			update.addFieldValue(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, 1);
			
			ConditionGroup condGroup = new ConditionGroup(ConditionGroup.AND);
			condGroup.add(new IsNull2(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID));
			
			update.addCondition(condGroup);
			
			// Runs on the caller's connection without committing. An SQLException reaches the
			// generic handler in firstTimeUpgrade, which rolls back.
			exec = QueryExecutorFactory.create(mngDbCtx, conn, update);
			exec.execute();
		}
		finally
		{
			// The executor and the query are recycled whether or not execution succeeded.
			DSUtil.recycle(exec);
			DSUtil.recycle(update);
		}
	}
	
    private static Log _logger = LogFactory.getEasyLog(RecipientCustomerIdUpgrade.class);

}
