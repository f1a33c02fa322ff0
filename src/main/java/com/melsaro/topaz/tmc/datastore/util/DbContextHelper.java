package com.melsaro.topaz.tmc.datastore.util;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.util.ObjectUniCache;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/** Handles feeding the calling code whenever it needs to know the DbContext of a given profile.
*/
public class DbContextHelper
{

	/** to call when the dbContex is not getting a valid positive profile id.
	*/
	public static final int PROFILE_ID_NOT_AVAILABLE = -999;

	/**
	 * The class literal is resolved lazily through loadClass and stored in dbContextHelperClass,
	 * which is shared with the cache lookups below.
	 */
	private static Category _category =
	Log4jCategoryFactory.getInstance(
	DbContextHelper.dbContextHelperClass == null ? (DbContextHelper.dbContextHelperClass = loadClass("com.melsaro.topaz.tmc.datastore.util.DbContextHelper")) : DbContextHelper.dbContextHelperClass);
//********************************************************************************
	/** hidden default costructor */
	private DbContextHelper()
	{
	}//end default constructor
//********************************************************************************
	/** Gets the DbContext of the profile (session) whose ID is the input.

	<p> This implementation returns also the <B> Unencrypted </B> password.
	@param profileID - the ID of the profile whose DbContext is requested.

	@throw SQLExceptionTMC wrapping an SQLException if detected can't find the profile in the
	database, or any SQL exception was thrown during the call to database.
	@return the DbContext of the profile whose id is requested
	*/
	public static DbContext getDbContext(int profileID)
		throws SQLExceptionTMC
	{		
		DbContext resultDbCtx = null;
		//cache it
		String nameSpace = "getDbContext";
		String key = new Integer(profileID).toString();

		// Cached entries live 900 seconds, that is 15 minutes times 60 seconds.
		int CACHE_TIMEOUT = 900; // 15 min = 15*60 = 900 sec

		// Cache entries are keyed by this class, the "getDbContext" namespace and the profile id
		// as a decimal string. For example, profile 42 uses the key "42".
		Object tmpValue = ObjectUniCache.get(dbContextHelperClass == null ? (dbContextHelperClass = loadClass("com.melsaro.topaz.tmc.datastore.util.DbContextHelper")) : dbContextHelperClass, nameSpace, key);

		// Any cached value that is not a DbContext is treated as a miss.
		if (tmpValue instanceof DbContext)
			resultDbCtx = (DbContext)tmpValue;

		// not cached.
		if (resultDbCtx == null) {
			try {
				resultDbCtx = _getDbContext_notCached(profileID);
				// A null result means the profile row was missing or incomplete. It is turned into
				// an exception, so a null is never cached and never returned.
				if (null == resultDbCtx) {
					throw
					new SQLExceptionTMC(
					"Failed to get the DbContext of profile "
						+ profileID
						+ " in DbContextHelper");
				} // end if null returned from _getDbContext

				ObjectUniCache.put(resultDbCtx, CACHE_TIMEOUT, dbContextHelperClass == null ? (dbContextHelperClass = loadClass("com.melsaro.topaz.tmc.datastore.util.DbContextHelper")) : dbContextHelperClass, nameSpace, key);
			} catch (SQLExceptionTMC ex) {
				// The error is logged here and then rethrown unchanged to the caller.
				_category.error(ex.getMessage(), ex);
				throw ex;
			} // end catch
		}

		if (_category.isDebugEnabled())
		{
			_category.debug(
			"profile ("
				+ profileID + ") is using db contex:"
				+ resultDbCtx.toString());
		} //end if debug enabled

		return resultDbCtx;
	} //end getDbContext()
//********************************************************************************
	/** get the Dbcontext without caching
	@param profileID - the ID of the profile whose DbContext is requested.
		
	@throws SQLExceptionTMC
	@return the DbContext for the (input) profile ID, or null if the profile was not found.
	*/	
	private static DbContext _getDbContext_notCached(int profileID)
		throws SQLExceptionTMC
	{
		DbContext managementDbCtx = TMCUtil.getManagementDbContext();
		DbContext result = null;
		ResultSet rs = null;
			
		SelectQuery query = DatabaseQueryFactory.createSelect(managementDbCtx.getDbType());
		Table sessionsTable = new Table("SESSIONS");
		query.addTable(sessionsTable);
		addDbContextFieldsToQuery(query);
		// The SESSION_ID condition uses Condition.EQ against the profile id. The rest of the
		// query reads the columns added by addDbContextFieldsToQuery.
		query.addCondition("SESSION_ID", sessionsTable.getName(), Condition.EQ, profileID);
		QueryExecutor exec = QueryExecutorFactory.create(managementDbCtx);
		exec.setQuery(query);

		try
		{
			exec.execute();
			
			rs = exec.getResultSet();
			// Only the first matching row is used.
			if (rs.next())
	  	{
	  		result = getDbContextFromResultSet(rs);
		  } else {
			  _category.error("Can't read profile's connection info from the database for profile id "
											 + profileID + ", profile not found in " + sessionsTable.getName()
											 + " table.");
			  // return null at case profile was not found.
		} // end if the result set has another element
	  	
		}//end try
		catch(SQLException saex)
		{
			// The query text is attached to the wrapped exception for diagnosis.
			throw new SQLExceptionTMC(saex, exec.getQueryString());
		}
		finally
		{
			// Each cleanup step has its own try, so a failure to close the result set still lets
			// the executor be recycled. If execute failed, rs is still null, and the resulting
			// exception is caught and logged as a warning.
			try
			{
				rs.close();
			}
			catch (Exception e)
			{
				_category.warn("can't close recordset", e);
			}
			try
			{
				exec.recycle();
			}
			catch(Exception e)
			{
				_category.warn("can't recycle QueryExecutor", e);
			}
		}
		
		return result;
	} //end _getDbContext_notCached()
//********************************************************************************
	/** read the DbContext from the given ResultSet, using its SESSION_ID field as the profile id
		@param rs the active ResultSet, the given ResultSet is expected to contain the fields
		we need to build DbContext from, i.e SESSION_ID, SESSION_DBTYPE, SESSION_DBETYPE,...,
		SESSION_DB_SID.
		@return the DbContext with the data read from the database, or null if ResultSet has missing fields (with error messages written to Category).
	*/
	public static DbContext getDbContextFromResultSet(ResultSet rs)
		throws SQLExceptionTMC
	{
		DbContext result = null;		
		try
		{
			// This overload requires a SESSION_ID column in the result set, such as the one added
			// by addDbContextFieldsToQuery.
			int profileID = rs.getInt("SESSION_ID");
			result = DbContextHelper.getDbContextFromResultSet(rs, profileID);
		}	//end try
		catch(SQLException saex)
		{
  		throw new SQLExceptionTMC(saex, "Failed to build DbContext from the given ResultSet");
	  }
		return result;
	}
//********************************************************************************
	/**
		 * creates a dbContext from a resultSet, without indication of profile ID, the profile id is not added to error messages.
		@param rs the active ResultSet, the given ResultSet is expected to contain the fields
		we need to build DbContext from, i.e SESSION_DBTYPE, SESSION_DBETYPE,...,
		SESSION_DB_SID.
		@return the DbContext with the data read from the database, or null if ResultSet has missing fields (with error messages written to Category).
	*/
	public static DbContext getDbContextFromResultSetNoProf(ResultSet rs)
		throws SQLExceptionTMC
	{
		
		// PROFILE_ID_NOT_AVAILABLE keeps the profile id out of any error messages.
		return DbContextHelper.getDbContextFromResultSet(rs, PROFILE_ID_NOT_AVAILABLE);

	}
	/**
	 * creates a DbContext from a ResultSet
	 * @param rs the ResultSet to get the data from
	 * @param profileID the profile ID to use in error messages, or PROFILE_ID_NOT_AVAILABLE
	 * @return the DbContext with the data read from the database, or null if ResultSet has missing fields (with error messages written to Category).
	 */
	public static DbContext getDbContextFromResultSet(ResultSet rs, int profileID)
			throws SQLExceptionTMC
	{

			DbContext result = null;
			
			try
			{							
				int dbType	= rs.getInt("SESSION_DBTYPE");
				
				// Old stored type codes are mapped before dbEType or the validation checks use
				// them.
				dbType = DatabaseProducts.fixOldDbType(dbType); //fix old db type values
				int		dbEType	= rs.getInt("SESSION_DBETYPE");
				String	dbServer		= rs.getString("SESSION_DB_SERVER");
				String	dbName			= rs.getString("SESSION_DB_NAME");
				String	userName		= rs.getString("SESSION_DB_UID");
				String	password		= rs.getString("SESSION_DB_PWD");
				// dbAbsolutPath is not replaced when null. It is used only in the "NTLM"
				// comparison, which is null-tolerant.
				String	dbAbsolutPath	= rs.getString("SESSION_DBQ");
				String	dbHost			= rs.getString("SESSION_DB_HOST");
				String	dbPort			= rs.getString("SESSION_DB_PORT");
				String	dbSID			= rs.getString("SESSION_DB_SID");


				// replace all arguments that might be <code>null</code>
				// with the "" empty string
				dbHost = ((null == dbHost) ? "" : dbHost);
				dbName = ((null == dbName) ? "" : dbName);
				userName = ((null == userName) ? "" : userName);
				// The stored password is passed through string together with dbEType. The
				// DbContext receives that result, not the raw column value.
				password = ((null == password) ? "" : new string(password, dbEType, false).toString());
				dbServer = ((null == dbServer) ? "" : dbServer);
				dbSID = ((null == dbSID) ? "" : dbSID);
				dbPort = ((null == dbPort) ? "" : dbPort);


				// These checks rely on the blank substitutions above, because
				// allDbContextFieldsExist calls length() on the host, name, SID and port values.
				if (allDbContextFieldsExist(profileID, dbType, dbServer, dbName, userName, password, dbAbsolutPath,
									 dbHost, dbPort, dbSID))
				{
					// dbAbsolutPath is validated but not passed to DbContext.
					result =
					new DbContext(
						dbType,
						dbHost,
						dbName,
						userName,
						password,
					dbServer,
					dbSID,
						dbPort, _category);
				} // end if all profile fields where fetched
			}	//end try
			catch(SQLException saex)
			{
  				throw new SQLExceptionTMC(saex, "Failed to build DbContext from the given ResultSet");
	  		}
			// The result stays null when a required field is missing. In that case the reasons
			// have already been logged.
			return result;
	} //end getDbContextFromResultSet()
//********************************************************************************
	/** Adds to the given query the SESSION_ID field and the fields required to
	build a DbContext from the result set.
	@param query - the query to add this to
	@return the given query
	*/
	public static DatabaseQuery addDbContextFieldsToQuery(SelectQuery query)
	{
		query.addField("SESSION_ID");
		return addDbContextOnlyFieldsToQuery(query);
	} //end addDbContextFieldsToQuery() method
//********************************************************************************
	/* adds only the db context fields to the query without the session id field */
	public static DatabaseQuery addDbContextOnlyFieldsToQuery(SelectQuery query)
	{
		query.addField("SESSION_DBTYPE");
		query.addField("SESSION_DBETYPE");
		query.addField("SESSION_DB_NAME");
		query.addField("SESSION_DB_SERVER");
		query.addField("SESSION_DB_UID");
		query.addField("SESSION_DB_PWD");
		query.addField("SESSION_DBQ");
		query.addField("SESSION_DB_HOST");
		query.addField("SESSION_DB_PORT");
		// make the SID upper case on all DBs.
		query.addFunction(new ToUpper("SESSION_DB_SID", "SESSION_DB_SID"));
		return query;
	}//end addDbContextOnlyFieldsToQuery() method
//********************************************************************************
	/** checks that the given fields contain the data needed to build a DbContext
		for the given database type.

		<br>The user name is required unless the database is MS Access or the dbq is "NTLM";
		the other required fields depend on the database type.
		@param userName - the SESSION_DB_UID field
		@param dbHost - SESSION_DB_HOST field
		@param profileID id of the profile, for error reporting. May be PROFILE_ID_NOT_AVAILABLE, which is not reported
		@return true if no errors detected, false otherwise. In case errors detected, error messages are written out to the error log.
	*/
	protected static boolean allDbContextFieldsExist(
		int	profileID,
		int	dbType,
		String	dbServerHost,
		String	dbName,
		String	userName,
		String	password,
		String  	dbAbsolutPath,
		String	dbHost,
		String	dbPort,
		String 	dbSID)
	{
		// Every missing field is checked and reported, rather than stopping at the first one.
		boolean	ret = true;
		// user name must exist, unless MS Access is used or NTLM authentication is used
		if ((400 != dbType) && (!("NTLM".equals(dbAbsolutPath))))
		{
			if ((null == userName) || (0 == userName.length()))
			{
				reportErrDbContextFieldMissing(profileID, "User Name", false);
				ret = false;
			}
		} //end if MS Access - no check for user name
		
		if (DatabaseProducts.isMsSql(dbType))
		{
			if (0 == dbHost.length())
			{
				reportErrDbContextFieldMissing(profileID, "Database Host", false);
				ret = false;
			}
			if (0 == dbName.length())
			{
				reportErrDbContextFieldMissing(profileID, "Database Name", false);
				ret = false;
			} //end if no db Name
		}
		else if (DatabaseProducts.isOracle(dbType))
		{
			if (0 == dbHost.length())
			{
				reportErrDbContextFieldMissing(profileID, "Database Host", false);
				ret = false;
			}
			if (0 == dbSID.length())
			{
				reportErrDbContextFieldMissing(profileID, "Database SID", false);
				ret = false;
			} //end if no db SID
			if (0 == dbPort.length())
			{
				// Passing true drops the "more than 0 chars long" wording from the message, but a
				// missing port still fails validation.
				reportErrDbContextFieldMissing(profileID, "Database Listener Port", true);
				ret = false;
			} //end if no db port
		} //end if need to test a field of Oracle db
		else if (DatabaseProducts.isMsAccess(dbType))
		{
			// For this type the DSN is carried in dbName.
			if (0 == dbName.length()) //DSN is placed in dbName
			{
				reportErrDbContextFieldMissing(profileID, "DSN", false);
				ret = false;
			}
		}//end MS access 
		else if (DatabaseProducts.isMySql(dbType))
		{
			if (0 == dbHost.length())
			{
				reportErrDbContextFieldMissing(profileID, "Database Host", false);
				ret = false;
			}
			if (0 == dbName.length())
			{
				reportErrDbContextFieldMissing(profileID, "Database Name", false);
				ret = false;
			} //end if no db Name
		} //end if need to test a field of MySQL db
		else
		{
			// Unrecognised types get only a warning and still pass validation, so a DbContext is
			// built for them.
			_category.warn(
				"Couldn't check that no DbContext fields are missing, as the database type (="
					+ Integer.toString(dbType)
					+ ") is not supported.");
		} //end else unsupported database

		return ret;
	} //end allDbContextFieldsExist()
//********************************************************************************
	private static void reportErrDbContextFieldMissing(int profileID, String str, boolean mayBeZeroLength)
	{
		// Messages are logged at error level only. The caller learns about the failure through the
		// false return value.
		String msg =
				str + " must exist " + ((mayBeZeroLength == true) ? " " : "and more than 0 chars long ") + "in order to create a DbContext, "
			 + "while trying to build a DbContext ";
		if (PROFILE_ID_NOT_AVAILABLE != profileID)
		{
			msg += ("for Profile (Profile ID=" + Integer.toString(profileID) + ")");
		}
		_category.error(msg);
	}
//********************************************************************************
	static Class dbContextHelperClass;

	static Class loadClass(String className) {

		Class forName;
		try {
			forName = Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// A missing class is rethrown as NoClassDefFoundError, an unchecked error, so callers
			// do not have to declare ClassNotFoundException.
			throw new NoClassDefFoundError(ex.getMessage());
		}

		return forName;
	}
}
