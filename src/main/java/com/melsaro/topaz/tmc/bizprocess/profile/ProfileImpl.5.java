package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeImpl;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeTBP;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.Sched;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import java.rmi.RemoteException;
import java.rmi.server.UID;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ProfileImpl extends TopazStatefulBizProcessDecorator implements ProfileTBP
{

	private int _profileID;
	private String _profileName;

	// ///////////////////// Profile Setting
	// //////////////////////////////////////////////////////

	/**
	 * Get the profile (Session) settings according to the user criteria
	 * 
	 */

	public TMCResponse getProfileSettings( long profileTypeMask, String profileNameFilter ) throws RemoteException
	{
		final int numberOfProfileTypes = 10;
		final int API_GET_PROFILE_SETTINGS_BY_ID = 3;
		final int API_GET_PROFILE_SETTINGS_US_BY_ID = 4;

		Hashtable queryMap = new Hashtable();

		// This builds a condition on SESSION_TYPE_ID from the bits of profileTypeMask, looking at
		// up to numberOfProfileTypes bits.
		String profileTypesMask = _buildClauseFromMask( DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, profileTypeMask, numberOfProfileTypes );

		// 1. create an InvokeTBP
		InvokeTBP invoke;
		Integer apiId;
		try
		{
			invoke = new InvokeImpl();
			// 2. get an apiID for the low level object
			TMCResponse tempRet = invoke.getApiIdByName("GetProfileSettings");
			if (tempRet.isFailure())
			{
				return tempRet;
			} else
				apiId = (Integer) tempRet.getRetVal();
		} catch (Exception ex)
		{
			_category.fatal("failed to create the InvokeTBP", ex);
			return new TMCResponseFailure(ex, "failed to create the InvokeTBP");
		}

		// 3. populates queryMap
		queryMap.put("SessionID", String.valueOf(_profileID));
		String profNameFilter = null;
		// A null or empty filter becomes the SQL wildcard "%", which matches every profile name.
		if (profileNameFilter == null || profileNameFilter.length() == 0)
		{
			profNameFilter = "%";
		} else
		{
			profNameFilter = profileNameFilter;
		}

		queryMap.put("SessionTypeID", profileTypesMask);

		queryMap.put("SessionName", profNameFilter);
		queryMap.put("SessionNameAccess", profNameFilter);
		int profilesStatement = API_GET_PROFILE_SETTINGS_BY_ID;
		// 4. invoke the function
		DbContext dbCtx = null;
		Connection conn = null;
		try
		{
			dbCtx = TMCUtil.getManagementDbContext();
			conn = DSUtil.getConnection(dbCtx);
			if (null == conn)
			{
				_category.fatal("Cannot get a connection from the pool in getProfileSetting");
				return new TMCResponseFailure( -2L, "Failed to get a connection in getProfileSettings" );
			}
			// The response is returned unchanged whether it succeeded or failed. The connection is
			// released in the finally block in either case.
			TMCResponse profileRet = invoke.invoke(apiId, profilesStatement, queryMap, TMCUtil.getManagementDbContext(), conn);
			
			if (profileRet.isFailure())
			{
				return profileRet;
			}
			return profileRet;
		}
		catch (Exception ex)
		{
			_category.fatal(ex.getMessage(), ex);
			return new TMCResponseFailure(ex, "Failed to 'invoke' in getProfileSettings");
		} finally
		{
			if (null != conn)
			{
				DSUtil.releaseConnection(dbCtx, conn);
			}
		}

	} // end of getProfileSettings

	// //////////////////// Groups
	// //////////////////////////////////////////////////////////////////

	/**
	 * Get the specific group settings
	 * 
	 */
	public HashMap getGroup( String groupName ) throws RemoteException
	{
		HashMap result = new HashMap();
		DbContext dbCtx = null;
		QueryExecutor exec = null;
		SelectQuery selectQuery = null;
		try
		{
			dbCtx = _getDbContext();

			selectQuery = DatabaseQueryFactory.createSelect();
			selectQuery.addTable( DBScheme.ProfObj.GROUPS );
			selectQuery.addField( "SESSION_ID" );
			selectQuery.addField( "G_NAME" );
			selectQuery.addField( "G_ID" );
			selectQuery.addField( "G_SCRIPTSLIST" );
			selectQuery.addField( "G_ORGANIZATIONID" );
			selectQuery.addField( "G_TASKS_TIMEOUT_SEC" );
			selectQuery.addField( "G_RUN_MODE" );
			selectQuery.addField( "G_RUN_STEP_SEC" );
			selectQuery.addField( "G_ACTION" );
			selectQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.G_NAME, 3, groupName );
			selectQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.SESSION_ID, 3, _profileID );

			exec = QueryExecutorFactory.create( dbCtx, selectQuery );
			ResultSet rs = exec.executeAndGetResultSet();

			// Move to the group's row before reading it
			if (!rs.next())
			{
				throw new Exception( "group does not exist" );
			}

			result.put( "SESSION_ID", new Integer( rs.getInt( "SESSION_ID" ) ) );
			result.put( "G_NAME", rs.getString( "G_NAME" ) );
			result.put( "G_ID", new Integer( rs.getInt( "G_ID" ) ) );
			result.put( "G_SCRIPTSLIST", rs.getString( "G_SCRIPTSLIST" ) );
			result.put( "G_ORGANIZATIONID", new Integer( rs.getInt( "G_ORGANIZATIONID" ) ) );
			result.put( "G_TASKS_TIMEOUT_SEC", new Integer( rs.getInt( "G_TASKS_TIMEOUT_SEC" ) ) );
			result.put( "G_RUN_MODE", rs.getString( "G_RUN_MODE" ) );
			result.put( "G_RUN_STEP_SEC", new Integer( rs.getInt( "G_RUN_STEP_SEC" ) ) );
			result.put( "G_ACTION", new Integer( rs.getInt( "G_ACTION" ) ) );
			// Schedules are read through a separate query on their own database context, after the
			// group row has been read.
			result.put( "EXT_GROUP_SCHEDULES", getGroupSchedules( groupName ) );

		} // end try get DbContext
		catch (Exception e)
		{
			String errMsg = new StringBuffer().append( "Failed to get group '" ).append( groupName ).append(
					"' (profile '" ).append( _profileName ).append( "' id= " ).toString();
			errMsg = new StringBuffer().append( errMsg ).append( _profileID ).append( "): " ).toString();
			_category.error( errMsg, e );

			throw new RemoteException( errMsg, e );
		} // catch Exception
		finally
		{
			DSUtil.recycle( exec );
			DSUtil.recycle( selectQuery );
		}

		return result;
	} // end of getGroup


	//////////////////////////////////////////////////////////////////////////
	/////////// Schedule /////////////////////////////////////////////////////
	
	/**
	 * Reads groups schedules from the database
	 */
	public Map getGroupsSchedules( String[] groupNames ) throws RemoteException
	{
		if (groupNames == null)
		{
			throw new IllegalArgumentException( "Unexpected null group names" );
		}
		
		DbContext dbCtx = null;
		QueryExecutor exec = null;
		SelectQuery selectQuery = null;
		HashMap resultMap = new HashMap();
		// Every requested group is given an empty list before the query runs. As a result each
		// name appears in the result, even with no rows, and addScheduleToMap always finds a list
		// for the name it receives.
		this.initializeBPMScheduleDataMap( resultMap, groupNames );
		
		// Empty input returns the pre-filled map with no database call. The map's values are still
		// ArrayLists here, not arrays.
		if (groupNames.length == 0)
		{
			return resultMap;
		}
		
		try
		{
			BoundParameter profileIdParam = new BoundParameter( "SESSION_ID" );
			BoundParameter groupNameParam = null;

			dbCtx = DbContextHelper.getDbContext(_profileID);
			exec = QueryExecutorFactory.create( dbCtx );

			// Create query to get groups schedules
			selectQuery = DatabaseQueryFactory.createSelect();
			selectQuery.addTable( DBScheme.ProfObj.GROUPS );
			selectQuery.addTable( DBScheme.ProfObj.EXT_GROUP_SCHEDULES );
			
			selectQuery.addField( DBScheme.ProfObj.GROUPS_cols.G_NAME );
			selectQuery.addField( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SCHEDULE );
			selectQuery.addField( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_START_OFFSET_SEC );

			// Create arguments for query
			Vector boundParameters = new Vector();
			// Index 0 is left null and index 1 carries the profile id, so the group names added in
			// the loop below begin at index 2 of the bound parameters. The executor's handling of
			// the leading null slot is not shown here, so keep this layout unchanged.
			boundParameters.add(null);
			boundParameters.add(new Integer(_profileID));
			
			ConditionGroup profileIdAnd = new ConditionGroup(1);
			Condition profileIdCond = new ConditionImpl( 
					DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID, 
					3, profileIdParam );
			profileIdAnd.add(profileIdCond);
			
			ConditionGroup orConditionGroup = new ConditionGroup(0);
			for (int i = 0 ; i < groupNames.length; i++)
			{
				// Each group name is appended in loop order. That order has to match the order of
				// the G_NAME placeholders that the OR group below produces.
				boundParameters.add(groupNames[i]);
				
				groupNameParam = new BoundParameter( "G_NAME" );

				ConditionGroup andConditionGroup = new ConditionGroup(1);
				// A fresh BoundParameter is created for every name, giving one G_NAME placeholder
				// per element of groupNames.
				Condition condition1 = new ConditionImpl( DBScheme.ProfObj.GROUPS_cols.G_NAME, 3, groupNameParam);
				Condition condition2 = new ConditionImpl( DBScheme.ProfObj.GROUPS_cols.G_ID, 3, 
				                                          DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID );
				
				andConditionGroup.add(condition1);
				andConditionGroup.add(condition2);
				orConditionGroup.add(andConditionGroup);
			}
			
			profileIdAnd.add(orConditionGroup);
			
			// Add condition - (EGS_SESSION_ID = SESSION_ID && G_NAME = <group name N>)
			selectQuery.addCondition(profileIdAnd);
			
			// Get the group schedules DB results
			exec = QueryExecutorFactory.create( dbCtx, selectQuery );
			ResultSet rs = exec.executeAndGetResultSet(boundParameters);
			
			while (rs.next())
			{
				String groupName = rs.getString( "G_NAME" );
				String schedule = rs.getString( "EGS_SCHEDULE" );
				int startOffset = rs.getInt( "EGS_START_OFFSET_SEC" );
				this.addScheduleToMap(groupName,new BPMScheduleData(schedule,startOffset),resultMap);
			}

		} // end try 
		catch (Exception e)
		{
			throw new RemoteException( new StringBuffer().append ("Failed getting groups schedules for profile ").append(_profileName).
			                           toString(),e );
		} // catch Exception
		finally
		{
			DSUtil.recycle( exec );
			DSUtil.recycle( selectQuery );
		}

		// The list values are converted to BPMScheduleData arrays only after the query succeeds.
		// Callers then cast the values to BPMScheduleData[], as getGroupSchedules does.
		this.mapWithArrayListToMapWithBPMScheduleDataArray( resultMap );
		
		return resultMap;
	}

	///// Helper functions for getGroupsSchedules method /////

	private void initializeBPMScheduleDataMap( HashMap map, String [] groups )
	{
		for (int i = 0; i < groups.length; i++)
		{
			map.put( groups[i], new ArrayList() );
		}
	}

	private void mapWithArrayListToMapWithBPMScheduleDataArray( HashMap resultMap )
	{
		Iterator iter = resultMap.keySet().iterator();
		
		while (iter.hasNext())
		{
			String group = (String)iter.next();
			
			ArrayList list = (ArrayList)resultMap.get(group);
			BPMScheduleData[] schedules = (BPMScheduleData[])list.toArray(new BPMScheduleData[list.size()]);
			// This replaces the value of a key that already exists, so the key set is not changed
			// while it is being iterated.
			resultMap.put(group, schedules);
		}
	}

	private void addScheduleToMap( String groupName, BPMScheduleData schedule, Map resultMap )
	{
		// The cast assumes the name was pre-seeded by initializeBPMScheduleDataMap. A G_NAME value
		// returned outside groupNames would have no list here.
		ArrayList schedulesList = (ArrayList) resultMap.get(groupName);
		schedulesList.add( schedule );
	}

	// end of section //////////////////////////////////////////////////////////////
	
	/**
	 * Get group schedules
	 */
	public BPMScheduleData[] getGroupSchedules( String groupName ) throws RemoteException
	{
		String [] groups = new String[1];
		groups[0] = groupName;
		Map result = this.getGroupsSchedules(groups);
		// The requested name is always pre-seeded, so on success this returns an array, empty when
		// the group has no schedules.
		BPMScheduleData[] schedules = (BPMScheduleData[])result.get(groupName);
		
		return schedules;
	} // end of getGroupSchedules

	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Validates passed schedules
	 */
	private void checkSchedules(BPMScheduleData [] schedules) throws RemoteException
	{
		// The index is declared outside the try block so the catch can report which schedule's
		// description failed to parse.
		int i = 0;
		try
		{
			for (; i < schedules.length; i++)
			{
				// A Sched object is built only for validation. Its constructor throwing
				// IllegalArgumentException is what marks a description as illegal.
				new Sched(schedules[i].getDescription());
			}
		} catch (IllegalArgumentException e)
		{
			throw new RemoteException( 
					new StringBuffer().append("Illegal schedule - ").append(schedules[i].getDescription()).toString(), e);
		}
	}

	/**
	 * Set group schedules
	 * 
	 * @param groupName
	 *            name of the group
	 * @param schedulesData
	 *            schedules to set, at least one
	 */
	public void setGroupSchedules( String groupName, BPMScheduleData [] schedulesData ) throws RemoteException
	{
		String errMsg = null;
		if (groupName == null || groupName.length() == 0)
		{
			errMsg = new StringBuffer().append( "Failed to set group schedules for profile '" ).append( _profileName ).append( "' (id=" ).append( _profileID ).
			             append( "): invalid group name" ).toString();
			_category.error( errMsg );
			throw new RemoteException( errMsg );
		}

		if (schedulesData == null || schedulesData.length == 0)
		{
			errMsg = new StringBuffer().append( "Failed to set group schedules for profile '" ).append( _profileName ).append( "' (id=" ).append( _profileID ).
				append( "): There must be at leat one schedule." ).toString();
			_category.error( errMsg );
			throw new RemoteException( errMsg );
		}

		checkSchedules(schedulesData);

		// Allow setting group schedules only if LoadRunner is not running;
		// if its state cannot be read, deny scheduling
		boolean isLoadRunnerTestRunning = true;

		// The message is built ahead of the check so that a read failure can add its cause to this
		// text.
		errMsg = new StringBuffer().append( "Failed to set group schedules for group '" ).append( groupName ).append( "' of profile '" ).append( _profileName ).append( "' (id=" ).
		             append( _profileID ).append( "): LoadRunner ActiveTest is currently running" ).toString();

		try
		{
			isLoadRunnerTestRunning = this.isLoadRunnerTestIsRunning( groupName );
		} catch (Exception e)
		{
			// Fail to read LR state, deny scheduling
			isLoadRunnerTestRunning = true;
			errMsg = new StringBuffer().append( errMsg ).append( ": Error reading LoadRunner state: " ).append( e.getMessage() ).toString();
		}

		if (isLoadRunnerTestRunning)
		{// throw exception
			_category.error( errMsg );
			throw new RemoteException( errMsg );
		} else
		{// process request

			DbContext dbCtx = null;
			Connection txConnection = null;
			QueryExecutor connExec = null;
			QueryExecutor selectExec = null;
			SelectQuery selectQuery = null;
			DeleteQuery deleteQuery = null;
			InsertQuery insertQuery = null;
			UpdateQuery updateQuery = null;

			try
			{
				dbCtx = _getDbContext();

				// Get group id
				selectQuery = DatabaseQueryFactory.createSelect( "GROUPS" );
				selectQuery.addField( DBScheme.ProfObj.GROUPS_cols.G_ID );
				selectQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.SESSION_ID, 3, _profileID );
				selectQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.G_NAME, 3, groupName );
				selectExec = QueryExecutorFactory.create( dbCtx, selectQuery );
				ResultSet rs = selectExec.executeAndGetResultSet();

				// Zero doubles as "not found": either no row was returned or a G_ID below 1 was
				// read, and both lead to the exception below.
				int groupId = 0;
				if (rs.next())
				{
					groupId = rs.getInt( "G_ID" );
				}

				if (groupId < 1)
				{
					throw new Exception( "group does not exist" );
				}

				// Open a transactional connection
				txConnection = DSUtil.getConnectionTransaction( dbCtx );
				connExec = QueryExecutorFactory.create( dbCtx, txConnection );
				// First delete the record from database
				deleteQuery = DatabaseQueryFactory.createDelete( "EXT_GROUP_SCHEDULES" );

				// delete row from database where: "EGS_SESSION_ID=" +
				// _profileID + " AND EGS_GROUP_ID=" + groupId;
				deleteQuery.addCondition( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID, 3, _profileID );
				deleteQuery.addCondition( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID, 3, groupId );

				connExec.setQuery( deleteQuery );
				connExec.execute();
				// The reference is cleared after execution so the finally block does not recycle
				// it a second time.
				deleteQuery = null;

				// If multiple schedules, add each schedule one at a time
				if (schedulesData.length > 0)
				{
					for (int i = 0; i < schedulesData.length; i++)
					{
						insertQuery = DatabaseQueryFactory.createInsert();
						insertQuery.setTable( DBScheme.ProfObj.EXT_GROUP_SCHEDULES );

						// java.rmi.server.UID gives each schedule row its own EGS_GUID value.
						insertQuery.addFieldValue( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GUID, new UID().toString() );
						insertQuery.addFieldValue( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID, _profileID );
						insertQuery.addFieldValue( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID, groupId );
						insertQuery.addFieldValue( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SCHEDULE, schedulesData[i].getDescription() );
						insertQuery.addFieldValue( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_START_OFFSET_SEC, schedulesData[i].getStartOffsetSec());

						connExec.setQuery( insertQuery );
						connExec.execute();
						insertQuery = null;
					}
				}

				// Updates the GROUPS table G_SCHEDULE column:
				updateQuery = DatabaseQueryFactory.createUpdate( "GROUPS" );

				// If empty array - empty schedule
				if (schedulesData.length == 0)
					updateQuery.addFieldValue( DBScheme.ProfObj.GROUPS_cols.G_SCHEDULE, new String( "" ) );
				else if (schedulesData.length == 1) // If Single schedule, update table with schedule
					updateQuery.addFieldValue( DBScheme.ProfObj.GROUPS_cols.G_SCHEDULE, schedulesData[0].getDescription() );
				else
					// Update table with NOT SUPPORTED string indicator to
					// schduling service
					updateQuery.addFieldValue( DBScheme.ProfObj.GROUPS_cols.G_SCHEDULE, "Not Supported" );

				updateQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.SESSION_ID, 3, _profileID );
				updateQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.G_NAME, 3, groupName );

				connExec.setQuery( updateQuery );
				connExec.execute();
				txConnection.commit();

				return;
			} catch (Exception e)
			{
				errMsg = new StringBuffer().append( "Failed to set group schedules for gourp '" ).append( groupName ).append( "' of profile '" ).append(
						_profileName ).append( "' (id=" ).append( _profileID ).append( "): " ).toString();
				_category.error( errMsg, e );
				throw new RemoteException( errMsg, e );
			} // catch DbContext/Connection
			finally
			{
				DSUtil.recycle( connExec );
				DSUtil.recycle( selectExec );
				DSUtil.recycle( selectQuery );
				DSUtil.recycle( deleteQuery );
				DSUtil.recycle( insertQuery );
				DSUtil.recycle( updateQuery );
				if (txConnection != null && dbCtx != null)
				{
					DSUtil.releaseTransactionConnection( dbCtx, txConnection );
				}
			}
		} // if-LR active test

	} // end of setGroupSchedule

	// /////////////////// End of Schedule
	// /////////////////////////////////////////////////

	/**
	 * set the group properties inside the profile Assumption: if the group does not exist, then add the group into the database
	 */
	public TMCResponse setGroup( String groupName, String scriptNames, String orgName, int tasksTimeoutSec, String runMode, int runStepSec,
			int action ) throws RemoteException
	{
		// convert the organization Name => Organization ID;

		int orgID = _getOrganizationID( orgName );

		// _getOrganizationID returning 0 is taken to mean the organization name was not found.
		if (orgID == 0)
		{
			String errMsg = "Cannot set group: Organization Name not found in Organizations table. ";
			errMsg = new StringBuffer().append( errMsg ).append( "(orgName='" ).append( orgName ).append( "', profile '" ).append( _profileName ).append(
					"' id= " ).append( _profileID ).append( ")" ).toString();
			_category.error( errMsg );
			return new TMCResponseFailure( -1L, errMsg );
		}

		HashMap primaryKey = new HashMap();
		primaryKey.put( "SESSION_ID", new Integer( _profileID ) );
		// G_ID is null because it is unknown to the caller. Lookup goes by SESSION_ID and G_NAME,
		// and the resulting key is returned by setRecord.
		primaryKey.put( "G_ID", null );
		primaryKey.put( "G_NAME", groupName );

		HashMap newValues = new HashMap();
		newValues.put( "SESSION_ID", new Integer( _profileID ) );
		newValues.put( "G_NAME", groupName );
		newValues.put( "G_SCRIPTSLIST", scriptNames );
		newValues.put( "G_ORGANIZATIONID", new Integer( orgID ) );
		newValues.put( "G_TASKS_TIMEOUT_SEC", new Integer( tasksTimeoutSec ) );
		newValues.put( "G_RUN_MODE", runMode );
		newValues.put( "G_RUN_STEP_SEC", new Integer( runStepSec ) );
		newValues.put( "G_ACTION", new Integer( action ) );

		Integer groupID = null;
		DbContext dbCtx = null;
		Connection txConnection = null;
		QueryExecutor exec = null;
		InsertQuery insertQuery = null;

		try
		{
			dbCtx = _getDbContext();

			txConnection = DSUtil.getConnectionTransaction( dbCtx );
			HashMap newKey = DSUtil.setRecord( primaryKey, newValues, "GROUPS", dbCtx, txConnection );
			if (newKey == null)
			{
				throw new Exception( "Can't get group's ID, group was not added" );
			} else
			{
				// The returned key is read through its string form as a Double and then truncated
				// to int, so that any numeric type the driver yields is accepted, for example
				// "17.0" becomes 17.
				groupID = new Integer( new Double( newKey.get( "G_ID" ).toString() ).intValue() );
			}
			txConnection.commit();

			return new TMCResponseSuccess( groupID );

		} // end try
		catch (Exception e)
		{
			if (txConnection != null)
			{
				try
				{
					// On failure the transaction is rolled back. A rollback error is only logged,
					// and the original failure is still what gets returned.
					txConnection.rollback();
				} catch (Exception rollbackExp)
				{
					String groupIDStr = "N/A";
					if (groupID != null)
						groupIDStr = groupID.toString();
					
					_category.error( new StringBuffer().append( "Failed to rollback (groupID=" ).append( groupIDStr ).append( " profile '" ).append(
							_profileName ).append( "' id=" ).append( _profileID ).append( "): " ).append( e.getMessage() ).toString() );
				}
			}
			return new TMCResponseFailure( e, new StringBuffer().append( "Cannot set group (profile '" ).append( _profileName ).append( "' id=" ).append(
					_profileID ).append( ")" ).toString() );
		} // catch Exception block
		finally
		{
			DSUtil.recycle( exec );
			insertQuery = null;
			
			if ((txConnection != null) && (dbCtx != null))
			{
				DSUtil.releaseTransactionConnection( dbCtx, txConnection );
			}
		}

	} // end setGroup



	///////////////////////////////////////////////////////////////////////
	/////////////////////// end of Groups /////////////////////////////////

	public TMCResponse setIsSelected( boolean isSelected ) throws RemoteException
	{
		throw new NoSuchMethodError( "Method  not yet implemented." );
	}


	public TMCIntegerResponse setProfileSystemKey( String key, String value ) throws RemoteException
	{

		TMCIntegerResponse resp;
		try
		{
			DbContext dbCtx = _getDbContext();

			HashMap primaryKey = new HashMap( 7 );
			primaryKey.put( "SESSION_ID", new Integer( _profileID ) );
			// SYS_ID is left null so the row is matched by SESSION_ID and SYS_NAME; the resulting
			// SYS_ID is returned to the caller.
			primaryKey.put( "SYS_ID", null );
			primaryKey.put( "SYS_NAME", key );

			HashMap values = new HashMap( 3 );
			values.put( "SESSION_ID", new Integer( _profileID ) );
			values.put( "SYS_NAME", key );
			values.put( "SYS_VALUE", value );

			HashMap rslt = DSUtil.setRecord( primaryKey, values, "SYSTEM", dbCtx );
			if (null != rslt)
			{
				// The key is converted through Double and then to int, the same way as G_ID in
				// setGroup.
				Integer sysId = new Integer( new Double( rslt.get( "SYS_ID" ).toString() ).intValue() );
				resp = new TMCIntegerResponse( sysId );
			} else
			{
				resp = new TMCIntegerResponse( -1L, "udpate failed, nothing returned, in setProfileSystemKey" );
			}
		} catch (SQLExceptionTMC e)
		{
			_category.error( "failed to set profile system key", e );
			resp = new TMCIntegerResponse( e, "failed to set profile system key" );
		}
		return resp;
	} // end of setProfileSystemKey
} // end of ProfileImpl
