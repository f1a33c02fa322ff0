package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.DbContextHasDependenciesException;
import com.melsaro.topaz.tmc.datastore.ValueNotExistsException;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Category;

public class ProfileDatabaseRemover implements DatabaseRemover
{
	DbContext _currentDbContext;
	/**
	 * This is a sentinel meaning "not counted yet". It must stay outside the range of real results
	 * (0 and up, or -1) so that the lazy checks in exists() and checkDependencies() can tell it
	 * apart.
	 */
	int numOfDep = -100;

	Category _category;

	/**
	 * The context supplies the name, server, user, host, port and SID that identify the session
	 * row. The port and SID may be null, and the queries handle that case separately.
	 */
	public ProfileDatabaseRemover(DbContext dbContext)
	{
		_currentDbContext = dbContext;
		_category = Log4jCategoryFactory.getInstance(ProfileDatabaseRemover.class);

	}

	/**
	 * DatabaseRemover interface implementation.
	 * 
	 * Counts the session table entries matching the database context. Throws
	 * ValueNotExistsException if no entry exists and DbContextHasDependenciesException if more
	 * than one entry exists; otherwise removes the entry.
	 * 
	 * @return int the session id that was unregistered, or -1 if none was found
	 * @see com.melsaro.topaz.tmc.datastore.ValueNotExistsException
	 */
	public int doUnregisterDatabase() throws ValueNotExistsException,
	        DbContextHasDependenciesException, SQLExceptionTMC
	{
		_category.debug("ProfileDatabaseRemover.doUnregisterDatabase()");
		String errorPreString = "The requested " + _currentDbContext.getDbName(); // init text for
																					// error
																					// messages

		setNumberOfDependencies();

		// The order matters. exists() rejects a count below 1, and that includes -1.
		// checkDependencies() then rejects a count above 1, so only exactly one matching row
		// reaches the delete.
		if (!exists())
		{
			throw new ValueNotExistsException(errorPreString + " could not be found!");
		}

		if (checkDependencies())
		{
			throw new DbContextHasDependenciesException(errorPreString
			        + " could not be disconnected, item has dependencies or duplicated in the sessions table!");
		}

		return unRegisterDatabase();

	} // end of doUnregisterDatabase method

	/**
	 * Stores the current number of matching session entries in numOfDep.
	 */
	private void setNumberOfDependencies() throws SQLExceptionTMC
	{
		numOfDep = getNumberOfDependencies();
	}

	/**
	 * Counts the number of sessions matching the current database context.
	 * 
	 * @return int the number of matching sessions, or -1 if the count query returned no row
	 */
	public int getNumberOfDependencies() throws SQLExceptionTMC
	{
		_category.debug("ProfileDatabaseRemover.getNumberOfDependencies()");

		QueryExecutor exec = null;
		SelectQuery select = null;
		Vector vector = new Vector();
		vector.add(null);

		try
		{

			select = DatabaseQueryFactory.createSelect("SESSIONS");

			Field tempField = new Field("SESSION_ID");
			select.addFunction(new Count(tempField));

			// All comparisons go through ToUpper on both sides, so the match ignores case. For
			// example, a stored "Orcl" matches a context name of "ORCL". The delete and the id
			// lookup must keep the same conditions, or they would touch rows other than the ones
			// counted.
			select.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getDbName(), true)));

			select.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getServer(), true)));

			select.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getUserName(), true)));

			select.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_HOST),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getHostName(), true)));

			if (_currentDbContext.getPort() != null)
			{
				select.addCondition(
				        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT),
				        Condition.EQ,
				        new ToUpper(new SQLString(_currentDbContext.getPort(), true)));
			}
			else
			{
				//it is possible that DB_PORT is NULL. If we don't check
				// this, we won't match
				// the appropriate row because NULL == NULL fails.
				ConditionGroup group1 = new ConditionGroup(ConditionGroup.OR);
				ConditionImpl cond1 = new ConditionImpl(new IsNull(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME), Condition.EQ,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
				ConditionImpl cond2 = new ConditionImpl(new ToUpper(
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT), Condition.EQ, new ToUpper(
				        new SQLString("", true)));
				group1.add(cond1);
				group1.add(cond2);
				select.addCondition(group1);
			}

			if (_currentDbContext.getSid() != null)
			{
				select.addCondition(
				        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID),
				        Condition.EQ,
				        new ToUpper(new SQLString(_currentDbContext.getSid(), true)));
			}
			else
			{
				//it is possible that DB_SID is NULL. If we don't check
				// this, we won't match
				// the appropriate row because NULL == NULL fails.
				ConditionGroup group1 = new ConditionGroup(ConditionGroup.OR);
				ConditionImpl cond1 = new ConditionImpl(new IsNull(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME), Condition.EQ,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
				ConditionImpl cond2 = new ConditionImpl(new ToUpper(
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID), Condition.EQ, new ToUpper(
				        new SQLString("", true)));
				group1.add(cond1);
				group1.add(cond2);
				select.addCondition(group1);
			}

			// The queries run against the management database, not against the context being
			// unregistered.
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(_category), select);

			_category.debug("Ready to execute " + exec.getQueryString() + " for countong");

			ResultSet rs = exec.executeAndGetResultSet();

			// A COUNT query normally returns one row. -1 is kept for the no-row case, and exists()
			// treats it as "not found".
			int toRet = -1;
			if (rs.next())
			{
				toRet = rs.getInt(1);
			}
			else
			{
				return toRet;
			}
			_category.debug("found " + toRet + " dependencies for this connection");
			return toRet;

		}
		catch (SQLException e)
		{
			throw new SQLExceptionTMC(e, "Failed to query the management database.");
		}
		finally
		{
			// Executors and queries are recycled in finally, so they are released even when
			// SQLException is rethrown.
			DSUtil.recycle(exec, _category);
			DSUtil.recycle(select);
		}

	}

	
	/**
	 * Checks whether more than one session entry matches the current database context.
	 *
	 * @return true if more than one matching entry exists, otherwise false
	 */
	public boolean checkDependencies() throws SQLExceptionTMC
	{
		// -100 marks that no count has been taken yet; a real count is 0 or more, and -1 means the
		// count query returned no row. The count is taken once and then reused, so a caller that
		// needs fresh numbers must call getNumberOfDependencies directly.
		if (numOfDep == -100)
			setNumberOfDependencies();

		if (numOfDep > 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Verifies that the current database context has an entry in the "SESSIONS" table.
	 * 
	 * @return true if at least one matching entry exists, false otherwise
	 */
	public boolean exists() throws SQLExceptionTMC
	{
		if (numOfDep == -100)
			setNumberOfDependencies();

		if (numOfDep < 1)
		{
			return false;
		}
		return true;
	}

	/**
	 * Looks up the session id of the current database context and deletes its session entry.
	 * 
	 * @return int the session id found, or -1 if none was found
	 */
	public int unRegisterDatabase() throws SQLExceptionTMC, DbContextHasDependenciesException
	{

		// This stays -1 if the select finds no row. The delete still runs with the same
		// conditions, so the returned id can be -1 even after a row was removed.
		int id = -1; // in case does not exist in session table
		// find sesions id
		QueryExecutor exec = null;
		DeleteQuery delete = null;
		SelectQuery select = null;
		Vector vector = new Vector();
		vector.add(null);

		try
		{

			select = DatabaseQueryFactory.createSelect("SESSIONS");

			Field tempField = new Field("SESSION_ID");
			select.addField(tempField);

			select.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getDbName(), true)));

			select.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getServer(), true)));

			select.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getUserName(), true)));

			select.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_HOST),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getHostName(), true)));

			if (_currentDbContext.getPort() != null)
			{
				select.addCondition(
				        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT),
				        Condition.EQ,
				        new ToUpper(new SQLString(_currentDbContext.getPort(), true)));
			}
			else
			{
				//it is possible that DB_PORT is NULL. If we don't check
				// this, we won't find
				// the appropriate row because NULL == NULL fails.
				ConditionGroup group1 = new ConditionGroup(ConditionGroup.OR);
				ConditionImpl cond1 = new ConditionImpl(new IsNull(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME), Condition.EQ,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
				ConditionImpl cond2 = new ConditionImpl(new ToUpper(
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT), Condition.EQ, new ToUpper(
				        new SQLString("", true)));
				group1.add(cond1);
				group1.add(cond2);
				select.addCondition(group1);
			}

			if (_currentDbContext.getSid() != null)
			{
				select.addCondition(
				        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID),
				        Condition.EQ,
				        new ToUpper(new SQLString(_currentDbContext.getSid(), true)));
			}
			else
			{
				//it is possible that DB_SID is NULL. If we don't check
				// this, we won't find
				// the appropriate row because NULL == NULL fails.
				ConditionGroup group1 = new ConditionGroup(ConditionGroup.OR);
				ConditionImpl cond1 = new ConditionImpl(new IsNull(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME), Condition.EQ,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
				ConditionImpl cond2 = new ConditionImpl(new ToUpper(
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID), Condition.EQ, new ToUpper(
				        new SQLString("", true)));
				group1.add(cond1);
				group1.add(cond2);
				select.addCondition(group1);
			}

			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(_category), select);
			ResultSet rs = exec.executeAndGetResultSet();
			// Only the first matching row's SESSION_ID is read. Uniqueness is left to the earlier
			// count check.
			if (rs.next())
			{
				id = rs.getInt(1);
				_category.debug("Id found: " + id);
			}

		}
		catch (SQLException e)
		{
			throw new SQLExceptionTMC(e, "Failed to detect session id");
		}
		finally
		{
			DSUtil.recycle(exec, _category);
			DSUtil.recycle(select);
		}

		// The delete repeats the exact select conditions, so it targets the same row or rows that
		// were just looked up.
		try
		{

			delete = DatabaseQueryFactory.createDelete("SESSIONS");

			delete.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getDbName(), true)));

			delete.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getServer(), true)));

			delete.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getUserName(), true)));

			delete.addCondition(
			        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_HOST),
			        Condition.EQ,
			        new ToUpper(new SQLString(_currentDbContext.getHostName(), true)));

			if (_currentDbContext.getPort() != null)
			{
				delete
				        .addCondition(
				                new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT),
				                Condition.EQ,
				                new ToUpper(new SQLString(_currentDbContext.getPort(), true)));
			}
			else
			{
				//it is possible that DB_PORT is NULL. If we don't
				// check this, we won't delete
				// the appropriate row because NULL == NULL fails.
				ConditionGroup group1 = new ConditionGroup(ConditionGroup.OR);
				ConditionImpl cond1 = new ConditionImpl(new IsNull(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME), Condition.EQ,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
				ConditionImpl cond2 = new ConditionImpl(new ToUpper(
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT), Condition.EQ,
				        new ToUpper(new SQLString("", true)));
				group1.add(cond1);
				group1.add(cond2);
				delete.addCondition(group1);
			}

			if (_currentDbContext.getSid() != null)
			{
				delete.addCondition(
				        new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID),
				        Condition.EQ,
				        new ToUpper(new SQLString(_currentDbContext.getSid(), true)));
			}
			else
			{
				//it is possible that DB_SID is NULL. If we don't
				// check this, we won't delete
				// the appropriate row because NULL == NULL fails.
				ConditionGroup group1 = new ConditionGroup(ConditionGroup.OR);
				ConditionImpl cond1 = new ConditionImpl(new IsNull(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME), Condition.EQ,
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
				ConditionImpl cond2 = new ConditionImpl(new ToUpper(
				        DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID), Condition.EQ,
				        new ToUpper(new SQLString("", true)));
				group1.add(cond1);
				group1.add(cond2);
				delete.addCondition(group1);
			}

			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(_category),
			        delete);
			_category.debug("Ready to execute " + exec.getQueryString());
			exec.executeAndGetResultSet();
			// If more than one row was deleted, the delete is rolled back and
			// DbContextHasDependenciesException is thrown. This guards against rows that were
			// added after the count was taken.
			if (exec.getRowsAffected() > 1)
			{
				try
				{
					_category
					        .debug("found more than one entry to delete, trying to roll back...");
					exec.rollback();
					_category.debug("done");
					throw new DbContextHasDependenciesException(
					        "To many rows detected to be removed for "
					                + _currentDbContext.getDbName()
					                + ". Might face a persistence issues.");
				}
				catch (SQLExceptionTMC sse)
				{
					_category.error("Failed to rollback exec");
					throw new SQLExceptionTMC("Failed to delete");
				}

			}
			_category.debug("Done unregistering session id: " + id);
		}
		catch (SQLException e)
		{
			_category.error("Could not disconnect at unregister", e);
			throw new SQLExceptionTMC("Failed to delete connection");
		}
		finally
		{
			DSUtil.recycle(exec, _category);
			DSUtil.recycle(delete);
		}
		return id;
	}

}
