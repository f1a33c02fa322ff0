/*
 * Reads and writes named values of one customer package in the CUSTOMER_PACKAGE_PROP table of the
 * management database, where each row is keyed by package id, property name and data type id.
 * Booleans are stored as the strings "true" or "false" under data type 4, and counters as decimal
 * strings under data type 3. Every query is built through DatabaseQueryFactory, run by a
 * QueryExecutor and recycled in a finally block. Single-value writes update an existing row and
 * insert one only when the update touched nothing. usingResource changes a counter inside one
 * manual transaction: it reads the row with the table locked, then inserts or updates on that same
 * connection before committing, so the helpers it calls leave commit and release to it.
 */
package com.melsaro.topaz.tmc.bizprocess.customers.helpers;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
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
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Category;

/** Helper class to manipulate customers package property
 **/

public class PackageHelper {
	/**
	 * Logger used for debug traces of each write and for error reports; it has to be non-null,
	 * because the debug checks and error calls dereference it without a test.
	 */
	protected transient Category _category;
	
	/**
	 * Package id that every select, update, insert and delete filters on or writes, so one
	 * instance only touches rows belonging to this package.
	 */
	private int _packageId;

	public PackageHelper ( int packageId, Category category ) {
		_packageId = packageId;
		_category = category;
	}

	/** Set package property
	 *	@param	propertyName	name of the property to set ( if such property already exists it will be replaced )
	 *	@param	propertyValue	value of the property to set
	 */
	public void setPackageBooleanProperty ( String propertyName, boolean propertyValue ) throws SQLException {
		// data type 4 holds boolean values
		_setPackageProperty ( propertyName, propertyValue ? "true" : "false", 4 );
	}
	
	/** Get package property
	 *	@param	propertyName	name of the property to get
	 *	@param	defaultValue	value to return if the property can not be found.
	 *	@return value of the package property
	 */
	public boolean getPackageBooleanProperty ( String propertyName, boolean defaultValue ) throws SQLException {
		boolean retVal = defaultValue;
		String propValue[] =  _getPackageProperty ( propertyName, 4 );
		// Only the first returned row counts, and any text other than "true", compared ignoring
		// case, reads as false; with no row the default comes back. For example, stored "TRUE"
		// gives true and "yes" gives false.
		if (propValue.length > 0)	retVal = propValue[0].equalsIgnoreCase("true");
		return retVal;
	}

	/**
	 * Removes every type-4 row with this name for the package; rows with the same name but another
	 * data type stay.
	 */
	public void deletePackageBooleanProperty ( String propertyName ) throws SQLException {
		_deletePackageProperty ( propertyName, 4 );
	}
	
	private void _deletePackageProperty ( String propertyName, int dataType ) throws SQLException {
		QueryExecutor exec = null;
        DeleteQuery delPropQuery = null;
        try
        {
			if ( _category.isDebugEnabled() ) {
				_category.debug ( "Delete Package property for Package id=" + _packageId + " propertyName=" + propertyName + " dataType="+dataType  ) ;
			}
			// Deletes all matching rows rather than one, so duplicates under the same name and
			// type are cleared together; it runs through its own executor with no manual
			// transaction.
			delPropQuery = DatabaseQueryFactory.createDelete
				( "CUSTOMER_PACKAGE_PROP" );           
			
			delPropQuery.addCondition ( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID, Condition.EQ, _packageId ) ;
			delPropQuery.addCondition ( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, Condition.EQ, propertyName ) ;
			delPropQuery.addCondition ( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, Condition.EQ, dataType ) ;
			
			DbContext context = TMCUtil.getManagementDbContext();	 	
			exec = QueryExecutorFactory.create( context, delPropQuery );
			exec.execute();                           
        }
        finally
        {                   
            DSUtil.recycle( delPropQuery );            
            DSUtil.recycle( exec ) ;
		}
	}


	/**
	 * Returns every value stored under this name and data type, in result order; with no rows the
	 * array is empty rather than null, which the callers rely on when they test its length.
	 */
	private String[] _getPackageProperty ( String propertyName, int dataType ) throws SQLException {
		String retVal[] = null;
		QueryExecutor exec = null;
		SelectQuery select = null;
		try
		{			
			DbContext context = TMCUtil.getManagementDbContext();	 	 			
			// get property values from DB		
			select = DatabaseQueryFactory.createSelect();			
			select.addField ( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE ) ;                        
			select.addCondition ( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID, Condition.EQ, _packageId ) ;
			select.addCondition ( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, Condition.EQ, propertyName ) ;
			select.addCondition ( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, Condition.EQ, dataType ) ;			
			exec = QueryExecutorFactory.create( context, select );			
			
			ResultSet rs;
			rs = exec.executeAndGetResultSet();
			ArrayList alProperty = new ArrayList() ;

			while ( rs.next() ) {
				alProperty.add ( rs.getString ( "CPP_PROP_VALUE" ) ) ;
			}
			retVal = ( String[] ) alProperty.toArray ( new String[0] ) ;
		}
		finally
		{			
			DSUtil.recycle( select );
			DSUtil.recycle( exec ) ;
		}
        return retVal;
	}

	/**
	 * Replaces all values of a property: old rows are deleted first through a separate executor,
	 * then each value is inserted as its own row in one transaction that is committed only after
	 * the last insert. An empty array leaves the property removed.
	 */
	private void _setPackageProperty ( String propertyName, String propertyValues[], int dataType ) throws SQLException, MultiDbConnectionPool.MultiDbConnectionPoolException {
		// Remove old property value(s)
		_deletePackageProperty ( propertyName, dataType );
		// If no new value(s) provided return		
		if ( propertyValues.length == 0 ) return; 
		
        QueryExecutor exec = null;
		InsertQuery insQuery = null ;
		Connection conn = null;
		DbContext mngDbCtx = TMCUtil.getManagementDbContext();    
		try
        {
			// create query
			insQuery = DatabaseQueryFactory.createInsert
							( "CUSTOMER_PACKAGE_PROP" ) ;
			insQuery.addFieldValue
							( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID, _packageId ) ;
			insQuery.addFieldValue
							( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, dataType ) ;
			insQuery.addFieldValue
							( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, propertyName ) ;
			// The value is a bound parameter so the one prepared insert is reused, and each loop
			// pass supplies it through a one-element enumeration.
			insQuery.addFieldValue
							( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE, new BoundParameter("PROP_VALUE") ) ;
									
			conn = DSUtil.getConnectionTransaction( mngDbCtx );
			exec = QueryExecutorFactory.create( mngDbCtx, conn );	
			exec.setQuery( insQuery );
			for ( int i=0; i<propertyValues.length; i++ )
			{
				if ( _category.isDebugEnabled() ) {
					_category.debug ( "Set Package property for Package id=" + _packageId + " propertyName=" + propertyName + " propertyValue=" + propertyValues[i] + " dataType="+dataType  ) ;
				}
				Vector vec = new Vector(1);
				vec.add(propertyValues[i]);
				exec.execute(vec.elements());
			}								
			conn.commit();
        }
        finally
        {            
            DSUtil.recycle( insQuery );            
            DSUtil.recycle( exec) ;
            // The connection is released only if it was obtained, and it goes back through the
            // same context it came from.
            if ( conn != null ) DSUtil.releaseTransactionConnection(mngDbCtx, conn);
		}
	}

	/**
	 * Writes one value under this name and type by updating the existing row first and inserting
	 * only when no row matched; both statements run on their own executors, not in a shared
	 * transaction.
	 */
	private void _setPackageProperty ( String propertyName, String propertyValue, int dataType ) throws SQLException {		
		// update the existing value, insert it if none exists
		UpdateQuery update = null;
		QueryExecutor exec = null;		
		InsertQuery insQuery = null ;
		try
        { 
			if ( _category.isDebugEnabled() ) {
				_category.debug ( "Set Package property for Package id=" + _packageId + " propertyName=" + propertyName + " propertyValue=" + propertyValue + " dataType="+dataType  ) ;
			}
			update = DatabaseQueryFactory.createUpdate();
			update.setTable(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP);
			update.addFieldValue("CPP_PROP_VALUE", propertyValue);
			update.addCondition( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID, Condition.EQ, _packageId ) ;
			update.addCondition ( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, Condition.EQ, propertyName ) ;			
			update.addCondition ( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, Condition.EQ, dataType ) ;
			DbContext context = TMCUtil.getManagementDbContext();	 	
            exec = QueryExecutorFactory.create( context, update );
			exec.execute();
			
			// Zero rows updated means no row with this name and type exists yet. The update
			// executor is recycled here before the variable is reassigned, so that finally only
			// has to recycle the insert executor.
			if ( exec.getRowsAffected() == 0 ) {
				DSUtil.recycle( exec );
				insQuery = DatabaseQueryFactory.createInsert
							( "CUSTOMER_PACKAGE_PROP" ) ;
				insQuery.addFieldValue
							( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID, _packageId ) ;
				insQuery.addFieldValue
							( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, dataType ) ;
				insQuery.addFieldValue
							( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, propertyName ) ;
				insQuery.addFieldValue
							( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE, propertyValue ) ;
				exec = QueryExecutorFactory.create( context, insQuery );
				exec.setQuery( insQuery );
				exec.execute();
			}																		
        }
        finally
        {
            DSUtil.recycle( update );
			DSUtil.recycle( insQuery );
			DSUtil.recycle( exec );        
		}
	}
	
	/**
	 * Adds newValue, which may be negative, to a stored counter; zero returns at once with no
	 * database access.
	 */
	public void usingResource (String inUsePropertyName, int newValue) throws MultiDbConnectionPool.MultiDbConnectionPoolException, SQLException {
		Connection con = null;
		DbContext context = null ;
		
		if (newValue == 0) {
			return;
		}
		
		try {
			context = TMCUtil.getManagementDbContext();
			con = DSUtil.getConnectionTransaction(context);
			// The locked read and the write below share this transaction connection, so they
			// commit together.
			String val = this.getValueFromPackageForUpdate(inUsePropertyName, con);
			
			int currentInUse = 0;
			if (val == null) {
				// With no row yet, the row is created holding newValue as given.
				this.addInUseLicenseProperty(inUsePropertyName,con,newValue);
			} else {
				// Stored text that is not a decimal integer makes this throw NumberFormatException
				// before anything is written.
				currentInUse = new Integer(val).intValue();
				int updatedValue = currentInUse + newValue; 
				// The sum is floored at zero: a current value of 3 with newValue -5 gives -2,
				// which is stored as 0.
				updatedValue = updatedValue < 0 ? 0 : updatedValue;
				this.executeLicenseUpdate(updatedValue,inUsePropertyName,con);
			}
			// This is the only commit; the helpers roll back on their own failure and rethrow, and
			// finally returns the connection either way.
			con.commit();
		
		} finally {
			// Release manual transaction connection
			if (con != null)
				DSUtil.releaseTransactionConnection(context, con);
		}
	}
	
	/**
	 * Overwrites the counter with an absolute value through the update-or-insert path, unlike
	 * usingResource, which adds a delta.
	 */
	public void setResourceInUse (String inUsePropertyName, int newValue) throws SQLException {
		// data type 3 holds integer values
		_setPackageProperty ( inUsePropertyName, String.valueOf(newValue), 3 );		
	}
	
	/**
	 * Return the stored value of some resource
	 * @param propertyName the property name to be fetched
	 * @return the value of the resource, null if value not exists in package properties
	 *
	 */
	public String getLicensingIntValue(String propertyName) throws SQLException {
		// Only type-3 rows are read, and the first of them is returned.
		String values[] = _getPackageProperty(propertyName, 3);
		if ( values.length == 0 )
		{	
			return null;
		}
		return values[0];
	}
	
	/**
	 * The caller supplies the connection and remains responsible for committing and releasing it;
	 * this method only recycles its own query and executor, and it logs any SQL error before
	 * rethrowing it.
	 */
	protected String getValueFromPackageForUpdate (String propertyName ,Connection con) throws SQLException {
		QueryExecutor exec = null;
		SelectQuery select = null;
		String usedValue = null;
		try {
			DbContext context = TMCUtil.getManagementDbContext();
			// read the property value with the table locked
			select = this.getPackageSelect(propertyName,true);
			exec = QueryExecutorFactory.create(context, con, select);

			
			ResultSet rs;
			rs = exec.executeAndGetResultSet();
			
			// When several rows match, for example the same name under different data types, the
			// last row read wins.
			while (rs.next()) {
				usedValue =  rs.getString(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE.getName());
			}
		} catch (SQLException ex) {
			_category.error("error getting package value from DB", ex);
			throw ex;
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
		
		return usedValue;
	}

	/**
	 * Unlike _getPackageProperty, this select has no data type condition, so rows of any type with
	 * this name match.
	 */
	private SelectQuery getPackageSelect(String propertyName, boolean lockTable) {
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.setLockTable(lockTable);
		select.addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE);
		select.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID,
				Condition.EQ, _packageId);
		select.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME,
				Condition.EQ, propertyName);
		return select;
	}
	
	/**
	 * Inserts on the caller's connection without committing; on failure it rolls that connection
	 * back and rethrows, leaving release to the caller.
	 */
	private void addInUseLicenseProperty (String inUsePropertyName, Connection con, int newValue) throws SQLException {
		DbContext context = TMCUtil.getManagementDbContext();
		InsertQuery insQuery = this.createAddInUseQuery(inUsePropertyName,newValue);
		QueryExecutor exec = QueryExecutorFactory.create(context, con, insQuery);

		try {
			exec.setQuery(insQuery);
			exec.execute();
		} catch (SQLException ex) {
			con.rollback();
			throw ex;
		} finally {
			DSUtil.recycle(insQuery);
			DSUtil.recycle(exec);
		}
		
	}
	
	/**
	 * Creates the counter, or resets an existing one, to zero through the update-or-insert path in
	 * statements of its own, outside any caller's transaction.
	 */
	public void addInUseLicenseProperty(String inUsePropertyName) throws SQLException {		
		_setPackageProperty( inUsePropertyName,String.valueOf(0),3 );
	}
	
	private InsertQuery createAddInUseQuery (String inUsePropertyName, int newValue) {
		InsertQuery insQuery = DatabaseQueryFactory.createInsert
			( "CUSTOMER_PACKAGE_PROP" ) ;
		insQuery.addFieldValue
			( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID, _packageId ) ;
		insQuery.addFieldValue
			( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, 3 ) ;
		insQuery.addFieldValue
			( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, inUsePropertyName ) ;
		insQuery.addFieldValue
			( DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE, String.valueOf(newValue) ) ;
		
		return insQuery;
	}
	
	/**
	 * columnName carries a property name. The update runs on the caller's connection; on failure
	 * it rolls back, logs the statement text and rethrows.
	 */
	private void executeLicenseUpdate (int newValue, String columnName, Connection con) throws SQLException {
		QueryExecutor exec = null; 
		UpdateQuery update = null;
		DbContext context = TMCUtil.getManagementDbContext();
		update = createPackageUpdate(newValue,columnName);
		exec = QueryExecutorFactory.create(context, con, update);
		try {        
			exec.execute();
		} catch (SQLException ex) {
			con.rollback();
			_category.error( "error updating licensing data in DB. update statement: " +update.toString(), ex) ;
			throw ex;
		} finally {        
			DSUtil.recycle( update );        
			DSUtil.recycle( exec );
		}
	}
	
	/**
	 * Rows are matched by package id and name only, so every row with this name is set, whatever
	 * its data type.
	 */
	private UpdateQuery createPackageUpdate (int newValue, String columnName) {
		UpdateQuery update = DatabaseQueryFactory.createUpdate
			( "CUSTOMER_PACKAGE_PROP" ) ;
		update.addFieldValue(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE, String.valueOf(newValue));
		update.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID, Condition.EQ, _packageId);
		update.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, Condition.EQ, columnName);
		return update;
	}
}
