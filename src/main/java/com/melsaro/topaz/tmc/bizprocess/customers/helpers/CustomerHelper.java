package com.melsaro.topaz.tmc.bizprocess.customers.helpers;

import com.melsaro.topaz.tmc.bizobjects.customers.CustomerPropertyTBO;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

/**
* 
* <p>
* Subsystem : Customer Management
* </p>
* 
* Helper class to retrieve value for different type
* customer properties.
* Data type ids: 2 = string, 3 = int, 4 = boolean, 5 = date.
* Condition.EQ is used as the equality comparison.
*
*/
public class CustomerHelper 
{

	
/**
* Logging category supplied by the caller
*/
protected transient Category _category;


	/**
	* Customer Id
	*/
	private int _customerId;

	/**
	 * Creates a helper for the given customer.
	 * @param customerId the Customer id
	 * @param category the logging category
	 */
	public CustomerHelper(int customerId, Category category) {		
		// The category is used without a null check in the set and delete paths, so a null
		// category makes those calls fail.
		_customerId = customerId;
		_category = category;
	}

	/**
	 * @param propertyName - Name of the property
	 * @param defaultValue - Default Value to be retuned when the value(String type) of this property does not exist
	 * @return String Value of this property, returns defaultValue if the property does not exists
	 * @throws -Throws SQLException
	 */
	public String getCustomerStringProperty(String propertyName, String defaultValue) throws SQLException {		
		
		String[] retVal = _getCustomerProperty(propertyName, 2);		
		
		// Only the first value is used when several rows exist under this name and type.
		if (retVal.length == 0) {
			return defaultValue;
		}
		else {
			return retVal[0];
		}
	}
	
	/**
	 * @param propertyName - Name of the property
	 * @param defaultValue - Default Value to be retuned when the value(Int type) of this property does not exist
	 * @return int Value of this property, returns defaultValue if the property does not exists
	 * @throws -Throws SQLException
	 * @throws -Throws NumberFormatException
	 */
	public int getCustomerIntProperty(String propertyName, int defaultValue) throws SQLException, NumberFormatException {		
		int retVal = defaultValue;		
		String[] propValue = _getCustomerProperty(propertyName, 3);
		if(propValue.length > 0 ) {
			// A stored value that is not a valid int throws NumberFormatException instead of
			// falling back to defaultValue.
			retVal = Integer.parseInt(propValue[0]);
		}  
		
		return retVal;
	}
	
	/**
	 * @param propertyName - Name of the property	
	 * @param defaultValues - Default Values to be returned when the property does not exist
	 * @return Value of this property as a int array, returns defaultValues if the value does not exists
	 * @throws -Throws SQLException
	 * @throws -Throws NumberFormatException
	 */
	public int[] getCustomerIntProperty(String propertyName, int[] defaultValues) throws SQLException, NumberFormatException {		
		// The caller's default array itself is returned, not a copy, when no values exist.
		int[] retVal = defaultValues;		
		String[] propValue = _getCustomerProperty(propertyName, 3);
		if(propValue.length > 0 ) {
			retVal = new int[propValue.length];
			for (int i=0; i< propValue.length; i++) {
				retVal[i] = Integer.parseInt(propValue[i]);
			}
		}  
		
		return retVal;
	}
	
	/**
	 * @param propertyName - Name of the property
	 * @param defaultValue - Default Value to be retuned when the value(Boolean type) of this property does not exist
	 * @return boolean Value of this property, returns defaultValue if the property does not exists
	 * @throws -Throws SQLException
	 */
	public boolean getCustomerBooleanProperty(String propertyName, boolean defaultValue) throws SQLException {
		boolean retVal = defaultValue;		
		String[] propValue = _getCustomerProperty(propertyName, 4);
		if(propValue.length > 0 ) {
			// Any stored text other than "true", in any letter case, reads as false.
			retVal = propValue[0].equalsIgnoreCase("true");
		}  
		
		return retVal;		
		   
	}
	
	/**
	 * @param propertyName - Name of the property
	 * @param defaultValue - Default Value to be retuned when the value(Date type) of this property does not exist
	 * @return Date Value of this property, returns defaultValue if the property does not exists
	 * @throws -Throws NumberFormatException 
	 * @throws -Throws SQLException 
	 */
	public Date getCustomerDateProperty(String propertyName, Date defaultValue) throws NumberFormatException, SQLException {
		  Date retVal = defaultValue;		
		  String[] propValue = _getCustomerProperty(propertyName, 5);
		  if(propValue.length > 0 ) {
		  	// Dates are stored as epoch milliseconds in text form, e.g. "0" reads back as 1
		  	// January 1970 UTC; a non-numeric value throws NumberFormatException.
		  	retVal = new Date(Long.parseLong(propValue[0]));
		  }  
		  
		  return retVal;		  
	}
	
	
	/**
	 * Update this property if it exists otherwise add this property
	 * @param propertyName - Name of the property
	 * @param propertyValue - Property value
	 * @throws -Throws SQLException 
	 */
	public void setCustomerStringProperty(String propertyName, String propertyValue) throws SQLException {		
		_setCustomerProperty(propertyName, propertyValue,2);
	}

	/**
	 * Replace the String property values with the given ones
	 * @param propertyName - Name of the property
	 * @param propertyValues - Property values
	 * @throws SQLException
	 * @throws MultiDbConnectionPool.MultiDbConnectionPoolException
	 */
	public void setCustomerStringProperties(String propertyName, String[] propertyValues) throws SQLException, MultiDbConnectionPool.MultiDbConnectionPoolException {		
		_setCustomerProperty(propertyName, propertyValues,2);
	}

	/**
	 * @param propertyName - Name of the property
	 * @param defaultValues - Default Values to be retuned when the value(String type) of this property does not exist
	 * @return String Values of this property, returns defaultValues if the property does not exists
	 * @throws -Throws SQLException
	 */
	public String[] getCustomerStringProperties(String propertyName, String[] defaultValues) throws SQLException {		
		String[] retVal = defaultValues;
		String[] propValues = _getCustomerProperty(propertyName, 2);
		if (propValues.length > 0 ) {
			// The array read from the database is returned as is, so it may hold several values
			// for one name.
			retVal = propValues;
		}
		return retVal;
	}


	/**
	 * Update this property if it exists otherwise add this property
	 * @param propertyName - Name of the property
	 * @param propertyValue - Property value
	 * @throws -Throws SQLException 
	 */
	public void setCustomerIntProperty(String propertyName, int propertyValue) throws SQLException  {		
		_setCustomerProperty(propertyName, String.valueOf(propertyValue),3);
	}
	
	/**
	 * Replace the int property values with the given ones
	 * @param propertyName - Name of the property
	 * @param propertyValues - Property values
	 * @throws -Throws SQLException
	 * @throws MultiDbConnectionPoolException
	 */
	public void setCustomerIntProperty(String propertyName, int[] propertyValues) throws SQLException, MultiDbConnectionPool.MultiDbConnectionPoolException {
		// Converts each int to its decimal text before the multi-value replace, e.g. {1, 20} is
		// stored as the rows "1" and "20".
		ArrayList values = new ArrayList();
		for(int i=0; i< propertyValues.length; i++) {
			values.add(String.valueOf(propertyValues[i]));
		}
		_setCustomerProperty(propertyName, (String[]) values.toArray(new String[0]),3);
	}
	
	/**
	 * Update this property if it exists otherwise add this property
	 * @param propertyName - Name of the property
	 * @param propertyValue
	 * @throws -Throws SQLException
	 */
	public void setCustomerBooleanProperty(String propertyName, boolean propertyValue)	throws SQLException {
		_setCustomerProperty(propertyName, propertyValue?"true":"false",	4);		   
	}
	
	/**
	 * Update this property if it exists otherwise add this property
	 * @param propertyName - Name of the property
	 * @param propertyValue
	 * @throws -Throws SQLException
	*/
	public void setCustomerDateProperty(String propertyName, Date propertyValue) throws SQLException {		
		// Stores getTime() as decimal text, matching the parse in getCustomerDateProperty; a null
		// date throws NullPointerException.
		_setCustomerProperty(propertyName, String.valueOf(propertyValue.getTime()),5);
	}
	
	/**
	 * Delete the string property values from the CUSTOMER_PROP table
	 * @param propertyName - Name of the property
	 * @throws -Throws SQLException   
	 */
	public void deleteCustomerStringProperty(String propertyName) throws SQLException {				
		_deleteCustomerProperty(propertyName, 2);
	}
	/**
	 * Delete the int property values from the CUSTOMER_PROP table
	 * @param propertyName - Name of the property
	 * @throws -Throws SQLException   
	 */
	public void deleteCustomerIntProperty(String propertyName) throws SQLException {	
		
		_deleteCustomerProperty(propertyName, 3);
	}
	
	public void deleteCustomerBooleanProperty(String propertyName) throws SQLException {		
		_deleteCustomerProperty(propertyName, 4);
	}
	
	public void deleteCustomerDateProperty(String propertyName) throws SQLException {	
		_deleteCustomerProperty(propertyName, 5);
	}

	/**
	 * Single-value upsert: tries an UPDATE first and only INSERTs when no row matched, so an
	 * existing value is overwritten in place. The two statements run on separate executors without
	 * a shared transaction, so two concurrent callers can both see zero rows and both insert.
	 */
	private void _setCustomerProperty(String propertyName, String propertyValue,  int dataType)
		throws SQLException {		
		UpdateQuery update = null;
		QueryExecutor exec = null;
		InsertQuery insQuery = null;
		
		try {
			// The message is built only when debug is enabled, which avoids the string work on
			// every call.
			if (_category.isDebugEnabled()) {
				_category.debug(new StringBuffer()
						   .append("Set Customer property for Customer id=")
						   .append(_customerId)
						   .append(" propertyName=").append(propertyName)
						   .append(" propertyValue=").append(propertyValue)
						   .append(" dataType=").append(dataType).toString());
			}

			update = DatabaseQueryFactory.createUpdate();
			//Update the  CUSTOMER_PROP table (i.e. with type = type)
			update.setTable(DBScheme.MngObj.CUSTOMER_PROP);
			update.addFieldValue		 ("CPP_PROP_VALUE", propertyValue);
			// Condition.EQ is the equality comparison; the row key is customer id plus property name
			// plus data type, so the same name may hold separate values under different types.
			update.addCondition (DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_CUSTOMER_ID, Condition.EQ, _customerId);
			update.addCondition (DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_NAME, Condition.EQ, propertyName);
			update.addCondition (DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_DATATYPE_ID , Condition.EQ , dataType);

			DbContext context = TMCUtil.getManagementDbContext();
            //Execute the update query
			exec = QueryExecutorFactory.create(context , update);
			exec.execute(); 
			//If the updated rows is zero the we need to insert the property in CUSTOMER_PROP table
			if (exec.getRowsAffected() == 0) {
				// The update executor is recycled here because exec is reassigned to the insert
				// executor below; the finally block only recycles whatever exec holds last.
				DSUtil.recycle(exec);
				//Insert this property into the table
		        insQuery = DatabaseQueryFactory.createInsert("CUSTOMER_PROP");
		        insQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_CUSTOMER_ID, _customerId);
		        insQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_DATATYPE_ID, dataType);
		        insQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_NAME, propertyName);
		        insQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_VALUE, propertyValue);
			    
   				exec   = QueryExecutorFactory.create(context , insQuery);
   				exec.setQuery(insQuery);
		        exec.execute();
							}
				
		}	 finally {
			DSUtil.recycle(update);
			DSUtil.recycle(insQuery);
			DSUtil.recycle(exec);
		}
	}

	/**
	 * Multi-value replace: all rows for this name and type are deleted first, then one row is
	 * inserted per element. The delete runs on its own executor outside the transaction opened
	 * below, so if an insert fails the old values are already gone.
	 */
	private void _setCustomerProperty(String propertyName, String[] propertyValues, int dataType)
			throws SQLException, MultiDbConnectionPool.MultiDbConnectionPoolException {
		//First delete any existing values
		_deleteCustomerProperty(propertyName, dataType);
		// An empty array turns this call into a pure delete of every value under the name and
		// type.
		if(propertyValues.length == 0) {
			// we just wanted a bulk delete of properties
			return;
		}
		QueryExecutor exec = null;
		InsertQuery insQuery = null;
		Connection conn = null;
		DbContext mngDbCtx = TMCUtil.getManagementDbContext();

		try {
			if (_category.isDebugEnabled()) {
				_category.debug(new StringBuffer()
							.append("Set Customer property for Customer id=")
							.append(_customerId)
							.append(" propertyName=").append(propertyName)
							.append(" propertyValue=").append(Arrays.toString(propertyValues))
							.append(" dataType=").append(dataType).toString());
			}

			//Insert the string property as a bound property into the customer prop table
			insQuery = DatabaseQueryFactory.createInsert("CUSTOMER_PROP");
			insQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_CUSTOMER_ID, _customerId);
			insQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_DATATYPE_ID, dataType);
			insQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_NAME, propertyName);
			// The value column is a bound parameter so the one prepared insert can be re-executed
			// for each element, with only the value changing.
			insQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_VALUE, new BoundParameter("PROP_VALUE"));

			// Use a transactional connection to the management database
			conn = DSUtil.getConnectionTransaction(mngDbCtx);
			exec = QueryExecutorFactory.create(mngDbCtx, conn);
			exec.setQuery(insQuery);

			// Execute the insert query
			// for each property value bind the value to the query and execute the insert
			for(int i=0; i<propertyValues.length;i++) {
				// Each execution binds exactly one value, in the order of the PROP_VALUE
				// parameter.
				Vector vec = new Vector();
				vec.add(propertyValues[i]);
				exec.execute(vec.elements());
			}

			conn.commit();

		}	 finally {
			DSUtil.recycle(insQuery);
			DSUtil.recycle(exec);
			if (conn != null) {
				DSUtil.releaseTransactionConnection(mngDbCtx, conn);
			}
		}
	}
	
	/**
	 * Returns every stored value for the name and type, never null; an empty array means the
	 * property is absent. Row order is whatever the database returns, since no ordering is
	 * requested.
	 */
	private String[] _getCustomerProperty(String propertyName, int dataType) throws SQLException  {		
		String[] retVal = null;
		QueryExecutor exec = null;		
		SelectQuery select = null;
		
		try {
			DbContext context = TMCUtil.getManagementDbContext();

			select = DatabaseQueryFactory.createSelect();
	
			select.addField(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_VALUE);
			select.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_CUSTOMER_ID, Condition.EQ, _customerId);
			select.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_NAME, Condition.EQ, propertyName);
			select.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_DATATYPE_ID, Condition.EQ, dataType);
			
			// Execute the select query
			// This ensures that the select is querying the management database system
			exec   = QueryExecutorFactory.create(context , select);
			ResultSet rs = exec.executeAndGetResultSet(); 		
			ArrayList alProperty = new ArrayList();
			while (rs.next()) {
				alProperty.add(rs.getString("CPP_PROP_VALUE"));
			}

			retVal = (String[]) alProperty.toArray(new String[0]);
		} 
		finally {
		 	DSUtil.recycle(select);
			DSUtil.recycle(exec);
 		}
			
		return retVal;
	}
	
		
	/**
	 * Deletes every value for this name and type; a missing property is not an error and simply
	 * removes no rows.
	 */
	private void _deleteCustomerProperty(String propertyName, int dataType ) throws SQLException {
		QueryExecutor exec = null;
		DeleteQuery  delPropQuery = null;

		try {
			if (_category.isDebugEnabled()) {
				_category.debug(new StringBuffer()
						   .append("Delete Customer property for Customer id=")
						   .append(_customerId)
						   .append(" propertyName=").append(propertyName)
						   .append(" dataType=").append(dataType).toString());
			}
			delPropQuery = DatabaseQueryFactory.createDelete("CUSTOMER_PROP");			
			delPropQuery.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_CUSTOMER_ID, Condition.EQ, _customerId);
			delPropQuery.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_NAME, Condition.EQ, propertyName);
			delPropQuery.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_DATATYPE_ID, Condition.EQ, dataType);
			
			DbContext context = TMCUtil.getManagementDbContext();
			exec = QueryExecutorFactory.create(context , delPropQuery);
			exec.execute(); 

		} 
		finally {
			DSUtil.recycle(delPropQuery);
			DSUtil.recycle(exec);
		}
	}
	
	/**
	 * Builds a map from property name to CustomerPropertyTBO holding all values for this customer.
	 * The data type is taken from the first row seen for a name; later rows with the same name but
	 * a different type are added to that entry as extra values.
	 */
	public Map getAllCustomerProperties() throws SQLException {
		// This variable is never read.
		String[] retVal = null;
		QueryExecutor exec = null;		
		SelectQuery select = null;
		
		try {
			DbContext context = TMCUtil.getManagementDbContext();

			select = DatabaseQueryFactory.createSelect();
	
			select.addField(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_NAME);
			select.addField(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_VALUE);
			select.addField(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_DATATYPE_ID);
			select.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_CUSTOMER_ID, Condition.EQ, _customerId);
			
			// Execute the select query
			// This ensures that the select is querying the management database system
			exec   = QueryExecutorFactory.create(context , select);
			ResultSet rs = exec.executeAndGetResultSet();
			Map propMap = new HashMap();
			while (rs.next()) {
				String name = rs.getString("CPP_PROP_NAME");
				CustomerPropertyTBO value = (CustomerPropertyTBO)propMap.get(name);
				if(value != null) {
					value.addValue(rs.getString("CPP_PROP_VALUE"));
				}
				else {
					value = new CustomerPropertyTBO(rs.getInt("CPP_DATATYPE_ID"), rs.getString("CPP_PROP_VALUE"));
					propMap.put(name,  value);
				}
			}						

			return propMap;

		} 
		finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);			
	   }
	}
}
