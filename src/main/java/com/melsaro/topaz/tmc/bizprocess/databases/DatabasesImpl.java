/*
 * Serves remote requests to create, connect, disconnect, count and list databases, each described
 * by a DbContext. Listing, counting and lookup by id build SelectQuery objects against the
 * SESSIONS table of the management database from TMCUtil. Each one runs its query through a
 * QueryExecutor and recycles both in a finally block. Creation and connection first probe the
 * target database with isProfileEmpty, which tells whether its SYSTEM table can be queried, and
 * turn the outcome into numeric codes such as -5 and -7. Disconnection is handed to
 * DeleteDatabaseHelper and creation to CreateDatabaseHelper.
 */
package com.melsaro.topaz.tmc.bizprocess.databases;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.DbContextHasDependenciesException;
import com.melsaro.topaz.tmc.datastore.ValueAlreadyExistsException;
import com.melsaro.topaz.tmc.datastore.ValueNotExistsException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DatabaseCreator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DatabaseCreatorFactory;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.ConnectionFactory;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * Holds no per-call state besides the logging category; every remote method builds and recycles
 * its own queries.
 */
public class DatabasesImpl extends TopazStatelessBizProcessDecorator implements DatabasesTBP
{
	/**
	 * The Category is resolved lazily through classForName and cached in the static databasesImplClass,
	 * so the lookup by name runs at most once per class load.
	 */
	protected transient Category _category = Log4jCategoryFactory.getInstance(databasesImplClass == null ? (databasesImplClass = classForName("com.melsaro.topaz.tmc.bizprocess.databases.DatabasesImpl")) : databasesImplClass);

	/**
	 * Cache for the _category initializer, shared by all instances; null until the first instance
	 * is constructed.
	 */
	static Class databasesImplClass;

	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public TMCIntegerResponse createDatabase(DbContext newDbContext, String adminUser, String adminPassword) throws RemoteException
	{
		TMCIntegerResponse resp = null;
		try
		{
			// An existing database is rejected with -5 only if its SYSTEM table answers a query.
			// An existing database without that table falls through to CreateDatabaseHelper just
			// like one that does not exist yet.
			if (DSUtil.isDbExist(newDbContext))
			{
				_category.debug(new StringBuffer().append("While trying to create database, found that such a db exist: ").append(newDbContext.getDbName()).toString());
				if (!isProfileEmpty(newDbContext))
				{
					_category.debug(new StringBuffer().append("Profile is not empty: ").append(newDbContext.getDbName()).toString());
					String msg = new StringBuffer().append("Can't create database '").append(newDbContext.getDbName()).append("' already exist.").toString();
					return new TMCIntegerResponse(-5L, msg);
				}
			}
			// The helper's int result becomes the response value unchanged.
			int rslt = CreateDatabaseHelper.createDatabase(newDbContext, adminUser, adminPassword);
			resp = new TMCIntegerResponse(rslt);
		}
		catch (ValueAlreadyExistsException e)
		{
			// A ValueAlreadyExistsException from the helper maps to the same -5 code and message
			// as the pre-check, so callers see one result for both ways a duplicate is found.
			String msg = new StringBuffer().append("Can't create database '").append(newDbContext.getDbName()).append("' already exist.").toString();
			_category.debug(msg, e);
			resp = new TMCIntegerResponse(-5L, msg);
		}
		catch (Exception e)
		{
			// Any other exception, runtime ones included, is caught and carried inside the
			// response with this message instead of reaching the remote caller.
			String msg = new StringBuffer().append("Can't create database '").append(newDbContext.getDbName()).append("'").toString();
			_category.debug(msg, e);
			resp = new TMCIntegerResponse(e, msg);
		}

		return resp;
	}

	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public TMCIntegerResponse createDatabase(DbContext newDbContext) throws RemoteException
	{
		// Uses the context's own user name and password as the admin credentials for creation.
		return createDatabase(newDbContext, newDbContext.getUserName(), newDbContext.getPassword());
	}

	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public long connectDatabase(DbContext newDbContext) throws RemoteException, ValueNotExistsException, SQLException
	{
		long toReturn = -1L;
		try
		{
			_category.debug(new StringBuffer().append("TMC attemting to register ").append(newDbContext.getDbName()).toString());
			// The connection factory is initialised and the creator built before the SYSTEM-table
			// probe, so a failure in either comes out before any profile query runs.
			ConnectionFactory connFactory = new ConnectionFactory();
			connFactory.init(newDbContext);
			_category.debug(new StringBuffer().append("Checking if such connection exists in the ").append(newDbContext.getDbType()).toString());
			DatabaseCreator creator = DatabaseCreatorFactory.create(newDbContext);
			_category.debug(new StringBuffer().append(newDbContext.getDbName()).append(" exists in ").append(newDbContext.getDbType()).append(" -> register").toString());
			// A database whose SYSTEM table cannot be queried is not registered; -7 equals
			// DatabasesTBP.DATABSE_CORRUPTED.
			if (isProfileEmpty(newDbContext))
			{
				return -7L;
			}
			// The id from registerDatabase becomes the return value.
			toReturn = creator.registerDatabase();
			_category.debug(new StringBuffer().append("Registered ").append(newDbContext.getDbName()).append(" with id# ").append(toReturn).toString());
		}
		catch (SQLExceptionTMC sqe)
		{
			// Only SQLExceptionTMC is logged here before being rethrown; other SQLExceptions and
			// ValueNotExistsException pass up without this log line.
			_category.warn(new StringBuffer().append("Could not register connection: ").append(newDbContext.getDbName()).toString(), sqe);
			throw sqe;
		}
		return toReturn;
	}

	/**
	 * Returns true only when running a SELECT of SYS_ID on the SYSTEM table fails with a message
	 * containing "Invalid object name". A query that runs returns false whether or not it finds
	 * rows, and any other SQLException is rethrown. The result set is never read.
	 */
	private boolean isProfileEmpty(DbContext newDbContext) throws SQLException
	{
		SelectQuery select = DatabaseQueryFactory.createSelect(DBScheme.ProfObj.SYSTEM.getName());
		select.addField(DBScheme.ProfObj.SYSTEM_cols.SYS_ID);
		QueryExecutor exec = null;
		try
		{
			exec = QueryExecutorFactory.create(newDbContext, select);
			exec.executeAndGetResultSet();
		}
		catch (SQLException e)
		{
			String errorMessage = e.getMessage();
			if (errorMessage.indexOf("Invalid object name") > -1)
			{
				_category.warn(new StringBuffer().append("Database ").append(newDbContext.getDbName()).append(" has no SYSTEM table").toString());
				return true;
			}
			throw e;
		}
		finally
		{
			// cleanup
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
		// Reached only when the query ran without an SQLException; the finally block has recycled
		// the executor and query here and on the early return true path as well.
		return false;
	}

	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public int getAllDBsCount() throws RemoteException, SQLException
	{
		QueryExecutor exec = null;
		SelectQuery select = null;

		try
		{
			// Applies a Count function on SESSION_DB_NAME in a distinct select, limited by the
			// session type condition below and run against the management database.
			select = DatabaseQueryFactory.createSelect("SESSIONS");
			select.setDistinct(true);
			Field tempField = new Field("SESSION_DB_NAME");
			select.addFunction(new Count(tempField));

			// Restricts the count to sessions whose type id matches the value 5 under
			// Condition.EQ.
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, 5);

			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();

			// An empty result yields -1 rather than an exception; otherwise the first column holds
			// the count.
			if (!rs.next())
			{
				// failed to read count from DB table
				return -1;
			}
			else
			{
				return rs.getInt(1);
			}
		}
		catch (SQLException e)
		{
			// Any SQLException from building or running the query is rethrown as an
			// SQLExceptionTMC with a fixed message.
			throw new SQLExceptionTMC("Failed to query the management database.");
		}
		finally
		{
			// cleanup
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
	}

	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public int disconnectDatabase(DbContext dbContext) throws RemoteException, DbContextHasDependenciesException, ValueNotExistsException, SQLException
	{
		// All exceptions from the helper, DbContextHasDependenciesException included, propagate
		// unchanged to the remote caller.
		return DeleteDatabaseHelper.disconnectDatabase(dbContext);
	}

	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public TMCResponse deleteDb() throws RemoteException
	{
		// TODO implement deleteDb
		throw new UnsupportedOperationException("Method deleteDb() not yet implemented.");
	}

	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public TMCListResponse getAllDefaultDBs() throws RemoteException
	{
		// Passing true for defaultDBsOnly adds the CUSTOMERS join, so only rows whose session id
		// is some customer's default database id are listed; the management database is left out.
		return _getAllDBs(false, true);
	}
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public TMCListResponse getAllDBs() throws RemoteException
	{
		// false - don't use management database in the returned list;
		return _getAllDBs(false, false);
	}

	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public TMCListResponse getAllDBs(boolean includeManagementDB) throws RemoteException
	{
		// Passes the flag through with defaultDBsOnly false; getAllDBs() is this call with false.
		return _getAllDBs(includeManagementDB, false);
	}

	/**
	 * Shared body of the three public list methods. The flags only prepend the management context
	 * or add the CUSTOMERS join. An SQLException becomes an error TMCListResponse instead of being
	 * thrown.
	 */
	private TMCListResponse _getAllDBs(boolean includeManagementDB, boolean defaultDBsOnly) throws RemoteException
	{
		TMCListResponse resp = null;
		DbContext mngDbCtx = null;
		SelectQuery select = null;
		QueryExecutor exec = null;

		try
		{
			mngDbCtx = TMCUtil.getManagementDbContext();

			select = DatabaseQueryFactory.createSelect("SESSIONS");
			select.setDistinct(true);
			DbContextHelper.addDbContextOnlyFieldsToQuery(select);

			// group by all added fields
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE);
			// Grouping on every connection column, together with the distinct flag, yields one row
			// per distinct combination, so sessions with identical connection details produce a
			// single DbContext.
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DBETYPE);
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER);
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID);
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PWD);
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DBQ);
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_HOST);
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT);
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID);

			// Two conditions on SESSION_TYPE_ID with Condition.NE exclude type ids 7 and 1 from
			// the list.
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, 7);
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, 1);

			if (defaultDBsOnly)
			{
				// add condition so that the sessions table is joined with the
				// customers table on the session's id and
				// customer's default database
				select.addTable(DBScheme.MngObj.CUSTOMERS);
				select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, DBScheme.MngObj.CUSTOMERS_cols.C_DEFAULT_DB_ID);
			}

			exec = QueryExecutorFactory.create(mngDbCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();

			ArrayList ctxs = new ArrayList();

			// add the management database's DB context if includeManagementDB is
			// true, as the first DbContext
			if (includeManagementDB)
			{
				ctxs.add(mngDbCtx);
			}

			// Each row becomes a DbContext without profile data, appended after the management
			// context if that was added. For example, an empty result gives an empty list, or a
			// one-element list when includeManagementDB is true.
			while (rs.next())
			{
				DbContext dbCtx = DbContextHelper.getDbContextFromResultSetNoProf(rs);
				ctxs.add(dbCtx);
			}
			resp = new TMCListResponse(ctxs);
		}
		catch (SQLException e)
		{
			// The message names only the exception class; the exception itself goes to the debug
			// log and into the response.
			String msg = new StringBuffer().append("failed to get databases list, due to exception:").append(e.getClass().getName()).toString();
			_category.debug(msg, e);
			resp = new TMCListResponse(e, msg);
		}
		finally
		{
			// cleanup
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}

		return resp;
	}

	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public DbContext getDBContextById(int dbId) throws RemoteException, TMCException
	{
		// get the DBContext for the given dbId.
		DbContext mngDbCtx = null;
		SelectQuery select = null;
		QueryExecutor exec = null;

		String msg = null;

		try
		{
			mngDbCtx = TMCUtil.getManagementDbContext();

			select = DatabaseQueryFactory.createSelect("SESSIONS");
			DbContextHelper.addDbContextOnlyFieldsToQuery(select);

			// Matches SESSION_ID against dbId; only the first matching row is read.
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, dbId);

			exec = QueryExecutorFactory.create(mngDbCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();

			// A found row returns at once, with finally still recycling. With no row, or after an
			// SQLException, control reaches the throw below; msg is set only in the exception
			// case.
			if (rs.next())
			{
				return DbContextHelper.getDbContextFromResultSetNoProf(rs);
			}
		}
		catch (SQLException e)
		{
			msg = new StringBuffer().append("failed to get database context for dbId ").append(dbId).append("due to a thrown exception:").toString();
			_category.warn(msg, e);
		}
		finally
		{
			// cleanup
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}

		throw new TMCException(msg);
	}

	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public TMCResponse getUserDBs() throws RemoteException
	{
		// TODO implement getUserDBs
		throw new UnsupportedOperationException("Method getUserDBs() not yet implemented.");
	}

	/**
	 * Method generated to support <code>_category</code> transient field
	 * 
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// ClassNotFoundException is checked, so it is turned into the unchecked
			// NoClassDefFoundError, which lets this method run inside the _category field
			// initializer.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
