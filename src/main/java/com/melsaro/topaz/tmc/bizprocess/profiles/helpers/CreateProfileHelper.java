/*
 * Registers a new profile in the management database, then fills in its version counter and
 * aggregation rows; subclasses supply the monitor types and the profile-specific data.
 * createNewProfile runs the steps in a fixed order. It checks the name without regard to case,
 * inserts into SESSIONS to get the new id, and optionally updates the customer's default database
 * id. It then updates the version counter, inserts into DATA_STORAGE from a select on the profile
 * database, and finally calls the abstract fillNewProfileData hook. Every step reads the shared
 * NewProfileContext: management writes use its managementConn and the aggregation writes use
 * profileConn.
 */
package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.ValueAlreadyExistsException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.sql.functions.ValuePlaceHolder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * The class is responsible for creating a 
 * new profile.
 * Profile entry is added
 * to 'mng' DB.
 * 
 */
public abstract class CreateProfileHelper
{

	protected Category _cat = Log4jCategoryFactory.getInstance(
									CreateProfileHelper.class);
	protected Log _logger = LogFactory.getEasyLog(CreateProfileHelper.class);
	
	/**
	 * Set once by the constructor and read by every step below; it holds the names, the two
	 * database contexts and connections, and the boxed numeric settings.
	 */
	NewProfileContext _newProfileCtx = null;
	
	
	/**
	 * Initializes object
	 * @param newProfileCtx a context object thats holds all info necessary to create a profile entry
	 */
	protected CreateProfileHelper(NewProfileContext newProfileCtx)
	{
		_newProfileCtx = newProfileCtx;
	}
	
	
	
	/**
	 * Creates new profile.
	 * @return the id of the new profile
	 * @throws ValueAlreadyExistsException if the profile entry with the same name already exists
	 * @throws NewProfileCreationException if profile creation failed for any reason
	 */
	public int createNewProfile() throws NewProfileCreationException, 
									ValueAlreadyExistsException
	{
		// The check runs before any insert, so a duplicate name fails with
		// ValueAlreadyExistsException and nothing is written.
		if (isAlreadyExist())
		{
			 throw new ValueAlreadyExistsException(
			 		"A profile with such a name already exists.");
		}

		//register the new profile in management DB
		int newProfileID = _registerProfile();
		
		// Only a positive nDbSessionId counts as supplied; zero or a negative value skips the
		// customer update.
		if (_newProfileCtx.nDbSessionId > 0)
		{
			//a db session was supplied from the outside
			//we need to register it in management db also
			setCustomerDbId();
		}

		// This step needs the id returned by _registerProfile, so registration must come first;
		// the subclass hook runs last, after the common rows exist.
		_fillNewProfileCommonData(newProfileID);

		fillNewProfileData(newProfileID);
		
		return newProfileID;
	}
	
	
	
	/**
	 * Checks if profile entry with the same name already exists
	 * @return true if such entry already exists, otherwise - false
	 */
	protected boolean isAlreadyExist() throws NewProfileCreationException
	{
		ResultSet rs = null;
		QueryExecutor exec = null;
		SelectQuery select = null;
		
		try
		{
			select = DatabaseQueryFactory.createSelect("SESSIONS");
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
			// The comparison uses Condition.EQ on both sides upper-cased, so names differing
			// only in letter case count as the same profile.
			select.addCondition(
					new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME),
						Condition.EQ,
						new ToUpper(new SQLString(_newProfileCtx.profileName, 
								true)));
	
			// The lookup is built from managementDbCtx alone, without the managementConn that the
			// inserts and updates use.
			exec = QueryExecutorFactory.create(_newProfileCtx.managementDbCtx, select);
			rs = exec.executeAndGetResultSet();
			// Any matching row, whatever its id, makes the method fall through to return true; an
			// empty result returns false.
			if (!rs.next())
			{
				return false;
			}
		}
		catch (SQLException e)
		{
			// Only SQLException is wrapped; other runtime failures from the query layer propagate
			// unchanged.
			throw new NewProfileCreationException(
					"Failed to query the management database due to a SQLException.",
					e);
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
		
		return true;
	}
	
	
	
	/**
	 * Builds one SESSIONS insert from the context and returns the id generated for it; an id of
	 * zero or less is treated as failure.
	 */
	private int _registerProfile() throws NewProfileCreationException
	{
		//prepare insert query to register new profile
		InsertQuery insert = DatabaseQueryFactory.createInsert();
		insert.setTable(DBScheme.MngObj.SESSIONS);
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME,
				_newProfileCtx.profileName);
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE, 
				DatabaseProducts.getOldDbType(_newProfileCtx.profDbCtx.getDbType()));
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME, 
				_newProfileCtx.profDbCtx.getDbName());
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_HOST, 
			_newProfileCtx.profDbCtx.getHostName());
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER, 
			_newProfileCtx.profDbCtx.getServer());
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID, 
				_newProfileCtx.profDbCtx.getUserName());
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PWD, 
				new string(_newProfileCtx.profDbCtx.getPassword(), 1, true).toString());
        
        insert.addFieldValue( DBScheme.MngObj.SESSIONS_cols.SESSION_DBETYPE, 1 );
		
		// The SID column is added only for Oracle; for other products it is not part of the
		// insert.
		if (DatabaseProducts.isOracle(_newProfileCtx.profDbCtx.getDbType()))
		{
			insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID, 
						_newProfileCtx.profDbCtx.getSid());
		}
		
		String dbPort = _newProfileCtx.profDbCtx.getPort();
		// A null or empty port leaves the SESSIONS_DB_PORT column out of the insert entirely.
		if ((dbPort != null) && (dbPort.length() > 0))
		{
			insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT, 
					dbPort);
		}					

		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, 
					_newProfileCtx.profileType);
		// These intValue calls run before the try block, so a null action, aggrPolicyID,
		// customerID, numOfBuckets or primTimeDiff throws NullPointerException here unwrapped.
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION, 
					_newProfileCtx.action.intValue());
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_AGR_POLICY_ID, 
					_newProfileCtx.aggrPolicyID.intValue());
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, 
					_newProfileCtx.customerID.intValue());
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_NUM_OF_BUCKETS, 
					_newProfileCtx.numOfBuckets.intValue());
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_PRIM_TIME_DIFF, 
					_newProfileCtx.primTimeDiff.intValue());
		insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_REMARK,
						_newProfileCtx.remark);
							
		if (DatabaseProducts
				.isMsAccess(_newProfileCtx.profDbCtx.getDbType()))
		{
			//set the DBQ field
			final String DBQ_TEMPLATE = "@PATH@\\{0}.mdb";
			// MessageFormat puts the database name into slot {0}, e.g. a database named sales
			// gives "@PATH@\sales.mdb"; the doubled backslash in the literal is a single backslash
			// in the value.
			String dbqValue = MessageFormat.format(DBQ_TEMPLATE,
					_newProfileCtx.profDbCtx.getDbName());
			insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DBQ,
					dbqValue);
		}
		else if (DatabaseProducts.isMsSql(_newProfileCtx.profDbCtx.getDbType()))
		{
			//if it's MS SQL with NTLM integration
			String userName = _newProfileCtx.profDbCtx.getUserName();
			// Only MS SQL with a null or empty user name gets DBQ set to NTLM; with a user name
			// present, no DBQ column is written.
			if ((userName == null) || (userName.length() == 0))
			{
				//set the DBQ field
				final String NTLM_FIELD_VALUE = "NTLM";
				insert.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DBQ,
						NTLM_FIELD_VALUE);
			}
		}
		

		
		int newProfileID = 0;
		QueryExecutor exec = null;
		try
		{
			//execute insert query
			exec = QueryExecutorFactory.create(_newProfileCtx.managementDbCtx, 
																_newProfileCtx.managementConn, insert);
			newProfileID = exec.executeAndGetNewId();
			
			if (newProfileID <= 0)
			{
				String errMsg = new StringBuffer()
							.append("Unknown error while trying to insert new profile '")
							.append(_newProfileCtx.profDbCtx.toString())
							.append("'").toString();
				throw new NewProfileCreationException(errMsg);
			}
		}
		catch (NewProfileCreationException e)
		{
			// Rethrown as is so the specific message is not replaced by the generic wrapper in the
			// next catch.
			throw e;
		}
		catch (Exception e)
		{
			String errMsg = "Can't update new profile's info.";
			throw new NewProfileCreationException(errMsg, e);
		}
		finally
		{
			// The insert is always recycled; a failure while recycling the executor is swallowed
			// so it cannot hide the real outcome or the returned id.
			insert.recycle();
			try
			{
				if (null != exec)
				{	
					exec.recycle();
				}
			}
			catch (SQLExceptionTMC recycleEx)
			{
				//ignore
			}
		}		
			
		return newProfileID;
	}
	
	
	/**
	 * Set database session id as the customer's default database
	 */
	protected void setCustomerDbId() throws NewProfileCreationException
	{
		//Update the customer table
		UpdateQuery update = null;
		QueryExecutor exec = null;
		try
		{
			update = DatabaseQueryFactory.createUpdate();
			update.setTable(DBScheme.MngObj.CUSTOMERS);
			update.addFieldValue(DBScheme.MngObj.CUSTOMERS_cols.C_DEFAULT_DB_ID, 
								_newProfileCtx.nDbSessionId);					
			update.addCondition(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID,
						Condition.EQ,
						_newProfileCtx.customerID.intValue());						
			exec = QueryExecutorFactory.create(_newProfileCtx.managementDbCtx, 
														 		_newProfileCtx.managementConn, update);
			exec.execute();
			if (exec.getRowsAffected() == 0)
			{
				throw new NewProfileCreationException(
						"Can't insert database session id to CUSTOMERS table." 
						+ " Got 0 (zero) rows affected.");
			}
		}
		catch (Exception ex)
		{
			// This also catches the zero-rows exception thrown above, so that case surfaces
			// wrapped, with the inner exception as its cause.
			throw new NewProfileCreationException("Can't insert database session id to CUSTOMERS table. Got 0 (zero) rows affected.", ex);
		}
		finally
		{
			DSUtil.recycle(update);
			DSUtil.recycle(exec);
		}
	}
	

	private void _fillNewProfileCommonData(int newProfileID) 
						throws NewProfileCreationException
	{
		// insert data to VersionCounter table
		try
		{
			// Written through managementConn, the same connection that holds the new SESSIONS row.
			VersionCounter.updateVersionCounter(_newProfileCtx.managementConn, 
								newProfileID, 
					511);		
		}
		catch (VersionCounterException ex)
		{	
			throw new NewProfileCreationException(
					new StringBuffer().append("can't insert the version counter info for new profile '")
						.append(_newProfileCtx.profileName).append("'").toString(), 
								ex);
		}

		_insertAggregationInfo(newProfileID);
	}
	
	
	
	private void _insertAggregationInfo(int newProfileID) throws NewProfileCreationException
	{
		// The ids are boxed into a Vector because the In condition below takes a list of objects;
		// getAggregationMonitorTypes must not return null, since its length is read here.
		int[] monitorTypes = getAggregationMonitorTypes();
		Vector monitorTypesList = new Vector(monitorTypes.length);
		for (int i = 0; i < monitorTypes.length; i++)
		{
			monitorTypesList.add(new Integer(monitorTypes[i]));
		}
		
		SelectQuery select = null;
		QueryExecutor exec = null;
		InsertQuery insertFromSelect = null;
		UpdateQuery update = null;
		
		try
		{
			
			// Each selected row becomes (newProfileID, monitor type, granularity, aggregation
			// type, 0), with the id and the 0 as constants. For example, with monitor types {3,
			// 7}, two MONITORS_GRAN rows for type 3 and one for type 7 give three DATA_STORAGE
			// rows, all with numerator 0.
			select = DatabaseQueryFactory.createSelect();	
			
			//select session id from this insert query
			select.addFunction(new ValuePlaceHolder(new SQLObject(
					newProfileID)));	
		
			//select monitors granularities data (monitor type id, granularity id)
			select.addField(DBScheme.ProfObj.MONITORS_GRAN_cols.MG_MON_TYPE_ID);	
			select.addField(DBScheme.ProfObj.MONITORS_GRAN_cols.MG_GRAN_ID);	
			
			//aggregation type
			select.addField(DBScheme.ProfObj.MONITORS_GRAN_cols.MG_AGGR_TYPE_ID);
			
			//initial value of the LAST_AGGR_NUMERATOR field for this row	
			//in this case it's 0 (initial value)
			select.addFunction(new ValuePlaceHolder(new SQLObject(0)));	
			
			//select monitors granularities-speciffic data
			select.addCondition(new In(
		    					DBScheme.ProfObj.MONITORS_GRAN_cols.MG_MON_TYPE_ID, 
												monitorTypesList));
		
			insertFromSelect = DatabaseQueryFactory.createInsert();
			

			// The order of these five columns must match the order of the select list above, since
			// values are matched by position.
			Field[] fields = { 	DBScheme.ProfObj.DATA_STORAGE_cols.DS_SESSION_ID, 
												DBScheme.ProfObj.DATA_STORAGE_cols.DS_MON_TYPE_ID,
												DBScheme.ProfObj.DATA_STORAGE_cols.DS_GRAN_ID,
												DBScheme.ProfObj.DATA_STORAGE_cols.DS_AGGR_TYPE_ID,
												DBScheme.ProfObj.DATA_STORAGE_cols.DS_LAST_AGGR_NUMERATOR	
											};
    
			insertFromSelect.setInsertSelect(fields,	select);
	
			exec = QueryExecutorFactory.create(_newProfileCtx.profDbCtx, 
																	   		 _newProfileCtx.profileConn, insertFromSelect);
		
			exec.execute();
					
			//Insert should succeed
			if (exec.getRowsAffected() == 0)
			{
				// This happens when none of the requested monitor types has a MONITORS_GRAN row.
				throw new NewProfileCreationException(
						"Can't insert aggregation data. Got 0 (zero) rows effected.");
			}
			
			//set the START_DATE field of the granularity 1 rows
			update = DatabaseQueryFactory.createUpdate();
   		update.setTable(DBScheme.ProfObj.DATA_STORAGE);
			update.addFieldValue(DBScheme.ProfObj.DATA_STORAGE_cols.DS_START_DATE,
								new Date());
   		
   		//where clause
			update.addCondition(DBScheme.ProfObj.DATA_STORAGE_cols.DS_SESSION_ID, 
									Condition.EQ,
									newProfileID);
			// Only rows of granularity id 1 for this profile get the current time as START_DATE;
			// other granularities keep whatever the insert left.
			update.addCondition(DBScheme.ProfObj.DATA_STORAGE_cols.DS_GRAN_ID, 
									Condition.EQ,
									1);
   		
			// The same executor is reused, so the update runs on profileConn like the insert; its
			// affected-row count is not checked.
			exec.setQuery(update);
			
			exec.execute();
			
		}
		catch (Exception ex)
		{
			String rollbackError = "";
			throw new NewProfileCreationException(
					new StringBuffer().append(
					"Can't set aggregation data into DATA_STORAGE table.").append(
							rollbackError)
							.toString(), ex);
		}
		finally
		{
			// Each query may still be null if an earlier factory call threw, hence the guards; an
			// exception from exec.recycle is swallowed so it cannot replace the one being thrown.
			if (null != select)
			{
				select.recycle();
			}
			if (null != insertFromSelect)
			{
				insertFromSelect.recycle();
			}
			if (null != update)
			{
				update.recycle();
			}
			if (null != exec)
			{
				try
				{
					exec.recycle();
				}
				catch (Exception execException)
				{
					//ignore
				}
			}
		}							
		
	}
	
	/**
	 * Called last by createNewProfile, after the SESSIONS row, version counter and aggregation
	 * rows exist for newProfileID.
	 */
	protected abstract void fillNewProfileData(int newProfileID) throws NewProfileCreationException;
	/**
	 * Read once by _insertAggregationInfo; the returned ids select which MONITORS_GRAN rows are
	 * copied into DATA_STORAGE.
	 */
	protected abstract int[] getAggregationMonitorTypes();
}
