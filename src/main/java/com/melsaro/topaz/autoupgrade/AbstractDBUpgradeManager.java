/*
 * Runs a feature's database upgrade as one transaction on the management database.
 * firstTimeUpgrade takes a transaction connection and locks SYSTEM. It reads which upgrade keys
 * already have values recorded in SYSTEM under the DATA_DBUP_ prefix, and it reads the dbver and
 * dbpatchver rows. It then asks the subclass for an ordered list of IVersionUpgrader objects and
 * runs each one as verify, upgrade, record its key, verify. All of this is committed together at
 * the end. isInstalled compares the recorded values with the subclass's expected map, and the
 * version reads go through DSUtil lookups rather than the transaction connection.
 */
package com.melsaro.topaz.autoupgrade;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AbstractDBUpgradeManager extends AbstractFeatureUpgrader 
{
	/**
	 * Holds the SYSTEM value named "dbver", and m_DBMinorVersion holds "dbpatchver". Both stay
	 * null until readTopazVersions runs.
	 */
	private String  m_DBMajorVersion = null;
	private String  m_DBMinorVersion = null;
	/**
	 * Prepended to every upgrader key to form its SYS_NAME row, so key "K" is stored as
	 * "DATA_DBUP_K".
	 */
	static public final String DBUPGR_PREFIX = "DATA_DBUP_";
	/**
	 * Maps unprefixed keys to expected values; both keys and values are cast to String by the
	 * callers.
	 */
	abstract public  HashMap       getVersionDBKeys(); 
	abstract public  String getFeatureName();
	abstract public  String getFeatureDescription();
	/**
	 * Elements are cast to IVersionUpgrader and run in list order, receiving the versions read and
	 * the recorded-key map.
	 */
	abstract public  ArrayList    getUpgraders(String dbMajorVersion, String dbMinorVersion, HashMap dbVersions)
		throws FeatureUpgradeException;
	public String getDBMajorVersion()
	{
		return m_DBMajorVersion;
	}
	public String getDBMinorVersion()
	{
		return m_DBMinorVersion;
	}
	public int getVersionMajor() { return 0; }
	public int getVersionMinor() { return 0; }
	public int getVersionRevision() { return 0; }
	public int getVersionBuild() { return 0; }
	
	public void firstTimeUpgrade() throws FeatureUpgradeException
	{
		DbContext context = TMCUtil.getManagementDbContext();

		Connection con = null;
		try
		{
			con = getConnection(context);
			// Selects from SYSTEM with table locking requested, on the same connection that
			// carries the upgrade writes.
			lockTable(con, context, "SYSTEM");
				
			HashMap expected = getVersionDBKeys();
			HashMap dbVersions = getFeatureDBVersions(expected);
			
			// Must run before the next line, because getDBMajorVersion and getDBMinorVersion
			// return null until it fills them.
			readTopazVersions();
			
			ArrayList array = getUpgraders(getDBMajorVersion(), getDBMinorVersion(), dbVersions);
			for (int i = 0; i < array.size(); i++)
			{
				IVersionUpgrader upgr = (IVersionUpgrader)array.get(i);

				_logger.info("upgrading using class: " + upgr.getClass().getName());
				_logger.info("verifying data structure before upgrade...");
				upgr.verifyBefore(con, context, getDBMajorVersion(), getDBMinorVersion(), dbVersions);
				_logger.info("succeded verifying data structure before upgrade");
				_logger.info("upgrading...");
				upgr.upgrade(con, context);
				_logger.info("succeded upgrading");
				
				boolean insert = true;
				// Picks update when the key already had a recorded value before this run,
				// otherwise insert. For example, recorded K=1 updates row DATA_DBUP_K, and a key
				// absent from dbVersions inserts a new row.
				if (dbVersions.get(upgr.getVersionDBKey()) != null)
				{
					insert = false;
				}
				
				_logger.info("setting new key in SYSTEM key=" + DBUPGR_PREFIX+upgr.getVersionDBKey() + " value=" + upgr.getVersionDBValue());
				setNewDBRevision(DBUPGR_PREFIX+upgr.getVersionDBKey(), upgr.getVersionDBValue(), insert, con, context);
				_logger.info("verifying data structure before upgrade...");
				upgr.verifyAfter(con, context);
				_logger.info("upgrade succesful for class: " + upgr.getClass().getName());
			}
			// This is the only commit, so a failure in any upgrader rolls back every write made on
			// the connection.
			con.commit();
			_logger.info("upgrade succesful for feature: " + getFeatureName() + " version: " + getVersion());
		} catch (Exception e)
		{
			if (con != null)
			{
				try
				{
					// A rollback failure is only logged, so the original exception is the one
					// reported. The wrapper carries just its message, not the cause.
					con.rollback();
				} catch (Exception e2) 
				{
					_logger.debug("Can't rollback connection", e2);
				}
			}
			_logger.error("failed to perform " + getFeatureName() + " DB upgrade", e);
			throw new FeatureUpgradeException("failed to perform " + getFeatureName() + " DB upgrade: " + e.getMessage());
		} finally
		{
			// Runs on success and failure alike; releaseConnection skips a null connection.
			releaseConnection(context, con);
		}
	}
	private Connection getConnection(DbContext dbContext)
			throws MultiDbConnectionPool.MultiDbConnectionPoolException {
		return DSUtil.getConnectionTransaction(dbContext);
	}
	private void releaseConnection(DbContext dbContext, Connection con) {
		if (con != null)
			DSUtil.releaseTransactionConnection(dbContext, con);
	}
	protected void readTopazVersions()
	{
		WhereClause where = new WhereClauseImpl();
		where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, "dbver"));
		m_DBMajorVersion = (String)DSUtil.managementDBLookup(
									DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);
		where = new WhereClauseImpl();
		where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, "dbpatchver"));
		m_DBMinorVersion = (String)DSUtil.managementDBLookup(
				DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);
	}
	/**
	 * Looks up DATA_DBUP_ plus each expected key and keeps only non-null, non-empty values, keyed
	 * by the unprefixed key. Example: expected {K=2} with stored "" returns an empty map.
	 */
	protected HashMap getFeatureDBVersions(HashMap expected)
	{
		HashMap map = new HashMap();
		Iterator iter = expected.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String)iter.next();
			WhereClause where = new WhereClauseImpl();
			where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, 
					DBUPGR_PREFIX+key));
			String value = (String)DSUtil.managementDBLookup(
					DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);
			
			if ((value != null) && (!value.equals("")))
			{
				map.put(key, value);
			}
		}
		return map;
	}
	/**
	 * True only when every expected key's recorded value equals the expected one, and an empty
	 * expected map yields true. Example: expected {K=2} with recorded 1 returns false.
	 */
	public boolean isInstalled() 
	{
		HashMap expected = getVersionDBKeys();
		HashMap dbVersions = getFeatureDBVersions(expected);
		
		Iterator iter = expected.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String)iter.next();
			String expected_value = (String)expected.get(key);
			String db_value = (String)dbVersions.get(key);
			if ((db_value == null) || (db_value.equals("")) ||
					(!db_value.equals(expected_value)))
				return false;
		}
		return true;
	}
	/**
	 * Insert adds a name/value row, while update sets SYS_VALUE where SYS_NAME matches. Both run
	 * on the given connection, so they commit or roll back with the upgrade.
	 */
	protected void setNewDBRevision(String patchKey, String patchValue, boolean insert, Connection con, DbContext context) 
		throws SQLException 
	{
		if (insert) 
		{
			InsertQuery iq = DatabaseQueryFactory.createInsert(context.getDbType());
			iq.setTable(DBScheme.MngObj.SYSTEM);

			iq.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, patchKey);
			iq.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, patchValue);

			QueryExecutor executor = QueryExecutorFactory.create(context, con);
			executor.setQuery(iq);
			executor.execute();
		} 
		else 
		{
			UpdateQuery uq = DatabaseQueryFactory.createUpdate(context.getDbType());
			uq.setTable(DBScheme.MngObj.SYSTEM);

			uq.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, patchValue);
			uq.addCondition(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, patchKey);

			QueryExecutor executor = QueryExecutorFactory.create(context, con);
			executor.setQuery(uq);
			executor.execute();
		}
	}
	/**
	 * Both are no-ops for database upgrades.
	 */
	public void startupUpdate() throws FeatureUpgradeException {}
	public void hotUpdate() throws FeatureUpgradeException {}
	/**
	 * Selects the SYSTEM SYS_ID column from tableName with the lock flag set, through the caller's
	 * connection and database type.
	 */
	public static void lockTable(Connection con, DbContext context, String tableName) throws SQLException 
	{
		SelectQuery sq = DatabaseQueryFactory.createSelect(context.getDbType(), tableName);
		sq.addField(DBScheme.MngObj.SYSTEM_cols.SYS_ID);
		sq.setLockTable(true);
		QueryExecutor executor = QueryExecutorFactory.create(context, con);
		executor.setQuery(sq);
		executor.execute();
	}
}
