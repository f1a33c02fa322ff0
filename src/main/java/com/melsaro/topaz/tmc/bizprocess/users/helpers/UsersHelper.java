/*
 * Reads, writes and deletes per-user properties in the USER_PROP table of the management database,
 * with every row keyed by customer id, user id, property name and a data type id. Each value is
 * stored as a string: the typed getters parse it and fall back to the caller's default when no row
 * matches, and the typed setters format it before storing. Every typed method funnels into one of
 * three private methods, which build a select, an update followed if needed by an insert, or a
 * delete, and recycle their query objects in finally blocks. Writes run on a transactional
 * connection and commit only after the update or the fallback insert succeeds. A main method runs
 * a round trip for user 1 of customer 1.
 */
package com.melsaro.topaz.tmc.bizprocess.users.helpers;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenException;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.config.idgen.IDGenUninitializedIDSequenceException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * This class holds the common methods that handle the inner (DB) logic of the
 * users operations.
 */
public class UsersHelper 
{
	/**
	 * Logger used only for the debug tracing in the set and delete paths.
	 */
	private org.apache.log4j.Category _category;
	
	/**
	 * The user and customer ids are fixed per instance and become equality conditions in every
	 * query, so one helper only touches one user's rows; they also appear in error messages.
	 */
	private int	_userId;
	private int	_customerId;
	
	public UsersHelper(int userId, int customerId, org.apache.log4j.Category category)
	{
		_userId = userId;		
		_customerId = customerId;
		_category = category;
	}

	// This method checks if there is a "propertyName" entry in USER_PROP table
	// NOTE: we treat the property as String (we can't distinguish between different data types stored in the table)
	public boolean isPropertyValueExist(String propertyName) throws SQLException
	{
		// Only rows with data type id 2, the id the string accessors use, are found, so a property
		// written through setUserIntProperty under the same name reports false.
		String propVal = _getUserProperty(propertyName, 2);
		return propVal != null ? true : false;
	}
	
	/**
	 * Returns the stored text of a data type 2 row, or defaultValue when no row matches or the
	 * stored column is SQL NULL; defaultValue may itself be null.
	 */
	public String getUserStringProperty(String propertyName, String defaultValue)
						throws SQLException
	{
		String retVal = _getUserProperty(propertyName, 2);
		
		// Set the default value, if needed
		if (retVal == null)
			retVal = defaultValue;
			
		return retVal;			
	}
	
	public int getUserIntProperty(String propertyName, int defaultValue) 
					   throws SQLException, UserPropertiesException 
	{
		int retVal = defaultValue;
		
		// Looks up data type 3 rows; a stored "5" yields 5, while "abc" or an out-of-range
		// "3000000000" fails parseInt and is rethrown as UserPropertiesException with the cause
		// attached.
		String propValue = _getUserProperty(propertyName, 3);
		if (propValue != null)
		{
			try
			{
				retVal = Integer.parseInt(propValue);
			}
			catch(NumberFormatException e)
			{
				throw new UserPropertiesException("Could not parse int value of user property: " + 
								propertyName + " for user: " + _userId + ", customer: " + _customerId, e);
			}
		}
		
		return retVal;
	}
	
	public boolean getUserBooleanProperty(String propertyName, boolean defaultValue)
							   throws SQLException
	{
		boolean retVal = defaultValue;
		
		// Any text other than "true" in any letter case gives false: "TRUE" gives true, but "yes"
		// or "1" gives false, so a malformed boolean never raises an error.
		String propValue = _getUserProperty(propertyName, 4);
		if (propValue != null)
			retVal = propValue.equalsIgnoreCase("true") ? true: false;
			
		return retVal;
	}
		
	public Date getUserDateProperty(String propertyName, Date defaultValue) 
			 		 throws SQLException, UserPropertiesException
	{
		Date retVal = defaultValue;
		
		// Dates are stored as epoch milliseconds, so a stored "1000" yields a Date one second
		// after the epoch, and non-numeric text is rethrown as UserPropertiesException.
		String propValue = _getUserProperty(propertyName, 5);
		if (propValue != null)
		{
			try
			{
				retVal = new Date(Long.parseLong(propValue));
			}
			catch(NumberFormatException e)
			{
				throw new UserPropertiesException("Could not parse date value of user property: " + 
							propertyName + " for user: " + _userId + ", customer: " + _customerId, e);
			}
		}		
		return retVal;
	}
		
	/**
	 * Each setter passes the same data type id as its matching getter (2 string, 3 int, 4 boolean,
	 * 5 date), so a value written under one type is invisible to the getters of the others.
	 */
	public void setUserStringProperty(String propertyName, String propertyValue)
						  throws SQLException, UserPropertiesException
	{
		_setUserProperty(propertyName, propertyValue, 2);
	}
	
	public void setUserIntProperty(String propertyName, int propertyValue)
						throws SQLException, UserPropertiesException
	{
		_setUserProperty(propertyName, String.valueOf(propertyValue), 3);
	}
		
	public void setUserBooleanProperty(String propertyName, boolean propertyValue)
							throws SQLException, UserPropertiesException
	{
		_setUserProperty(propertyName, (propertyValue ? "true" : "false"), 4);
	}
	
	public void setUserDateProperty(String propertyName, Date propertyValue)
						throws SQLException, UserPropertiesException
	{
		// propertyValue must not be null because getTime is called on it; the millisecond count
		// written here is what getUserDateProperty parses back.
		_setUserProperty(propertyName, String.valueOf(propertyValue.getTime()), 5);
	}
		
	/**
	 * Removes only the row with the matching data type id, so a same-named property of another
	 * type stays.
	 */
	public void deleteUserStringProperty(String propertyName)
						  throws SQLException
	{
		_deleteUserProperty(propertyName, 2);
	}

	public void deleteUserIntProperty(String propertyName)
						throws SQLException
	{
		_deleteUserProperty(propertyName, 3);
	}
		
	public void deleteUserBooleanProperty(String propertyName)
						throws SQLException
	{
		_deleteUserProperty(propertyName, 4);
	}
	
	public void deleteUserDateProperty(String propertyName)
						throws SQLException
	{
		_deleteUserProperty(propertyName, 5);
	}
	
	/**
	 * Selects UPP_PROP_VALUE filtered on customer, user, name and type, and returns the first
	 * row's value, or null when no row matches.
	 */
	private String _getUserProperty(String propertyName, int dataType) 
					    throws SQLException 
	{
		String retVal = null;

		QueryExecutor exec = null;
		SelectQuery select = null;
		
		try
		{			
			DbContext context = TMCUtil.getManagementDbContext();
			
			select = DatabaseQueryFactory.createSelect();
			
			select.addField(DBScheme.MngObj.USER_PROP_cols.UPP_PROP_VALUE);
			select.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_CUST_ID, Condition.EQ, _customerId);
			select.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_USER_ID, Condition.EQ, _userId);
			select.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_PROP_NAME, Condition.EQ, propertyName);
			select.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_DATATYPE_ID, Condition.EQ, dataType);

			exec = QueryExecutorFactory.create(context, select);

			ResultSet rs = exec.executeAndGetResultSet();
			// Only the first row is read, so if duplicate rows share the key, the returned value
			// depends on the order the database returns them.
			if (rs.next())
				retVal = rs.getString("UPP_PROP_VALUE");
		}
		finally
		{
			// The query and executor are recycled even when execution throws, and the ResultSet is
			// not used after this point.
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
		
		return retVal;
	}
		
	private void _setUserProperty(String propertyName, String propertyValue, int dataType)
					  			   throws SQLException, UserPropertiesException
	{
		QueryExecutor exec = null;
		UpdateQuery update = null;
		InsertQuery insQuery = null;
		DbContext context = null;
		Connection cnn = null;
		try
		{
			if (_category.isDebugEnabled())
				_category.debug("Set User property for User id=" + _userId
								+ "Customer id=" + _customerId
								+ " propertyName=" + propertyName
								+ " propertyValue=" + propertyValue
								+ " dataType=" + dataType);

			// The update is tried first with the same four-column key the getter uses, so an
			// existing row only has its value replaced.
			update = DatabaseQueryFactory.createUpdate();
			
			update.setTable(DBScheme.MngObj.USER_PROP);
			update.addFieldValue("UPP_PROP_VALUE", propertyValue);
			update.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_CUST_ID, Condition.EQ, _customerId);
			update.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_USER_ID, Condition.EQ, _userId);
			update.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_PROP_NAME, Condition.EQ, propertyName);
			update.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_DATATYPE_ID, Condition.EQ, dataType);

			context = TMCUtil.getManagementDbContext();
			try{				
				// A transactional connection lets the update and any fallback insert be committed
				// together at the end; a pool failure becomes a UserPropertiesException.
				cnn = DSUtil.getConnectionTransaction(context);
			}
			catch(MultiDbConnectionPool.MultiDbConnectionPoolException e){
				throw new UserPropertiesException("Could no obtain transactional connection to the Management DB");
			}
			
			exec = QueryExecutorFactory.create(context, cnn, update);			
			exec.execute();
			// No existing row was updated, so insert a new one
			if (exec.getRowsAffected() == 0)
			{
				// The update's executor is recycled before the variable is reused for the insert,
				// because the finally block only recycles whatever exec holds last.
				DSUtil.recycle(exec);

				// Create unique USER_PROP id
				long id = 0;
				try
				{		
					// The new row's UPP_ID comes from the ID generator, not the database, and a
					// generator failure aborts before any insert, naming the property, user and
					// customer in the message.
					id = getUniqueId();		
				}
				catch (IDGenException e)
				{
					throw new UserPropertiesException("Could not create USER_PROP.UPP_ID using ID generator, "
									+ "aborting insert user property: " + propertyName 
									+ " for user: " + _userId + ", customer: " + _customerId, e);

				}

				insQuery = DatabaseQueryFactory.createInsert("USER_PROP");
				insQuery.addFieldValue(DBScheme.MngObj.USER_PROP_cols.UPP_ID, id);
				insQuery.addFieldValue(DBScheme.MngObj.USER_PROP_cols.UPP_CUST_ID, _customerId);
				insQuery.addFieldValue(DBScheme.MngObj.USER_PROP_cols.UPP_USER_ID, _userId);
				insQuery.addFieldValue(DBScheme.MngObj.USER_PROP_cols.UPP_DATATYPE_ID, dataType);
				insQuery.addFieldValue(DBScheme.MngObj.USER_PROP_cols.UPP_PROP_NAME, propertyName);
				insQuery.addFieldValue(DBScheme.MngObj.USER_PROP_cols.UPP_PROP_VALUE, propertyValue);

				exec = QueryExecutorFactory.create(context, cnn, insQuery);				
				exec.execute();
			}
			// The commit runs only if every step above succeeded; on any exception, control goes
			// straight to finally, which recycles the queries and releases the connection without
			// reaching this commit.
			cnn.commit();	
		}
		finally
		{
			// When the update matched a row no insert was built, so insQuery is still null when
			// passed to recycle.
			DSUtil.recycle(update);
			DSUtil.recycle(insQuery);
			DSUtil.recycle(exec);
			DSUtil.releaseTransactionConnection(context, cnn);

		}
	}
	
	/**
	 * Initialises the generator for the USER_PROP.UPP_ID sequence on every call and returns its
	 * next value; both generator exceptions propagate to _setUserProperty.
	 */
	private long getUniqueId() throws IDGenPersistencyException,
									  IDGenUninitializedIDSequenceException
	{
		IDGen gen = null; 
		gen = IDGenManager.init("USER_PROP", "UPP_ID");
		long result = gen.next();
		return result;
	}

	
	/**
	 * Uses the same four-column key on a plain executor with no explicit commit; the affected row
	 * count is not checked, so deleting a missing property, as main does with "Dummy", raises
	 * nothing here.
	 */
	private void _deleteUserProperty(String propertyName, int dataType) 
					    throws SQLException 
	{
		QueryExecutor exec = null;
		DeleteQuery delPropQuery = null;
		try
		{
			if (_category.isDebugEnabled())
				_category.debug("Delete User property for User id=" + _userId
								+ " Customer id=" + _customerId
								+ " propertyName=" + propertyName
								+ " dataType=" + dataType);
				
			delPropQuery = DatabaseQueryFactory.createDelete("USER_PROP");
			delPropQuery.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_CUST_ID, Condition.EQ, _customerId);
			delPropQuery.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_USER_ID, Condition.EQ, _userId);
			delPropQuery.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_PROP_NAME, Condition.EQ, propertyName);
			delPropQuery.addCondition(DBScheme.MngObj.USER_PROP_cols.UPP_DATATYPE_ID, Condition.EQ, dataType);
			
			DbContext context = TMCUtil.getManagementDbContext();
			exec = QueryExecutorFactory.create(context, delPropQuery);
			exec.execute();
		}
		finally
		{
			DSUtil.recycle(delPropQuery); 
			DSUtil.recycle(exec);			
		}
	}

	/**
	 * Caches the class that names the logger category in main; loadClass fills it on first use.
	 */
	static Class usersImplClass;
	
	public static void main(String[] args) throws Exception 
	{
		// Works on user 1 of customer 1 in the management database, so running it writes and
		// deletes real rows there.
		UsersHelper helper = new UsersHelper(1, 1, 
							Log4jCategoryFactory.getInstance(usersImplClass == null
								? (usersImplClass = loadClass("com.melsaro.topaz.tmc.bizprocess.users.UsersImpl"))
								: usersImplClass));
		try 
		{
			// Runs set, exists, get, overwrite and delete for each type; the second exists check
			// looks for "Int prop" before it is set, so it returns false unless such a row already
			// exists.
			helper.setUserStringProperty("String prop", "Jane");
			helper.isPropertyValueExist("String prop");
			helper.isPropertyValueExist("Int prop");
			String strResult = helper.getUserStringProperty("String prop", null);
			System.out.println(strResult);
			 
			helper.setUserIntProperty("Int prop", 5);
			int iResult = helper.getUserIntProperty("Int prop", 0);
			System.out.println(iResult);
			 
			helper.setUserBooleanProperty("Boolean prop", true);
			boolean bResult = helper.getUserBooleanProperty("Boolean prop", false);
			System.out.println(bResult);
			 
			helper.setUserDateProperty("Date prop", new Date(System.currentTimeMillis()));
			Date dResult = helper.getUserDateProperty("Date prop", new Date(System.currentTimeMillis()));
			System.out.println(dResult);
			 
			helper.setUserStringProperty("String prop", "Doe");
			helper.setUserIntProperty("Int prop", 25);
			helper.setUserBooleanProperty("Boolean prop", false);
			helper.setUserDateProperty("Date prop", new Date(System.currentTimeMillis()));
			 
			helper.deleteUserStringProperty("String prop");
			helper.deleteUserIntProperty("Int prop");
			helper.deleteUserBooleanProperty("Boolean prop");
			helper.deleteUserDateProperty("Date prop");
			 
			helper.deleteUserStringProperty("Dummy");
		}
		catch (SQLException e)
		{
			// Only SQLException is caught here, so a UserPropertiesException leaves main through
			// its throws clause.
			e.printStackTrace();
		}
		
		// Ends the JVM explicitly once the round trip finishes.
		System.exit(0);		
	}
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no
	 * catch clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
