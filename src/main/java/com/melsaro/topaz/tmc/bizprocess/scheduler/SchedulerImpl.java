package com.melsaro.topaz.tmc.bizprocess.scheduler;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.engine.SchedulingEngineImpl;
import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleConstants;
import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleUtil;
import com.melsaro.topaz.tmc.bizprocess.slm.SlmRsNoRecordException;
import com.melsaro.topaz.tmc.bizprocess.slm.TimeUnitRs;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OracleSequenceHelper;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToDate;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/// Stores and retrieves global time periods together with their schedules,
/// time units and clients.
public class SchedulerImpl extends TopazStatelessBizProcessDecorator implements
		SchedulerTBP {

	// ============================================================================================
	// Fields
	// ============================================================================================
	protected transient Category _category = Log4jCategoryFactory
			.getInstance(SchedulerImpl.class);

	// ============================================================================================
	// Public Methods
	 // ============================================================================================
	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerTBP#getDowntimeStatus(int, int)
	 */
	public DowntimeStatus getDowntimeStatus(int requestingEntityType, int profileId) throws RemoteException
	{
		
		// The scheduler engine is a single shared instance and decides the downtime state for the
		// profile and the requesting entity type.
		SchedulingEngineImpl engine=SchedulingEngineImpl.getInstance();
		return engine.isDowntime(profileId,requestingEntityType);
	}
	

	/*
	 * ================================================================================================================
	 * Time period Methods ================================================================================================================
	 */

	/**
	 * Calls <br>
	 * getTimePeriodsForEntity(int scopeEntityTypeId, int scopeEntityId, int
	 * mainClientEntityType, int mainClientEntityID, long diff) without
	 * client filtering.
	 * 
	 * @see com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerTBP#getTimePeriodsForEntity(int,
	 *      int, long)
	 */
	public TMCResponse getTimePeriodsForEntity(int scopeEntityTypeId,
			int scopeEntityId, long diff) throws RemoteException {

		// -1 in the client type and id means no client filter.
		return getTimePeriodsForEntity(scopeEntityTypeId, scopeEntityId, -1,
				-1, diff);

	}

	/**
	 * Retrieve all the time schedule description and details for a specified
	 * entity, using diff<br>
	 * as the number of seconds to add to the server's time in order to get the
	 * client's time.<br>
	 * The descriptions and details include the clients which the user might
	 * choose for a<br>
	 * time scheduele<br>
	 * Return a TimePeriodRs for all time schedules that are related to the
	 * input entity and belong<br>
	 * or are related to the input clients
	 * 
	 * @param scopeEntityTypeId
	 *            input data
	 * @param scopeEntityId
	 *            input data
	 * @param diff
	 *            time difference for time conversions
	 * @return one TimePeriodRs for all the time schedules that are related to
	 *         the input entity and belong or are related to a specified client
	 *         entity.
	 * @throws RemoteException
	 * @throws SlmRsNoRecordException
	 */
	public TMCResponse getTimePeriodsForEntityOrig(int scopeEntityTypeId,
			int scopeEntityId, int mainClientEntityType, int mainClientEntityID,
			int secondaryClientEntityType, int secondaryClientEntityID,
			long diff, Date limitStartDate, Date limitEndDate)
			throws RemoteException, SlmRsNoRecordException {

		ConditionImpl scopeTypeCond = new ConditionImpl(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_TYPE_ID,
				Condition.EQ, scopeEntityTypeId);
		ConditionImpl scopeIdCond = new ConditionImpl(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_ID,
				Condition.EQ, scopeEntityId);
		ConditionGroup filter = new ConditionGroup(ConditionGroup.AND);
		filter.add(scopeIdCond);
		filter.add(scopeTypeCond);

		// A start limit keeps schedules whose limit end is null or passes the given date test
		// against it.
		if (limitStartDate != null) {
			ConditionImpl startDateCondDateExists = new ConditionImpl(
					new ToDate(limitStartDate), Condition.LE,
					DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_END_DATETIME);
			Condition startDateCondDateNull = new IsNull2(
					DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_END_DATETIME);
			ConditionGroup startDateConds = new ConditionGroup(ConditionGroup.OR);
			startDateConds.add(startDateCondDateExists);
			startDateConds.add(startDateCondDateNull);
			filter.add(startDateConds);
		}

		// An end limit keeps schedules whose limit start is null or passes the given date test
		// against it.
		if (limitEndDate != null) {
			ConditionImpl endDateCondDateExists = new ConditionImpl(
					new ToDate(limitEndDate), Condition.GE,
					DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_START_DATETIME);

			Condition startDateCondDateNull = new IsNull2(
					DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_START_DATETIME);
			ConditionGroup startDateConds = new ConditionGroup(ConditionGroup.OR);
			startDateConds.add(endDateCondDateExists);
			startDateConds.add(startDateCondDateNull);
			filter.add(startDateConds);
		}

		// Start and end limits apply to the joined schedule columns; null leaves that side open.
		return getTimePeriods(filter, diff, mainClientEntityType,
				mainClientEntityID, secondaryClientEntityType,
				secondaryClientEntityID);

	}

	/**
	 * Retrieve all the time schedule description and details for a specified
	 * entity, using diff<br>
	 * as the number of seconds to add to the server's time in order to get the
	 * client's time.<br>
	 * The descriptions and details include the clients which the user might
	 * choose for a<br>
	 * time scheduele<br>
	 * Return a TimePeriodRs for all time schedules that are related to the
	 * input entity and belong<br>
	 * or are related to the input clients
	 * 
	 * @param scopeEntityTypeId
	 *            scope entity type id
	 * @param scopeEntityId
	 *            scope entity id
	 * @param mainClientEntityType
	 *            client entity type id
	 * @param mainClientEntityID
	 *            client entity id
	 * @param diff
	 *            time difference for time conversions
	 * @return one TimePeriodRs for all the time schedules that are related to
	 *         the input entity and belong or are related to a specified client
	 *         entity.
	 * @throws RemoteException
	 */
	public TMCResponse getTimePeriodsForEntity(int scopeEntityTypeId,
			int scopeEntityId, int mainClientEntityType, int mainClientEntityID,
			long diff) throws RemoteException {

		ConditionImpl scopeTypeCond = new ConditionImpl(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_TYPE_ID,
				Condition.EQ, scopeEntityTypeId);
		ConditionImpl scopeIdCond = new ConditionImpl(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_ID,
				Condition.EQ, scopeEntityId);
		ConditionGroup filter = new ConditionGroup(ConditionGroup.AND);
		filter.add(scopeIdCond);
		filter.add(scopeTypeCond);

		return getTimePeriods(filter, diff, mainClientEntityType,
				mainClientEntityID, -1, -1);
	}

	/**
	 * return the time schedule details for the given time period id and the
	 * corresponding clients
	 * 
	 * @param timePeriodId
	 *            given time period id
	 * @param diff
	 *            time difference for time conversions
	 * @return a TimePeriodRs containg information about one time schedule and
	 *         it's details for all it's relevant clients.
	 * @throws RemoteException
	 * @see SchedulerTBP#getTimePeriod(int, int, int, long)
	 */
	public TMCResponse getTimePeriod(int timePeriodId, long diff)
			throws RemoteException {

		Condition filter = new ConditionImpl(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID,
				Condition.EQ, timePeriodId);

		// -1 in all four client arguments returns the time period with all its clients.
		return getTimePeriods(filter, diff, -1, -1, -1, -1);
	}

	/**
	 * return the time schedule details for the given time period id and the
	 * corresponding clients
	 * 
	 * @param timePeriodId
	 *            given time period id
	 * @param diff
	 *            time difference for time conversions
	 * @return a TimePeriodRs containg information about one time schedule and
	 *         it's details for all it's relevant clients.
	 * @throws RemoteException
	 * @see SchedulerTBP#getTimePeriod(int, int, int, long)
	 */
	public TMCResponse getTimePeriod(int timePeriodId, int mainClientEntityType,
			int mainClientEntityID, long diff) throws RemoteException {

		Condition filter = new ConditionImpl(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID,
				Condition.EQ, timePeriodId);

		// Only clients of the given main type and id are returned; a -1 id matches any id of that
		// type.
		return getTimePeriods(filter, diff, mainClientEntityType,
				mainClientEntityID, -1, -1);
	}

	/**
	 * Retrieve all the time schedule description and details for a specified
	 * Scope entity, using diff<br>
	 * as the number of seconds to add to the server's time in order to get the
	 * client's time.<br>
	 * The descriptions and details include the clients which the user might
	 * choose for a<br>
	 * time scheduele<br>
	 * Return a TimePeriodRs for all time schedules that are related to the
	 * input entity and belong<br>
	 * or are related to the input clients
	 * 
	 * @param filter
	 *            where clause
	 * @param diff
	 *            time difference for time conversions
	 * @return a TimePeriodRs containg information about one time schedule and
	 *         it's details for all it's relevant clients.
	 * @throws RemoteException
	 * @see SchedulerTBP#getTimePeriod(int, int, int, long)
	 */
	private TMCResponse getTimePeriods(Condition filter, long diff,
			int mainClientEntityType, int mainClientEntityID,
			int secondaryClientEntityType, int secondaryClientEntity)
			throws RemoteException {

		TMCResponse rslt = null;

		QueryExecutor executer = null;
		SelectQuery select = null;
		DbContext managCtx = null;
		Connection conn = null;

		try {
			managCtx = TMCUtil.getManagementDbContext();
			conn = DSUtil.getConnection(managCtx);

			select = DatabaseQueryFactory.createSelect(managCtx.getDbType());
			// DISTINCT removes duplicate time period rows caused by the client join below when a
			// time period has several matching clients.
			select.setDistinct(true);
			select
					.addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID);
			select
					.addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_NAME);
			select
					.addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_DESC);
			select
					.addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_ID);
			select
					.addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_TYPE_ID);
			select
					.addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_CMDB_ID);
			select
					.addField(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_START_DATETIME);
			select
					.addField(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_END_DATETIME);
			select
					.addField(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_ID);

			Join eventSchedJoin = new Join(
					DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID,
					DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_ID, Join.INNER_JOIN);
			// Schedules are joined on their containing entity id, and the entity type 28 condition
			// below keeps only schedules of global time periods.
			select.addJoin(eventSchedJoin);

			// only schedules of global time periods (entity type 28)
			select
					.addCondition(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_TYPE_ID,
							Condition.EQ,
							28);
			select.addCondition(filter);
			// The client table is joined only when a main client type is given; the secondary
			// filters are checked only in that case.
			if ((mainClientEntityType != -1)) {
				select
						.addJoin(new Join(
								DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID,
								DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID));
				select
						.addCondition(
								DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID,
								Condition.EQ, mainClientEntityType);

				if (mainClientEntityID != -1)
					select
							.addCondition(
									DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID,
									Condition.EQ,
									mainClientEntityID);

				if (secondaryClientEntityType != -1) {
					select
							.addCondition(
									DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID_2,
									Condition.EQ,
									secondaryClientEntityType);

				}
				if (secondaryClientEntity != -1) {
					select
							.addCondition(
									DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID_2,
									Condition.EQ,
									secondaryClientEntity);
				}
			}

			executer = QueryExecutorFactory.create(managCtx, conn, select);

			ResultSet timePeriodRSdb = executer.executeAndGetResultSet();

			TimePeriodRs timePeriodRs = null;

			// Each time period row causes one more time unit query and one more client query, so
			// the cost grows with the number of time periods.
			timePeriodRs = buildTimePeriodRs(managCtx, conn, timePeriodRSdb,
					diff, mainClientEntityType, mainClientEntityID,
					secondaryClientEntityType, secondaryClientEntity);

			rslt = new TMCResponseSuccess(timePeriodRs);

		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
			// A missing connection gives failure code -2 and a scrolling failure gives -1; other
			// errors carry the exception itself.
			String msg = "cannot get connection";
			_category.warn(msg, e);
			rslt = new TMCResponseFailure(-2L, msg + e.toString());
		} catch (SlmRsNoRecordException e) {
			String msg = "internal failure while scrolling a result set";
			_category.error(msg, e);
			rslt = new TMCResponseFailure(-1L, msg + e.toString());
		} catch (SQLException e) {
			_category.error("Error in getTimePeriods for entity Id using filter:"
					+ filter.toOracle(new StringBuffer(40)).toString(), e);
			rslt = new TMCResponseFailure(e, "Can't create result set: "
					+ e.getMessage());
		} catch (Throwable e) {
			_category.error("Error in getTimePeriods for entity Id using filter:"
					+ filter.toOracle(new StringBuffer(40)).toString(), e);
			rslt = new TMCResponseFailure(e, "failed due to an unexpected exception "
					+ e.getClass().getName() + ":" + e.getMessage());
		} finally {

			// cleans for the sql objects.
			DSUtil.recycle(select);
			// The connection is released in finally on every path, including the failure responses
			// built above.
			DSUtil.releaseConnection(managCtx, conn);
			DSUtil.recycle(executer);
		}

		return rslt;

	}

	/**
	 * Build a TimePeriodRs with all the time periods defined in the passed
	 * result set.
	 * 
	 * @param mngCtx
	 *            management DB context for running this query
	 * @param conn
	 *            a connection for this query
	 * @param timePeriodRSdb
	 *            with description of all the time periods and clients
	 * @param diff
	 *            time difference for time conversions
	 * @param mainClientEntityType
	 *            a type for filtering time periods assosiations to clients.
	 * @param mainClientEntityID
	 *            a type for filtering time periods assosiations to clients.
	 * @param secondaryClientEntityType
	 *            a type for filtering time periods assosiations to clients.
	 * @param secondaryClientEntity
	 *            id for filtering time periods assosiations to clients.
	 * @return a TimePeriodRs with all the time periods, time units and
	 *         clients from the passed result set.
	 */
	private TimePeriodRs buildTimePeriodRs(DbContext mngCtx, Connection conn,
			ResultSet timePeriodRSdb, long diff, int mainClientEntityType,
			int mainClientEntityID, int secondaryClientEntityType,
			int secondaryClientEntity) throws SQLException,
			SlmRsNoRecordException {

		QueryExecutor executer2 = null;
		SelectQuery select = null;
		// time Schedule Rs to hold schedules descriptions
		TimePeriodRs timePeriodRs = new TimePeriodRs();

		try {
			// select for getting the time unit details
			select = DatabaseQueryFactory.createSelect("TIME_UNITS");
			select
					.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_ID);
			select
					.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_TIME_UNIT_TYPE_ID);
			select
					.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_START_DATE);
			select
					.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_SPECIFIC_VALUE);
			select
					.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_OFFSET_IN_SEC);
			select
					.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_DURATION_IN_SEC);
			select
					.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_FREQUENCY);
			select
					.addCondition(
							DBScheme.MngObj.TIME_UNITS_cols.TU_TIME_SCHEDULE_ID,
							Condition.EQ, new BoundParameter("SCH_ID"));

			// executer for getting the time unit details for every time
			// period,provides the sch_id to the select.
			Vector params = new Vector(1);
			// A single slot is reserved for the schedule id and overwritten for each time period
			// row.
			params.add(0, null);

			executer2 = QueryExecutorFactory.create(mngCtx, conn, select);

			boolean hasTimePeriods = false;

			while (timePeriodRSdb.next()) {
				hasTimePeriods = true;
				// The record must be added before the time units and clients are set, since those
				// setters apply to the current record.
				timePeriodRs.addRecord(timePeriodRSdb, diff);
				// The bound SCH_ID comes from the current time period row, so each executor run
				// reads only that schedule's units.
				params.set(0, new Integer(timePeriodRSdb
						.getInt("SCH_ID")));
				ResultSet timeRSdb = executer2.executeAndGetResultSet(params
						.elements());
				TimeUnitRs timeRs = new TimeUnitRs();
				while (timeRSdb.next()) {
					timeRs.newRecord();
					timeRs
							.setTimeUnitId(new Integer(
									timeRSdb
											.getInt("TU_ID")));
					timeRs
							.setTypeId(new Integer(
									timeRSdb
											.getInt("TU_TIME_UNIT_TYPE_ID")));
					timeRs
							.setSecDuration(new Long(
									timeRSdb
											.getLong("TU_DURATION_IN_SEC")));
					timeRs
							.setSecOffset(new Long(
									timeRSdb
											.getLong("TU_OFFSET_IN_SEC")));
					timeRs
							.setSpecificValue(new Integer(
									timeRSdb
											.getInt("TU_SPECIFIC_VALUE")));
					// set the start date only for the once type (ONCE).
					if (timeRs.getTypeId().intValue() == ScheduleConstants.TimeUnits.ONCE)
						timeRs
								.setStartDate(ScheduleUtil
										.toClientTime(
												timeRSdb
														.getTimestamp("TU_START_DATE"),
												diff));
				}
				// change the dates of the time units just read to client's
				// time
				TimeUnitRs newTimeUnitRs = ScheduleUtil.toClientTime(timeRs,
						diff);

				// add the time units to the current schedule object
				timePeriodRs.setTimeUnitRs(newTimeUnitRs);

				// add time schedules clients stuff
				addClientsFromDb(timePeriodRs, mngCtx, conn,
						mainClientEntityType, mainClientEntityID,
						secondaryClientEntityType, secondaryClientEntity);
			}

		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(executer2);
		}

		return timePeriodRs;
	}

	/*
	 * ================================================================================================================
	 * Scheduler Engine Methods ================================================================================================================
	 */

	public boolean deleteOldTimePeriods(List eventProfileIds)
			throws RemoteException, SQLException, SlmRsNoRecordException {

		boolean rollback = false;

		Connection managConnTxn = null;
		DbContext managCtx = null;
		boolean needRollback = true;
		
		try {
			managCtx = TMCUtil.getManagementDbContext();
			managConnTxn = DSUtil
					.getConnectionTransaction(managCtx);

			QueryExecutor executer = null;

			// Only time periods whose scope type is 1 and whose scope id is one of the given
			// profile ids are removed.
			ConditionImpl scopeTypeProfile22 = new ConditionImpl(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_TYPE_ID,
				Condition.EQ, 1L);
	
			In scopeIdProfiles22 = new In(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_ID, new Vector(
						eventProfileIds));
	
			ConditionGroup timePeriodScopeFilter = new ConditionGroup(ConditionGroup.AND);
			timePeriodScopeFilter.add(scopeTypeProfile22);
			timePeriodScopeFilter.add(scopeIdProfiles22);
	
			// Delete the TIME_UNITS raws for all the GLB_TIME_PERIODS with
			// entity_id IN (eventProfileIds) and entity_type_id = 1.
			SelectQuery selectScheulesIdsToDelete = DatabaseQueryFactory.createSelect();
			// Listing both tables with the join in the conditions selects the schedule ids of
			// entity type 28 that belong to the time periods being removed.
			selectScheulesIdsToDelete.addTable("TIME_SCHEDULES");
			selectScheulesIdsToDelete.addTable("GLB_TIME_PERIODS");
			selectScheulesIdsToDelete
					.addField(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_ID);
	
			selectScheulesIdsToDelete
					.addCondition(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_ID,
							Condition.EQ,
							DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID);
			selectScheulesIdsToDelete.addCondition(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_TYPE_ID,
				Condition.EQ, 28);
	
			selectScheulesIdsToDelete.addCondition(timePeriodScopeFilter);
	
			// Delete the TIME_UNITS.
			DeleteQuery deleteFromTimeUnits = DatabaseQueryFactory.createDelete("TIME_UNITS");
			// Time units go first, while their schedules still exist to match through the
			// subselect.
			In timeSchedulesForDelete = new In(
					DBScheme.MngObj.TIME_UNITS_cols.TU_TIME_SCHEDULE_ID,
					selectScheulesIdsToDelete);
			deleteFromTimeUnits.addCondition(timeSchedulesForDelete);
	
			executer = QueryExecutorFactory.create(managCtx, managConnTxn,
					deleteFromTimeUnits);
			executer.execute();
			deleteFromTimeUnits.recycle();
	
			// Delete the TIME_SCHEDULES.
			SelectQuery selectTimePeriodIdsToDelete = DatabaseQueryFactory.createSelect("GLB_TIME_PERIODS");
			selectTimePeriodIdsToDelete.addField("TPE_ID");
			// The same scope filter picks the time period ids for the schedule and client deletes,
			// so all of them see the same set.
			selectTimePeriodIdsToDelete.addCondition(timePeriodScopeFilter);
	
			DeleteQuery deleteFromTimeSchedules = DatabaseQueryFactory.createDelete("TIME_SCHEDULES");
			// Schedules are deleted before the time periods they hang from, since the subselect
			// finds them by the time period ids.
			deleteFromTimeSchedules
					.addCondition(
							new In(
									DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_ID,
									selectTimePeriodIdsToDelete));
			deleteFromTimeSchedules
					.addCondition(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_TYPE_ID,
							Condition.EQ,
							28);
	
			executer = QueryExecutorFactory.create(managCtx, managConnTxn,
					deleteFromTimeSchedules);
			executer.execute();
			deleteFromTimeSchedules.recycle();
	
			// Delete the GLB_TIME_PERIOD_CLIENTS with tpc_time_period_id IN
			// (select tpe_id from GLB_TIME_PERIODS where tpe
			// scope_entity_type_id = 1 AND
			// (tpe_scope_entity_id IN (eventProfileIds eventProfileIds)) ).
			DeleteQuery deleteFromTimePeriodClients = DatabaseQueryFactory.createDelete("GLB_TIME_PERIOD_CLIENTS");
			// Clients must be deleted before GLB_TIME_PERIODS, because the subselect finds them
			// through the time period ids.
			deleteFromTimePeriodClients
					.addCondition(
							new In(
									DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID,
									selectTimePeriodIdsToDelete));
			executer = QueryExecutorFactory.create(managCtx, managConnTxn,
					deleteFromTimePeriodClients);
			executer.execute();
			deleteFromTimePeriodClients.recycle();
	
			// Delete the GLB_TIME_PERIODS with tpe_scope_entity_type_id = 1 AND
			// (tpe_scope_entity_id IN (eventProfileIds eventProfileIds)).
			DeleteQuery deleteFromTimePeriods = DatabaseQueryFactory.createDelete("GLB_TIME_PERIODS");
			// The time periods go last, after everything that points at them.
			deleteFromTimePeriods.addCondition(timePeriodScopeFilter);
			executer = QueryExecutorFactory.create(managCtx, managConnTxn,
					deleteFromTimePeriods);
			executer.execute();
			deleteFromTimePeriods.recycle();

			needRollback = false;
			return true;
		}

		catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
			String msg = "failed to get a connection for insertTimePeriod. Action failed"
					+ e.getMessage();
			_category.warn(msg);
			needRollback = true;
			throw new SQLException(msg);
		} finally {
			// The commit happens in the finally block only when the try reached its end; any
			// exception leaves needRollback true and the work is rolled back.
			if (needRollback && managConnTxn != null) {
				try {
					managConnTxn.rollback();
				} catch (Exception ex) {
					_category.error("Error in rollback:", ex);
				}
			}
			else if (managConnTxn != null) {
				managConnTxn.commit();
			}
			if (managConnTxn != null) {
				DSUtil.releaseTransactionConnection(managCtx, managConnTxn);
			}
		}

	}

	public boolean upgradeOldTimePeriods(List eventProfileIds, int customerId)
		  throws RemoteException, SQLException, SlmRsNoRecordException, Exception {

		boolean needRollback = true;
		
		Connection managConn = null;
		DbContext managCtx = null;

		try {
			managCtx = TMCUtil.getManagementDbContext();
			managConn = DSUtil
					.getConnectionTransaction(managCtx);

			TMCResponse resp = null;

			try {

				// get all time periods of the given profiles that have a
				// scope entity type = 1
				ConditionImpl scopeTypeCond = new ConditionImpl(
					DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_TYPE_ID,
					Condition.EQ, 1l);
	
				In scopeIdIn = new In(
					DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_ID,
					new Vector(eventProfileIds));
	
				ConditionGroup filter = new ConditionGroup(ConditionGroup.AND);
				filter.add(scopeTypeCond);
				filter.add(scopeIdIn);
	
				// The old time periods are read with a diff of 0, so their dates stay in server
				// time and are written back as they are read.
				resp = getTimePeriods(filter, 0l, -1, -1, -1, -1);
			} catch (Exception e) {
				_category
						.debug(
                                "Excpetion thrown while getting event schedule data for upgrade (from Topaz 4.5 or earlier) for customer "
                                        + customerId, e);
				throw e;
			}

			// A failed read ends the upgrade with false; nothing was written yet, and the finally
			// block rolls back the empty transaction.
			if (resp.isFailure()) {
				String failureDesc = ((TMCResponseFailure) resp)
						.getDescription();
				_category
						.debug(
                                "Failed getting event schedule data from Topaz 4.5 or earlier for customer "
                                        + customerId
                                        + ". Failure desc = "
                                        + failureDesc);
				return false;
			}

			TimePeriodRs tp4upgrade = (TimePeriodRs) resp.getRetVal();
			// The cursor is moved to the first record so the loop covers every old time period.
			tp4upgrade.first();

			while (!tp4upgrade.eof()) {
				// save data from tp4upgrade to new variables
				int eventID = tp4upgrade.getID();
				String eventName = tp4upgrade.getName();
				String eventDesc = tp4upgrade.getDesc();
				int eventProfileId = tp4upgrade.getScopeEntityId();
				TimeUnitRs eventTimeUnitRs = tp4upgrade.getTimeUnitRs();
				Date eventScheduleLimitEnd = tp4upgrade.getScheduleLimitEnd();
				Date eventScheduleLimitStart = tp4upgrade.getScheduleLimitStart();

				// Each flag is true only when the old time period has at least one client of that
				// type (24 for the alert flag, 25 for the agent flag).
				Boolean alertFlag = Boolean.FALSE;
				Boolean agentFlag = Boolean.FALSE;
				Collection alertDefClients = tp4upgrade.getClientsByType(
                        24, -1);
				Collection agentClients = tp4upgrade.getClientsByType(
                        25, -1);

				if (null != alertDefClients && alertDefClients.size() > 0) {
					alertFlag = Boolean.TRUE;
				}
				if (null != agentClients && agentClients.size() > 0) {
					agentFlag = Boolean.TRUE;
				}

				
			    TimePeriodRs tpAfterUpgrade = new TimePeriodRs();
				tpAfterUpgrade.newRecord();
				tpAfterUpgrade.setName(eventName);
				tpAfterUpgrade.setDesc(eventDesc);
				// The new record takes scope type 23 and the customer id as scope, while the old
				// profile id is kept through the profile client flags.
				tpAfterUpgrade.setScopeType(new Integer(23));
				tpAfterUpgrade.setScopeEntityId(new Integer(customerId));
				tpAfterUpgrade.setProfileClientAlertFlag(eventProfileId,
					alertFlag);
				tpAfterUpgrade.setProfileClientAgentFlag(eventProfileId,
					agentFlag);
				tpAfterUpgrade.setScheduleLimitStart(eventScheduleLimitStart);
				tpAfterUpgrade.setScheduleLimitEnd(eventScheduleLimitEnd);
				tpAfterUpgrade.setTimeUnitRs(eventTimeUnitRs);

                // All inserts share one transaction, so a failure on any record rolls back every
                // record written before it.
                try {
                    insertTimePeriodNoCommit(tpAfterUpgrade, 0, managConn,
                        managCtx);
                } catch (Exception e) {
                    _category.debug(
                            "could not insert new upgraded event data. originalEventIdToUpgrade="
                                    + eventID + " ; profileId="
                                    + Integer.toString(eventProfileId), e);
                    needRollback = true;
                    throw e;
                }
                tp4upgrade.next();
                // The connection timeout is reset after each record so a long upgrade is not cut
                // off between inserts.
                DSUtil.resetTimeout(managCtx, managConn);
            }
            // Reaching this point means every record was inserted; the finally block commits.
            needRollback = false;
            return true;
        }catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            String msg = "failed to get a connection for insertTimePeriod. Action failed"
					+ e.getMessage();
			_category.error(msg);

			throw new SQLException(msg);
		}

		finally{
            if (needRollback && managConn != null) {
                try {
                    managConn.rollback();
                } catch (Exception ex) {
                    _category.error("Error in rollback:", ex);
                }
            }else if (managConn != null){
                managConn.commit();
            }
            if (managConn != null)
		    {
				DSUtil.releaseTransactionConnection(managCtx, managConn);
			}
		}
	}

	private int insertTimePeriodNoCommit(TimePeriodRs timePeriodRs, long diff,
			Connection managConn, DbContext managCtx) throws RemoteException,
			SQLException, SlmRsNoRecordException {

		QueryExecutor executer = null;
		InsertQuery insert = DatabaseQueryFactory.createInsert("GLB_TIME_PERIODS");
		int timePeriodId = -1;
		PreparedStatement query = null;
		
		try{
            query = managConn
                    .prepareStatement(
                            "INSERT into GLB_TIME_PERIODS (TPE_NAME, TPE_DESC, TPE_SCOPE_ENTITY_ID, TPE_SCOPE_ENTITY_TYPE_ID, TPE_CMDB_ID)  "
					                              + "values (?, ?, ?, ?, ?)");
			query.setString(1, timePeriodRs.getName());
            query.setString(2, timePeriodRs.getDesc());
            query.setInt(3, timePeriodRs.getScopeEntityId());
            query.setInt(4, timePeriodRs.getScopeType());
            query.setBytes(5, timePeriodRs.getScheduleCmdbId());
            // The table name is lowercased before it is handed to the sequence name lookup.
            timePeriodId = executeAndGetNewId(query, managCtx , managConn,
					"GLB_TIME_PERIODS".toLowerCase());

            // The schedule is inserted with entity type 28 under the new time period id, which is
            // how every reader of this class finds the schedules of global time periods.
            insertSchedule(timePeriodId, 28,
                    managCtx, managConn, diff, timePeriodRs);
			
            Iterator clients = timePeriodRs.getClients().iterator();
			
            // Each client inserts itself and its properties on the same connection, so everything
            // commits or rolls back together.
            while (clients.hasNext()) {
                TimePeriodClient client = (TimePeriodClient) clients.next();
                client.insertToDB(timePeriodId, managCtx, managConn,
                    _category);
            }

		}finally{
			insert.recycle();
			DSUtil.recycle(executer);
			DSUtil.closeNoException(query);
		}
		
		return timePeriodId;

	}
	
	private int executeAndGetNewId(PreparedStatement query, DbContext dbCtx,
			Connection conn, String tableName) throws SQLException {

		int retId = 0;

		QueryExecutor executor = null;
		SelectQuery getIdQuery = null;
		ResultSet RS = null;

        // execute the query (insert query - the process is different for
		// oracle)

		query.execute();

        // get the inserted instance id

		getIdQuery = DatabaseQueryFactory.createSelect();
        // get the query according to the database product

		switch (dbCtx.getDbType()) {
		// 100 is handled by reading the current value of the table's sequence; 200, 250 and 400
		// read @@IDENTITY, 300 LAST_INSERT_ID(). Both only give the right id on the connection that ran the insert.
		case 100:
            String seqName = OracleSequenceHelper.getSequenceName(tableName);
            getIdQuery.setSql("select " + seqName + ".currVal NEWID from dual");
			break;
		case 200:
		case 250:
		case 400:
            getIdQuery.setSql("select @@IDENTITY as NEWID");
			break;
		case 300:
            getIdQuery.setSql("select LAST_INSERT_ID() as NEWID");
			break;
		// Any other database type throws, after the insert has already run on the caller's
		// transaction.
		default:
            throw new IllegalArgumentException("Unrecognized Database product (DbType="
					+ dbCtx.getDbType() + ")");
		}

        // execute an execute and get new ID

		executor = QueryExecutorFactory.create(dbCtx, conn, getIdQuery);
		RS = executor.executeAndGetResultSet();
		// The single row of the id query is read without checking next's result.
		RS.next();
		retId = RS.getInt("NEWID");
		
		getIdQuery.recycle();

		return retId;
	}

	/**
	 * Inserts the given time period in its own transaction and notifies the
	 * schedule change mediator.
	 * 
	 */
	public int insertTimePeriod(TimePeriodRs timePeriodRs, long diff)
			throws RemoteException, SQLException, SlmRsNoRecordException {
		
		// The cache refresh runs before the insert and its own connection, so it reads the
		// profiles' status as it stands before this time period is stored.
		updateCache(timePeriodRs);
		Connection managConn = null;
		DbContext managCtx = null;
	
		boolean rollback = false;
		int returnValue = -1;
		
		try {
			managCtx = TMCUtil.getManagementDbContext();

            // open a connection from the management database

			managConn = DSUtil
					.getConnectionTransaction(managCtx);

			int timePeriodId = insertTimePeriodNoCommit(timePeriodRs, diff,
					managConn, managCtx);
			managConn.commit();

			returnValue = timePeriodId;

			// The mediator is told only after the commit; if the commit throws, the exception
			// skips this call and the rollback in the finally block runs.
			ScheduleChangeMediator.getInstance().afterTimePeriodInserted(timePeriodRs);
		} catch (SQLException e) {
			_category.error("Error in insertTimePeriod:", e);
			rollback = true;
			throw e;
		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {

			String msg = "failed to get a connection for insertTimePeriod. Action failed"
					+ e.getMessage();
			_category.debug(msg);

			throw new SQLException(msg);
		} catch (SlmRsNoRecordException e) {
			_category.debug("failed to work with TimePeriodRs", e);
			rollback = true;
			throw e;
		} finally {
			if (rollback && managConn != null) {
				try {
					managConn.rollback();
				} catch (Exception ex) {
					_category.error("Error in rollback:", ex);
				}
			}
			if (managConn != null) {
				DSUtil.releaseTransactionConnection(managCtx, managConn);
			}

		}

		return returnValue;

	}
	
	/**
	 * Save changes in schedule pattern and durations, plus addition and
	 * deletion of clients.<br>
	 * 
	 * @param updatedTimePeriodRs
	 *            the TimePeriodRs this function
	 *            tries to update
	 * @param addedClients
	 *            a list of TimePeriodClient objects representing time period
	 *            clients that have been added.
	 * @param removedClients
	 *            a list of TimePeriodClient objects representing time period
	 *            clients that have been removed.
	 * @param diff
	 *            the diffrenece for time calculations.
	 * @return TRUE only if update has succeeded
	 * @throws RemoteException
	 */
	public boolean updateTimePeriod(TimePeriodRs updatedTimePeriodRs,
			ArrayList addedClients, ArrayList removedClients, long diff)
			throws RemoteException {

		try {
			// The cache refresh runs before any read or write, and a failure to read the clients
			// ends the update with a RemoteException before a connection is opened.
			updateCache(updatedTimePeriodRs);
		}
		catch (SlmRsNoRecordException e) {
			throw new RemoteException("Can not update the cache",e);
		}
		
		Connection managConn = null;
		DbContext managCtx = null;
		QueryExecutor executer = null;
		TMCResponse getTPresp = null;
		TimePeriodRs originalTimePeriodWithProfileClients = null;
		int timePeriodID = 0;
		
		try {
			try {
				timePeriodID = updatedTimePeriodRs.getEventID();
			} catch (SlmRsNoRecordException slme) {
				_category.warn("Failed to update time period (SlmRsNoRecordException exception thrown). Root cause"
						+ slme.toString());
				throw new RemoteException(
						"Failed to update time period (SlmRsNoRecordException exception thrown). Root cause"
								+ slme.toString());
			}

			// get the original time period with its profile clients
			getTPresp = getTimePeriod(timePeriodID, 1,
					-1, 0L);
			if (getTPresp.isFailure()) {
				_category
						.warn("Failed to get data of a time period before updating it."
								+ "The downtime scheduling engine might stay in downtime for this profile X entity combination, "
								+ "if it is already in downtime and the delete operation was intended to stop this downtime. Root cause:"
								+ getTPresp.toString());
				return false;
			}

			originalTimePeriodWithProfileClients = (TimePeriodRs) getTPresp.getRetVal();
			// An empty result is turned into null so the client merging below treats it as a time
			// period without original clients.
			if (null != originalTimePeriodWithProfileClients && originalTimePeriodWithProfileClients.eof()) {
				// Set returned object to null if it doesn't contain any data
				originalTimePeriodWithProfileClients = null;
			}
		} catch (RemoteException re) {
			_category.warn("Failed to update time period (RemoteException exception thrown). Root cause"
					+ re.toString());
			throw re;
		}

		try {

			// open a connection from the management database
			managCtx = TMCUtil.getManagementDbContext();

			managConn = DSUtil
					.getConnectionTransaction(managCtx);

			// get the event schedule id
			int timePeriodId = updatedTimePeriodRs.getID();
			int schedId = getEntityScheduleId(managCtx, 28, 
					timePeriodId, managConn);

			if (-1 == schedId) {
				_category
						.debug("conuldn't find entity with time period ID="
								+ timePeriodId);
				return false;
			}

			// update names and descriptions
			UpdateQuery update = DatabaseQueryFactory.createUpdate("GLB_TIME_PERIODS");

			update.addCondition(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID, Condition.EQ,
					timePeriodId);
			update.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_NAME,
					updatedTimePeriodRs.getName());
			update.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_DESC,
					updatedTimePeriodRs.getDesc());

			executer = QueryExecutorFactory.create(managCtx, managConn, update);
			executer.execute();
			update.recycle();

			// update the schedule and set the new limits
			updateSchedule(schedId, updatedTimePeriodRs, diff, managCtx,
					managConn);

            // update profile clients including their properties
            // prepare a map that will contain all the profiles that will be
            // effected.
            HashMap affectedClientsMap = new HashMap();

            // add all the new clients.
            Iterator iterator = addedClients.iterator();
            while (iterator.hasNext()) {

                TimePeriodClient addedClient = (TimePeriodClient) iterator
                                                                  .next();
                affectedClientsMap.put(addedClient.getUniqueClientID(),
                        addedClient);

            }

            // add all the removed clients.
            iterator = removedClients.iterator();
            while (iterator.hasNext()) {

                TimePeriodClient removedClient = (TimePeriodClient) iterator
                                                                       .next();

                affectedClientsMap.put(removedClient.getUniqueClientID(),
                        removedClient);
            }

            // add all the profiles that were effected.
            ArrayList origClients = new ArrayList();
            // A failure to read the original clients is ignored, so the update goes on with only
            // the added and removed clients.
            try {
                if (null != originalTimePeriodWithProfileClients) {
                    iterator = originalTimePeriodWithProfileClients.getClients()
                            .iterator();
                    while (iterator.hasNext()) {

                        TimePeriodClient originalClient = (TimePeriodClient) iterator
                                                                              .next();

                        affectedClientsMap.put(originalClient
                                .getUniqueClientID(), originalClient);
                        origClients.add(originalClient);
                    }
                }
			} catch (SlmRsNoRecordException smre) {
			}
			// make delicate adjustments in updated clients
			updateProfileClients(timePeriodId, updatedTimePeriodRs, origClients,
					addedClients, removedClients, managCtx, managConn);
			
			managConn.commit();

		    // The mediator gets every client that was added, removed or on the time period before
		    // the update, keyed by unique client id so a client in more than one list is passed
		    // once.
		    ScheduleChangeMediator.getInstance().afterTimePeriodUpdated(updatedTimePeriodRs, affectedClientsMap.values());
		} catch (Exception e) {
			_category.error("Error in updateEvent. RS="
					+ updatedTimePeriodRs, e);
			try {
				if (managConn != null) {
					managConn.rollback();
				}
			} catch (Exception ex) {
				_category.error("Error in rollback:", ex);
			}
			return false;
		} finally {
			try {
				if (managConn != null) {
					DSUtil.releaseTransactionConnection(managCtx, managConn);
				}
				DSUtil.recycle(executer);
			} catch (Exception e) {
				_category.error("Error in finally clause:", e);
			}
		}
		return true;
	}

	public boolean deleteTimePeriod(int timePeriodId)
			throws RemoteException, SQLException {

		Connection managConn = null;
		DbContext ManagCtx = null;
		QueryExecutor executer = null;
		boolean retVal;
		try {
            // get the event data before it's deleted from the database.
            TMCResponse getTPresp = getTimePeriod(timePeriodId, 0L);

            // open a connection from the management database
            ManagCtx = TMCUtil.getManagementDbContext();

            managConn = DSUtil
                    .getConnectionTransaction(ManagCtx);

            int schedId = getEntityScheduleId(ManagCtx, 28,
                    timePeriodId, managConn);

            // delete the schedule only if one exists.
            if (schedId != -1) {
                // A time period without a schedule row is still deleted; only its schedule and
                // units are skipped.
                deleteSchedule(ManagCtx, schedId, managConn);
            }

            // Clients and their properties go before the time period row itself.
            deleteAllClients(ManagCtx, timePeriodId, managConn);

            // Execute the (delete query) and delete the downtime
            DeleteQuery delete = DatabaseQueryFactory.createDelete("GLB_TIME_PERIODS");
			delete.addCondition(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID, Condition.EQ,
					timePeriodId);
			executer = QueryExecutorFactory.create(ManagCtx, managConn, delete);
			executer.execute();
            // The return value tells whether a GLB_TIME_PERIODS row existed; the commit runs
            // either way.
            if (executer.getRowsAffected() > 0) {
                retVal = true;
            } else {
                retVal = false;
            }
            delete.recycle();
			managConn.commit();

            if (getTPresp.isFailure()) {
                _category
                        .warn("Failed to get data of a time period before deleting it."
                                + "The downtime scheduling engine might stay in downtime for this profile X entity combination, "
                                + "if it is already in downtime and the delete operation was intended to stop this downtime. Root cause:"
                                + getTPresp.toString());
            }
            else {
            	// The time period read before the delete is what the mediator gets, since after
            	// the commit its rows and clients are gone from the database.
            	ScheduleChangeMediator.getInstance().afterTimePeriodDelete((TimePeriodRs)getTPresp.getRetVal());
            }
		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
			throw new SQLException(
					"Failed to get a connection in deleteTimePeriod"
							+ e.toString());
		} catch (SQLException e) {
			_category.error("Error in deleteTimePeriod:", e);
			try {
				if (managConn != null) {
					managConn.rollback();
				}
			} catch (Exception ex) {
				_category.error("Error in rollback:", ex);
			}
			throw e;
		} finally {
			if (managConn != null) {
				DSUtil.releaseTransactionConnection(ManagCtx, managConn);
			}
			DSUtil.recycle(executer);
		}
		return retVal;

	}

	private int getEntityScheduleId(DbContext ManagCtx, int entityType,
			int entityId, Connection managConn) throws SQLException {

		QueryExecutor executer = null;
		SelectQuery select = DatabaseQueryFactory.createSelect("TIME_SCHEDULES");
		int schedId;

		try {
			select
					.addField(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_ID);
			select
					.addCondition(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_TYPE_ID,
							Condition.EQ, entityType);
			select
					.addCondition(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_ID,
							Condition.EQ, entityId);

			executer = QueryExecutorFactory.create(ManagCtx, managConn, select);
			ResultSet schedRSdb = executer.executeAndGetResultSet();

			// Returns -1 when no schedule exists for the entity, and the first row's SCH_ID
			// otherwise; callers check for -1.
			if (!schedRSdb.next()) {
				schedId = -1;
			} else {
				// get the event schedule id
				schedId = schedRSdb.getInt(1);
			}

		} catch (SQLException e) {
			_category.error("Error in getEntityScheduleId:", e);
			throw e;
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(executer);
		}
		return schedId;
	}

    public boolean updateSchedule(TimePeriodRs timePeriodRs, long timeDiff)
			throws SQLException, SlmRsNoRecordException, RemoteException {

		Connection conn = null;
		DbContext mngCtx = null;

		// msg is changed before each step so the log and the thrown SQLException say which step
		// failed.
		String msg = "cannot get management database context";

		try {
            mngCtx = TMCUtil.getManagementDbContext();

			msg = "cannot get connection to management database";

			conn = DSUtil.getConnectionTransaction(mngCtx);

			msg = "cannot get entity schedule ID";

			// get the schedule details for the given time period
			// (tpe_id = timePeriodId)
            int schedId = getEntityScheduleId(mngCtx,
                    28, timePeriodRs.getID(), conn);

			if (-1 != schedId) {
                // The work runs on a transaction connection, committed here; the finally block releases it.
                updateSchedule(schedId, timePeriodRs, timeDiff, mngCtx, conn);
                conn.commit();

				return true;
			} else {
				return false;
			}
		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
			_category.error(msg);
			throw new SQLException(msg + e.getMessage());
		} catch (SQLException e) {
			_category.error(msg, e);
			throw e;
		} finally {
			if (null != conn) {
				DSUtil.releaseTransactionConnection(mngCtx,
						conn);
			}
		}
	}

    private void updateSchedule(int schedId, TimePeriodRs event, long timeDiff,
			DbContext mngCtx, Connection mngConn) throws SQLException,
			SlmRsNoRecordException {

		UpdateQuery update = DatabaseQueryFactory.createUpdate("TIME_SCHEDULES");
		QueryExecutor executer = null;
		String msg = "could not delete schedules in updateSchedule for event ";
		try {
			update.addCondition(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_ID, Condition.EQ,
					schedId);
			// The limit dates are moved from client time to server time with timeDiff before they
			// are stored.
			update
					.addFieldValue(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_START_DATETIME,
							ScheduleUtil.toServerTime(event
									.getScheduleLimitStart(), timeDiff));
			update
					.addFieldValue(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_END_DATETIME,
							ScheduleUtil.toServerTime(event
									.getScheduleLimitEnd(), timeDiff));

			executer = QueryExecutorFactory.create(mngCtx, mngConn, update);
			executer.execute();

			// delete the time units of the schedule
			msg = "Could not delete time units in updateScheduleData for event ";
			// The time units are replaced as a whole: all units of the schedule are deleted and
			// the current ones inserted, so units removed by the user disappear.
			deleteTimeUnits(mngCtx, schedId, mngConn);

			msg = "Could not insert new time units in updateScheduleData for event ";

			// Insert the new time units
			TimeUnitRs timeUnitRs = event.getTimeUnitRs();

			insertTimeUnits(mngCtx, schedId, timeUnitRs, mngConn, timeDiff);

		} catch (SQLException e) {
			_category.error(msg + event.getName(), e);
			throw e;
		} finally {
			DSUtil.recycle(executer);
		}
	}

	public int insertSchedule(int containingEntityId,
			int containingEntityTypeId, DbContext mngCtx, Connection managConn,
			long timeDiff, TimePeriodRs timePeriodRs)
			throws SlmRsNoRecordException, SQLException {

		InsertQuery insert = DatabaseQueryFactory.createInsert("TIME_SCHEDULES");
		QueryExecutor executer = null;
		int schedId;

		try{
			insert
					.addFieldValue(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_ID,
							containingEntityId);

            insert
                    .addFieldValue(
                            DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_TYPE_ID,
                            containingEntityTypeId);

			// Both limit dates are stored in server time, converted back from client time with
			// timeDiff.
			insert
					.addFieldValue(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_START_DATETIME,
							ScheduleUtil.toServerTime(timePeriodRs
									.getScheduleLimitStart(), timeDiff));

			insert
					.addFieldValue(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_END_DATETIME,
							ScheduleUtil.toServerTime(timePeriodRs
									.getScheduleLimitEnd(), timeDiff));

			executer = QueryExecutorFactory.create(mngCtx, managConn, insert);
			// The new schedule id comes from the executor and links the time units inserted next.
			schedId = executer.executeAndGetNewId();

			TimeUnitRs timeUnitRs = timePeriodRs.getTimeUnitRs();

			insertTimeUnits(mngCtx, schedId, timeUnitRs, managConn, timeDiff);

		} finally {
			DSUtil.recycle(executer);
			DSUtil.recycle(insert);
		}

		return schedId;
	}

	/**
	 * Insert all the time units of the passed TimeUnitRs for the given
	 * schedule id, converted to server time.
	 * 
	 * @param scheduleId
	 *            the id of the schedule
	 * @param timeUnitRs
	 *            the time units to insert
	 * @param diff
	 *            time difference for time conversions
	 */
	private boolean insertTimeUnits(DbContext ManagCtx, int scheduleId,
			TimeUnitRs timeUnitRs, Connection managConn, long diff)
			throws SQLException, SlmRsNoRecordException {

		ResultSet RS = null;
		QueryExecutor managExecuter = null;
		InsertQuery insert = null;

		try {
			// The record set is reset so that all units are inserted even if the caller had moved
			// its cursor.
			timeUnitRs.reset();
			
			// prepare a vector to hold the bound parameters
			Vector params = new Vector(5);

			// The five bound values must be in the same order as the bound parameters added to the
			// insert below.
			for (int i = 0; i < 5; i++) {
				params.add(null);
			}

			insert = DatabaseQueryFactory.createInsert("TIME_UNITS");
			insert
					.addFieldValue(
							DBScheme.MngObj.TIME_UNITS_cols.TU_TIME_SCHEDULE_ID,
							scheduleId);

			// set the offset (spot) and duration
			insert.addFieldValue(
					DBScheme.MngObj.TIME_UNITS_cols.TU_DURATION_IN_SEC,
					new BoundParameter("TU_DURATION_IN_SEC"));
			insert.addFieldValue(DBScheme.MngObj.TIME_UNITS_cols.TU_OFFSET_IN_SEC,
					new BoundParameter("TU_OFFSET_IN_SEC"));

			insert.addFieldValue(
					DBScheme.MngObj.TIME_UNITS_cols.TU_SPECIFIC_VALUE,
					new BoundParameter("TU_SPECIFIC_VALUE"));
			insert.addFieldValue(DBScheme.MngObj.TIME_UNITS_cols.TU_START_DATE,
					new BoundParameter("TU_START_DATE"));
			insert.addFieldValue(
					DBScheme.MngObj.TIME_UNITS_cols.TU_TIME_UNIT_TYPE_ID,
					new BoundParameter("TU_TIME_UNIT_TYPE_ID"));
			insert.addFieldValue(
					DBScheme.MngObj.TIME_UNITS_cols.TU_FREQUENCY,
					new BoundParameter("TU_FREQUENCY"));
			managExecuter = QueryExecutorFactory.create(ManagCtx, managConn,
					insert);

			// Units are converted to server time once, and the converted copy is the one walked
			// below.
			TimeUnitRs newTimeUnitRs = ScheduleUtil.toServerTime(timeUnitRs,
					diff);
		    
		    // iterate throus the timeUnits and insert all the timeUnits
		    // to db
			while (newTimeUnitRs.next()) {
				// Slots 0 to 4 follow the bound parameter order: duration, offset, specific value,
				// start date, type id.
				params.set(0, newTimeUnitRs.getSecDuration());
				params.set(1, newTimeUnitRs.getSecOffset());
				params.set(2, newTimeUnitRs.getSpecificValue());
				params.set(3, newTimeUnitRs.getStartDate());
				params.set(4, newTimeUnitRs.getTypeId());
				// execute
				managExecuter.execute(params.elements());

			}

		} catch (SQLException e) {
			_category.error("Error in insertTimeUnits:", e);
			throw e;
		}

		finally {
			DSUtil.recycle(insert);
			DSUtil.recycle(managExecuter);
		}
		return true;
	}

	/**
	 * Delete all the time units associated with the passed scheduleId
	 * 
	 * @param scheduleId
	 *            the sch_id of the given schedule.
	 * @throws SQLException
	 */
	private void deleteTimeUnits(DbContext ManagCtx, int scheduleId,
			Connection managConn) throws SQLException {

		QueryExecutor managExecuter = null;
		DeleteQuery delete = DatabaseQueryFactory.createDelete("TIME_UNITS");

		try {
			delete.addCondition(DBScheme.MngObj.TIME_UNITS_cols.TU_TIME_SCHEDULE_ID,
					Condition.EQ, scheduleId);

			// Execute the (delete query) and delete the time units
			managExecuter = QueryExecutorFactory.create(ManagCtx, managConn,
					delete);
			managExecuter.execute();
		} catch (SQLException e) {
			_category.error("Error in deleteSchedule:", e);
			throw e;
		} finally {
			// cleans for the sql objects.

			DSUtil.recycle(delete);
			DSUtil.recycle(managExecuter);
		}
	}
	
	public boolean deleteSchedule(int scheduleId)
			throws RemoteException {

		Connection managConn = null;
		DbContext ManagCtx = null;

		try {
			// open a connection from the management database
			ManagCtx = TMCUtil.getManagementDbContext();

			managConn = DSUtil
					.getConnectionTransaction(ManagCtx);

			boolean res = deleteSchedule(ManagCtx, scheduleId, managConn);

			if (res) {
				managConn.commit();
				return true;
			} else {
				managConn.rollback();
				return false;
			}

		} catch (Exception e) {
			_category.error("Error in deleteSchedule:", e);						
			try {
				if (managConn != null) {
					managConn.rollback();
				}
			} catch (Exception ex) {
				_category.error("Error in rollback:", ex);						
			}
			return false;

		} finally {
			try {
				if (managConn != null) {
					DSUtil.releaseTransactionConnection(ManagCtx, managConn);
				}
			} catch (Exception e) {
				_category.error("Error in finally clause:", e);				
			}
		}
	}

	/**
	 * Delete both the given schedule and all its associated time units.
	 * 
	 * @throws SQLException
	 */
	private boolean deleteSchedule(DbContext ManagCtx, int scheduleId,
			Connection managConn) throws SQLException {

		QueryExecutor managExecuter = null;
		DeleteQuery delete = null;
		boolean retVal;
		try {
			// delete the time units and then the schedule itself
			delete = DatabaseQueryFactory.createDelete("TIME_SCHEDULES");

			// Time units are deleted before their schedule, so no unit row is left pointing at a
			// removed schedule id.
			deleteTimeUnits(ManagCtx, scheduleId, managConn);

			delete
					.addCondition(
							DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_ID,
							Condition.EQ, scheduleId);
			managExecuter = QueryExecutorFactory.create(ManagCtx, managConn,
					delete);
			managExecuter.execute();
			// The return value is false when no schedule row had that id, though the time unit
			// delete above has already run.
			if (managExecuter.getRowsAffected() > 0) {
				retVal = true;
			} else {
				retVal = false;
			}
		} finally {
			// cleans for the sql objects.
			DSUtil.recycle(managExecuter);
			DSUtil.recycle(delete);
		}
		return retVal;

	}

	
	
	/**
	 * Delete all the clients from a given time period
	 * 
	 * @throws SQLException
	 *             if fails to delete any of the clients.
	 * @returns the number of deleted clients
	 */
	private int deleteAllClients(DbContext mngCtx, int timePeriodId,
			Connection conn) throws SQLException {

		QueryExecutor exec = null;
		DeleteQuery query = null;
		DeleteQuery deleteClients = null;
		SelectQuery selectTimePeriodClientId = null;

		try {
			
			
			// getting ID of time_period (from GLB_TIME_PERIOD_CLIENTS
			// table)
			selectTimePeriodClientId = DatabaseQueryFactory.createSelect("GLB_TIME_PERIOD_CLIENTS");
			selectTimePeriodClientId
					.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_ID);
			selectTimePeriodClientId
					.addCondition(
							DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID,
							Condition.EQ, timePeriodId);

			// deleting all properties of all client ids that were fetched
			// from previous query.
			query = DatabaseQueryFactory.createDelete(
				"GLB_TIME_PERIOD_CLIENT_PROP");
			// Properties are deleted first through a subselect on this time period's client ids,
			// since after the clients are deleted those ids cannot be found.
			query
					.addCondition(
							new In(
									DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_TIME_PERIOD_CLIENT_ID,
									selectTimePeriodClientId));

			exec = QueryExecutorFactory.create(mngCtx, conn, query);

			exec.execute();

			/* delete the clients */

			deleteClients = DatabaseQueryFactory.createDelete("GLB_TIME_PERIOD_CLIENTS");
			deleteClients
					.addCondition(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID,
							Condition.EQ, timePeriodId);
			// The same executor runs the second delete, so the returned row count is that of the
			// client delete only.
			exec.setQuery(deleteClients);
			exec.execute();
			
			return exec.getRowsAffected();
		} catch (SQLException e) {
			_category.warn("failed to delete all clients for time period:"
					+ timePeriodId, e);
			throw e;
		} finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(deleteClients);
			DSUtil.recycle(query);
		}

	}

	/**
	 * delete the appropriate records for the list of clients
	 * 
	 * @param timePeriodId
	 *            time period ID to got the clients from
	 * @param deletedClients
	 *            an arrayList of TimePeriodClients to be deleted
	 * @throws SQLException
	 *             if failed to delete the clients
	 * @returns the number of deleted clients
	 */
	private int deleteClients(int timePeriodId, ArrayList deletedClients,
			DbContext mngCtx, Connection transactionConn) throws SQLException {

		// An empty or null list returns before a connection is taken, so no delete runs with an
		// empty IN list.
		if (null == deletedClients || deletedClients.size() == 0) {
			// Nothing to delete means no row was deleted.
			return 0; // if nothing to delete then nothing was deleted.
		}

		Connection singleConn = null;
		QueryExecutor exec = null;

		DeleteQuery deleteClientsProperties = null;
		DeleteQuery deleteClients = null;
		SelectQuery selectTimePeriodClientId = null;

		try {
			singleConn = DSUtil.getConnection(mngCtx);

			// getting ID of deleted clients from GLB_TIME_PERIOD_CLIENTS
			// table

			// Vector which holds all TIME_PERIOD_CLIENT_IDs that should be
			// deleteed
			Vector clientIDsToDeleteVector = new Vector(deletedClients.size());

			// - doing this in order to make a fast search
			HashSet clientsSet = new HashSet(deletedClients.size());
			Iterator iterator = deletedClients.iterator();

			// put all TimePeriodClient IDs in the set
			while (iterator.hasNext()) {
				TimePeriodClient client = (TimePeriodClient) iterator.next();
				clientsSet.add(client.getUniqueClientID());
			}

			// Select all the time period clients of the given time period.
			selectTimePeriodClientId = DatabaseQueryFactory.createSelect("GLB_TIME_PERIOD_CLIENTS");

			selectTimePeriodClientId
					.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_ID);
			selectTimePeriodClientId
					.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID);
			selectTimePeriodClientId
					.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID);
			selectTimePeriodClientId
					.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID_2);
			selectTimePeriodClientId
					.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID_2);
			selectTimePeriodClientId
					.addCondition(
							DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID,
							Condition.EQ, timePeriodId);

			exec = QueryExecutorFactory
					.create(mngCtx, singleConn, selectTimePeriodClientId);

			// The select runs on a separate pooled connection while the deletes run on the
			// caller's transaction connection, so the select sees only committed rows.
			ResultSet rs = exec.executeAndGetResultSet();
			
			// iterate throug the clients and insert the clients that
			// exist in clientsSet to the clientIDsToDelete list.
			while (rs.next()) {
				
				// get the ID of the current client
				String strClientID = rs.getString(1);

				// create a time period client for the current client
				TimePeriodClient client = new TimePeriodClient(rs.getInt(2), rs
						.getInt(3), rs.getInt(4), rs.getInt(5));

				// get the uniqueID of the current client (client+profile.
				String uniqueClientID = client.getUniqueClientID();

				// if the current client is in the delete clients set then
				// insert it into the deleted clients vector.
				if (clientsSet.contains(uniqueClientID)){
					clientIDsToDeleteVector.add(strClientID);
				}
			}

			/* delete all properties of all the clients to be removed */
			deleteClientsProperties = DatabaseQueryFactory.createDelete(
				"GLB_TIME_PERIOD_CLIENT_PROP");

			deleteClientsProperties
					.addCondition(
							new In(
									DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_TIME_PERIOD_CLIENT_ID,
									clientIDsToDeleteVector));
			
			// Properties are deleted before their clients, since they are found by the client row
			// ids.
			exec = QueryExecutorFactory.create(mngCtx, transactionConn,
					deleteClientsProperties);

			exec.execute();

			/* delete the clients */

			deleteClients = DatabaseQueryFactory.createDelete("GLB_TIME_PERIOD_CLIENTS");
			// The time period id condition keeps the delete inside this time period even though
			// the client ids were already picked from it.
			deleteClients
					.addCondition(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID,
							Condition.EQ, timePeriodId);
			deleteClients
					.addCondition(
							new In(
									DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_ID,
									clientIDsToDeleteVector));
			exec.setQuery(deleteClients);
			exec.execute();

			return exec.getRowsAffected();
		
		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException mdbe) {
			String msg = "failed to get a connection for deleting time period clients. Action failed: "
					+ mdbe.getMessage();
			_category.warn(msg);
			throw new SQLException(msg);
		} catch (SQLException e) {
			_category.warn("failed to delete some clients for time period:"
					+ timePeriodId, e);
			throw e;
		} finally {
			DSUtil.releaseConnection(mngCtx, singleConn);
			DSUtil.recycle(exec);
			DSUtil.recycle(deleteClients);
			DSUtil.recycle(deleteClientsProperties);
		}

	}

	/**
	 * add the passed client to the DB
	 * 
	 * @param timePeriodId
	 *            the corresponding time period id.
	 * @param client
	 *            the client to add to the db.
	 * @param conn
	 *            connection for this transaction
	 * @throws SQLException
	 *             if can't add the given client for any reason
	 */
	private int addClient(TimePeriodClient client, int timePeriodId,
			DbContext mngCtx, Connection conn) throws SQLException {

		// The client inserts its own row and properties and returns what insertToDB returns.
		return client.insertToDB(timePeriodId, mngCtx, conn, _category);
	}

	/**
	 * for the given time period, get all it's clients.
	 * 
	 * @param timePeriodRs
	 *            a TimePeriodRs to update wit the clients
	 * @param mngCtx
	 *            management DB context for running this query
	 * @param conn
	 *            a connection for this query
	 * @param mainClientEntityType
	 *            a type for filtering time periods assosiations to clients.
	 * @param mainClientEntityID
	 *            a type for filtering time periods assosiations to clients.
	 * @param secondaryClientEntityType
	 *            a type for filtering time periods assosiations to clients.
	 * @param secondaryClientEntity
	 *            id for filtering time periods assosiations to clients.
	 * @throws SQLException
	 *             if the clients can't be read for any reason
	 * @throws SlmRsNoRecordException
	 */
	private void addClientsFromDb(TimePeriodRs timePeriodRs, DbContext mngCtx,
			Connection conn, int mainClientEntityType, int mainClientEntityID,
			int secondaryClientEntityType, int secondaryClientEntity)
			throws SQLException, SlmRsNoRecordException {

		SelectQuery query=null;
		QueryExecutor exec = null;

		try {
			int timePeriodId = timePeriodRs.getID();
			query = DatabaseQueryFactory.createSelect("GLB_TIME_PERIOD_CLIENTS");
			query
					.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID);
			query
					.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID);
			query
					.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID_2);
			query
					.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID_2);

			query.addCondition(
					DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID,
					Condition.EQ, timePeriodId);

			if (mainClientEntityType != -1)
				query
						.addCondition(
								DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID,
								Condition.EQ, mainClientEntityType);

			if (mainClientEntityID != -1)
				query
						.addCondition(
								DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID,
								Condition.EQ, mainClientEntityID);

			if (secondaryClientEntityType != -1)
				query
						.addCondition(
								DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID_2,
								Condition.EQ,
								secondaryClientEntityType);

			if (secondaryClientEntity != -1)
				query
						.addCondition(
								DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID_2,
								Condition.EQ, secondaryClientEntity);

			exec = QueryExecutorFactory.create(mngCtx, conn, query);
			ResultSet rs = exec.executeAndGetResultSet();

			while (rs.next()) {
				TimePeriodClient client = new TimePeriodClient(rs.getInt(1), rs
						.getInt(2), rs.getInt(3), rs.getInt(4));
				// Each client loads its properties on the same connection, one query per client.
				client.load(timePeriodId, mngCtx, conn);
				timePeriodRs.setClient(client);
			}
		} finally {
			DSUtil.recycle(query);
			DSUtil.recycle(exec);
		}

	}

	/**
	 * updates the profile clients (including their properties) as follows:
	 * <ul>
	 * <li>if the properties of the updated profile clients differ from the
	 * original ones, every original profile client gets the updated
	 * properties, is deleted and, unless one of the deleted clients has the
	 * same profile, added again.
	 * <li>the deleted clients are removed and the added clients are inserted.
	 * </ul>
	 * 
	 * @param timePeriodId
	 *            the time period id for which the clients are updated
	 * @param updatedTimePeriod
	 *            initial time period object which includes new updated
	 *            properties and profile clients.
	 * @param origClients
	 *            a list of all the original time period clients including
	 *            properties.
	 * @param addedClients
	 *            clients (if exists). note that this is the real update, which
	 *            is achieved eventually by clients addition.
	 * @param deletedClients
	 *            clients (if exists)
	 * @param mngCtx
	 *            management DB context for running this query
	 * @param mngConn
	 *            a connection for this query
	 * @throws SQLException
	 */
	private void updateProfileClients(int timePeriodId,
			TimePeriodRs updatedTimePeriod, ArrayList origClients,
			ArrayList addedClients, ArrayList deletedClients, DbContext mngCtx,
			Connection mngConn) throws SQLException {

		Map updatedProfileClientProperties = null;
		Collection updatedProfileClients = null;

        try {
            updatedProfileClients = updatedTimePeriod.getClientsByType(
                    1, -1);
        } catch (SlmRsNoRecordException srne) {
        }
		if (updatedProfileClients != null && updatedProfileClients.size() > 0) {

			// The properties of the first updated profile client stand for all profile clients; if
			// the updated time period has none, or reading them fails, nothing is merged.
			updatedProfileClientProperties = ((TimePeriodClient) updatedProfileClients
					.iterator().next()).getProperties();
		}

		// find and delete the original client (add it again only if the
		// properties of the original client needs to be updated)
		if (origClients.size() > 0) {
			// get the first profile client out of the original to make
			// the compare
			TimePeriodClient origClient = (TimePeriodClient) origClients
					.iterator().next();
			// if the original client itself was changed.
			if (null != updatedProfileClientProperties
					&& !origClient.getProperties().equals(
							updatedProfileClientProperties)) {
				Iterator iterator = origClients.iterator();
				while (iterator.hasNext()) {
					TimePeriodClient origClientToUpdateProperties = (TimePeriodClient) iterator
							.next();
					// Only profile clients (main type 1) get the new properties; the compare above
					// uses the first original client to decide for all of them.
					if (origClientToUpdateProperties.getMainType() == 1) {
						origClientToUpdateProperties.getProperties().putAll(
								updatedProfileClientProperties);

						// check if the profile ID of the original client
						// is attached to one of the delete profileClients
						// which the user selected. If so, then just delete
						// the original client and don't insert the updated
						// original client back.

						// get the profile ID of the original client
						int origClientProfileID = origClientToUpdateProperties
								.getMainEntityID();

						// this flag marks that we found out that the
						// original
						// client is attached to a profile which the user
						// selected to delete it.
						boolean bDeleteOriginalClient = false;

						// iterate through the deleted clients to see if
						// they have a profile which is attached to the
						// original client. If so then just delete the
						// original client and don't insert anything back.
						Iterator iteratorDeletedClients = deletedClients
								.iterator();

						while (iteratorDeletedClients.hasNext()) {
							TimePeriodClient clientToDelete = (TimePeriodClient) iteratorDeletedClients
									.next();
							// get the profile ID of the current deleted
							// client.
							int profileIdOfClientToDelete = clientToDelete
									.getMainEntityID();
							if (origClientProfileID == profileIdOfClientToDelete) {
								bDeleteOriginalClient = true;
								break;
							}
						}

						// The original client is deleted in every case and inserted again with the
						// new properties only when no removed client has the same profile id.
						deletedClients.add(origClientToUpdateProperties);
						if (!bDeleteOriginalClient)
							addedClients.add(origClientToUpdateProperties);
					}
				}
			}
		}
		// delete the deleted clients (plus the original clients whose
		// properties were updated)
		deleteClients(timePeriodId, deletedClients, mngCtx, mngConn);

		// add the addedClients (net effect is update of all clients which
		// got any required changes)
		Iterator iterator = addedClients.iterator();
		// Added clients include the original ones put back above with their new properties.
		while (iterator.hasNext()) {
			TimePeriodClient addedClient = (TimePeriodClient) iterator.next();
			addClient(addedClient, timePeriodId, mngCtx, mngConn);
		}

	}

    public TMCResponse getAllPeriods(int scopeEntityTypeId, int mainClientEntityType,
            int secondaryClientEntityType, int secondaryClientEntityID,
            long diff, Date limitStartDate, Date limitEndDate)
            throws RemoteException, SlmRsNoRecordException {

        ConditionImpl scopeTypeCond = new ConditionImpl(
                DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_TYPE_ID,
                Condition.EQ, scopeEntityTypeId);

        ConditionGroup filter = new ConditionGroup(ConditionGroup.AND);
        filter.add(scopeTypeCond);
        addLimitToFilter( filter, limitStartDate, limitEndDate );
        return getAllTimePeriods(filter, diff, mainClientEntityType,
        		secondaryClientEntityType, secondaryClientEntityID,  limitStartDate,  limitEndDate, null);
    }
    
    /**
     * Retrieve all the time schedule description and details for a specified
     * entity, using diff<br>
     * as the number of seconds to add to the server's time in order to get the
     * client's time.<br>
     * The descriptions and details include the clients which the user might
     * choose for a<br>
     * time scheduele<br>
     * Return a TimePeriodRs for every main client entity that is related to
     * the input entity and clients
     * 
     * @param filter
     *            filter (adds this to the already defined filter)
     * @param mainClientEntityType
     *            client entity type id
     * @param secondaryClientEntityType
     *            secondary ClientEntity Type ID
     * @param secondaryClientEntityID
     *            secondary Client Entity ID
     * 
     * @param diff
     *            the value to be added to the server's clock in order for
     *            setting the client's clock
     * @param limitStartDate
     *            start date if exist, from which to return schedules that ends
     *            after, time is ignored for that comparison
     * @param limitEndDate
     *            end date if exist, up to which to return schedules that starts
     *            before the end, time is ignored for that comparison
     * @param mainClientEntityIDs
     *            ids of the entities which their schedules should be returned.
     * @return a TMCMapResponse mapping each main client entity id to a
     *         TimePeriodRs with its time schedules and clients.
     * @throws RemoteException
     */

    private TMCResponse getAllTimePeriods(Condition filter, long diff,
            int mainClientEntityType, int secondaryClientEntityType,
            int secondaryClientEntityID, Date limitStartDate, Date limitEndDate,
            int[] mainClientEntityIDs) throws RemoteException {

        TMCResponse rslt = null;

        QueryExecutor executer = null;
        SelectQuery select = null;
        DbContext managCtx = null;
        Connection conn = null;

        try {
            managCtx = TMCUtil.getManagementDbContext();
            conn = DSUtil.getConnection(managCtx);

            select = DatabaseQueryFactory.createSelect(managCtx.getDbType());
            select
                    .addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID);
            select
                    .addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_NAME);
            select
                    .addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_DESC);
            select
                    .addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_ID);
            select
                    .addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_TYPE_ID);
            select
                    .addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_CMDB_ID);
            select
                    .addField(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_START_DATETIME);
            select
                    .addField(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_END_DATETIME);
            select
                    .addField(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_ID);
            select
                    .addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_ID);

            select
                    .addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID);

            select
                    .addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID);
            select
                    .addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID);

            Join timePeriodsToTimeSchedJoin = new Join(
                    DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID,
                    DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_ID, Join.INNER_JOIN);
            select.addJoin(timePeriodsToTimeSchedJoin);

            Join timePeriodsToTimePeriodClientJoin = new Join(
                    DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID,
                    DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID, Join.INNER_JOIN);
            select.addJoin(timePeriodsToTimePeriodClientJoin);

            // Only schedules of global time periods (entity type 28) are joined.
            limitToGlobalTimePeriodEntiyType28(select);
            select.addCondition(filter);

            // With a non empty id array only clients whose entity id is in it are read; a null or
            // empty array reads every client.
            if (null != mainClientEntityIDs && mainClientEntityIDs.length>0){
            	select.addCondition(new In(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID,mainClientEntityIDs));
            }
            
            // The secondary client filters are only applied together with a main client type.
            if ((mainClientEntityType != -1)) {
                select
                        .addCondition(
                                DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID,
                                Condition.EQ, mainClientEntityType);

                if (secondaryClientEntityType != -1) {
                    select
                            .addCondition(
                                    DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID_2,
                                    Condition.EQ,
                                    secondaryClientEntityType);

                }
                if (secondaryClientEntityID != -1) {
                    select
                            .addCondition(
                                    DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID_2,
                                    Condition.EQ,
                                    secondaryClientEntityID);
                }
            }

            executer = QueryExecutorFactory.create(managCtx, conn, select);

            ResultSet allTimePeriodRSdb = executer.executeAndGetResultSet();

            // Map holding the results:
            // Map(
            //     key = client entity id,
            //     value = TimePeriodRs
            //    )
            Map timePeriodRsMap = new HashMap();
            
    		boolean bLookupMapsLoaded = false;
    		Map clientsPropMap = null;
    		Map timeUnitsMap = null;

    		while (allTimePeriodRSdb.next()) {
    			// load the lookup maps only once, when there is at least one
    			// time period row.
    			if (!bLookupMapsLoaded){
            		// Load all clients properties and store it in a map:
            		// Map(
            		//     key = id of TIME_PERIOD_CLIENT,
            		//     value = TimePeriodClient object
            		//    )
            		clientsPropMap = getAllClientProperties(managCtx, conn, mainClientEntityIDs);
            		// Both lookup maps are loaded with the same client id filter as the main
            		// select, so each key read from a main row can be found in them unless the
            		// time unit or property rows are missing.
            		timeUnitsMap = getAllTimeUnits(diff, managCtx, conn, limitStartDate, limitEndDate, mainClientEntityIDs);
        			bLookupMapsLoaded = true;
        			if (_category.isDebugEnabled())
        				_category.debug("Lookup maps (clientsPropMap and timeUnitsMap) were loaded successfully");
        		}

    			// Results are grouped by client entity id: every row for the same client is
    			// appended to one TimePeriodRs, so a time period shared by several clients shows
    			// up once under each of them.
    			int clientEntityId = allTimePeriodRSdb.getInt("TPC_CLIENT_ENTITY_ID");
                TimePeriodRs timePeriodRs = (TimePeriodRs)timePeriodRsMap.get(new Integer(clientEntityId));
                if (timePeriodRs == null){
    				timePeriodRs= new TimePeriodRs();
                }
                
                // Now we will set the data with all its clients.
                Integer scdId = new Integer(allTimePeriodRSdb.getInt("SCH_ID"));
                TimeUnitRs timeUnitRs = (TimeUnitRs)timeUnitsMap.get(scdId);

                Integer tpcId = new Integer(allTimePeriodRSdb.getInt("TPC_ID"));
                TimePeriodClient client = (TimePeriodClient)clientsPropMap.get(tpcId);
                
                // Rows whose schedule has no time units, or whose client has no properties, have
                // no entry in the lookup maps, so the whole row is logged and dropped rather than
                // added half filled.
                if (timeUnitRs == null || client == null){
                	_category.error("Missing data for clientEntityId " + clientEntityId + " SCH_ID " + scdId + " TPC_ID " + tpcId + " this data will be ignored.");
                	continue;
                }
                
                // add the time period record with its time units and client to the RS
                timePeriodRs.addRecord(allTimePeriodRSdb, diff);
				timePeriodRs.setTimeUnitRs(timeUnitRs);
				timePeriodRs.setClient(client);
				
				// The put is repeated for a TimePeriodRs already in the map; that is harmless
				// because it stores the same object under the same key.
				timePeriodRsMap.put(new Integer(clientEntityId), timePeriodRs);
			}
    		
            if (_category.isDebugEnabled()) {
            	if (timePeriodRsMap.size() == 0){
            		_category.debug("====> returning empty timePeriodRsMap");
            	}else{
            		_category.debug("====> returning timePeriodRsMap (as TMCResponse) of size: " +  timePeriodRsMap.size());
            	}
            }
            
            // A map response is returned even when it is empty, so callers always get a map on
            // success.
            rslt= new TMCMapResponse(timePeriodRsMap);
      } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            String msg = "cannot get connection";
            _category.warn(msg, e);
            rslt = new TMCResponseFailure(-2L, msg + e.toString());
        } catch (SlmRsNoRecordException e) {
            String msg = "internal failure while scrolling a result set";
            _category.error(msg, e);
            rslt = new TMCResponseFailure(-1L, msg + e.toString());
        } catch (SQLException e) {
            _category.error("Error in getTimePeriods for entity Id using filter:"
                    + filter.toOracle(new StringBuffer(40)).toString(), e);
            rslt = new TMCResponseFailure(e, "Can't create result set: "
                    + e.getMessage());
        } catch (Throwable e) {
            _category.error("Error in getTimePeriods for entity Id using filter:"
                    + filter.toOracle(new StringBuffer(40)).toString(), e);
            rslt = new TMCResponseFailure(e,
                    "failed due to an unexpected exception "
                            + e.getClass().getName() + ":" + e.getMessage());
        } finally {

			// cleans for the sql objects.
			DSUtil.recycle(select);
			DSUtil.releaseConnection(managCtx, conn);
			DSUtil.recycle(executer);
		}

		return rslt;
	}
    
    /**
     * Load all time units of global time periods in a map, So map will have
     * the following structure:
     * Map(
     * key = scdID,
     * value = TimeUnitRs
     * )
     * @param diff time difference for time conversions
     * @param mngCtx management DB context for running this query
     * @param conn a connection for this query
     * @param limitStartDate start date limit, if exists
     * @param limitEndDate end date limit, if exists
     * @param mainClientEntityIDs ids of the client entities to filter by, if
     * any.
     * @throws SQLException if can't load any of the time units because of SQL issues.
     * @throws SlmRsNoRecordException
     */
    private Map getAllTimeUnits(long diff, DbContext mngCtx, Connection conn,
			Date limitStartDate, Date limitEndDate, int[] mainClientEntityIDs)
                                                                              throws SQLException,SlmRsNoRecordException {

		QueryExecutor executer2 = null;
		SelectQuery select = null;

		try {
			// select for getting the time unit details
			select = DatabaseQueryFactory.createSelect("TIME_UNITS");
			select.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_ID);
			select.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_TIME_UNIT_TYPE_ID);
			select.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_START_DATE);
			select.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_SPECIFIC_VALUE);
			select.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_OFFSET_IN_SEC);
			select.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_DURATION_IN_SEC);
			select.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_FREQUENCY);
			select.addField(DBScheme.MngObj.TIME_UNITS_cols.TU_TIME_SCHEDULE_ID);

			Join timeSchedulesToTimeUnitsJoin = new Join(
					DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_ID,
					DBScheme.MngObj.TIME_UNITS_cols.TU_TIME_SCHEDULE_ID, Join.INNER_JOIN);
			select.addJoin(timeSchedulesToTimeUnitsJoin);

            // With client ids, GLB_TIME_PERIODS is joined on its id and the client table is added
            // so the time units can be cut down to those clients; without ids every global
            // schedule's units are loaded.
            if (null != mainClientEntityIDs && mainClientEntityIDs.length > 0) {
                select.addTable("GLB_TIME_PERIODS");
                select.addCondition(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID,
                    Condition.EQ, DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_ID);

                Join timePeriodsToTimePeriodClientJoin = new Join(
                        DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID,
                        DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID, Join.INNER_JOIN);
                select.addJoin(timePeriodsToTimePeriodClientJoin);

                select.addCondition(new In(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID,mainClientEntityIDs));
                select.setDistinct(true);
			}

			new ConditionGroup(ConditionGroup.AND);
			// Start and end limits go on the schedule columns, so only units of schedules that
			// overlap the requested window are read; a null limit adds no condition on that side.
			addStartAndEndDateLimitsToQuery(select, limitStartDate, limitEndDate);
		    limitToGlobalTimePeriodEntiyType28(select);

		    executer2 = QueryExecutorFactory.create(mngCtx, conn, select);
			ResultSet timeRSdb = executer2.executeAndGetResultSet();

    		// Store all time units in a map, So map will have the following structure:
    		// Map(
    		//     key = ScdID,
    		//     value = TimeUnitRs
    		//    )
    		Map timeUnitsMap = new HashMap();
    		
			// A schedule with several time units gives several rows, and each row adds a record to
			// the TimeUnitRs kept under that schedule id.
			while (timeRSdb.next()) {
				int scdId = timeRSdb.getInt("TU_TIME_SCHEDULE_ID");
				TimeUnitRs timeRs = (TimeUnitRs)timeUnitsMap.get(new Integer(scdId));
				if (timeRs == null){
					timeRs = new TimeUnitRs();
				}

				timeRs.newRecord();
				timeRs.setTimeUnitId(new Integer(timeRSdb.getInt("TU_ID")));
				timeRs.setTypeId(new Integer(timeRSdb
						.getInt("TU_TIME_UNIT_TYPE_ID")));
				timeRs.setSecDuration(new Long(timeRSdb
						.getLong("TU_DURATION_IN_SEC")));
				timeRs.setSecOffset(new Long(timeRSdb
						.getLong("TU_OFFSET_IN_SEC")));
				timeRs.setSpecificValue(new Integer(timeRSdb
						.getInt("TU_SPECIFIC_VALUE")));
				// set the start date only for the once type (ONCE).
				if (timeRs.getTypeId().intValue() == ScheduleConstants.TimeUnits.ONCE)
					timeRs.setStartDate(ScheduleUtil.toClientTime(timeRSdb
							.getTimestamp("TU_START_DATE"), diff));
				
				timeUnitsMap.put(new Integer(scdId), timeRs);
			}
			
			Set keys = timeUnitsMap.keySet();
			Iterator iterator = keys.iterator();
			
			// Conversion to client time runs once per schedule after all its units are read, since
			// ScheduleUtil.toClientTime takes the whole TimeUnitRs and returns a new one that
			// replaces the map entry.
			while (iterator.hasNext()) {
				Integer scdId = (Integer)iterator.next();
				TimeUnitRs timeRs = (TimeUnitRs)timeUnitsMap.get(scdId);
				TimeUnitRs newTimeUnitRs = ScheduleUtil.toClientTime(timeRs, diff);
				timeUnitsMap.put(scdId, newTimeUnitRs);
			}
			
			
            if (_category.isDebugEnabled()) {
                if (timeUnitsMap.size() == 0) {
                    _category.debug("====> returning empty timeUnitsMap");
                }
                else {
                    _category.debug("====> returning timeUnitsMap of size: "
                            + timeUnitsMap.size());
                }
            }
            return timeUnitsMap;
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(executer2);
		}
	}

    /**
     * Get all the properties of all the clients of global time periods.
     * Map(
     * key = ID of TIME_PERIOD_CLIENT,
     * value = TimePeriodClient object
     * )
     * 
     * @param mngCtx
     *            management DB context for running this query
     * @param conn
     *            a connection for this query
     * @throws SQLException
     *             if can't load any of the properties because of SQL issues.
     * @see TimePeriodClient
     */
    private Map getAllClientProperties(DbContext mngCtx, Connection conn,
			int[] mainClientEntityIDs) throws SQLException {

		QueryExecutor executer2 = null;
		SelectQuery select = null;

		try {
            // select for getting the client properties
            select = DatabaseQueryFactory.createSelect("GLB_TIME_PERIOD_CLIENT_PROP");
            select.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_ID);
            select.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_TIME_PERIOD_CLIENT_ID);
            select.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_PROP_NAME);
            select.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_PROP_VALUE);

            select.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID);
            select.addField(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID);

            // Add Time Period table.
            select.addTable("GLB_TIME_PERIODS");

            // GLB_TIME_PERIODS joins the client table on its id so the join to TIME_SCHEDULES
            // below can keep only clients of global time periods.
            select.addCondition(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID,
                Condition.EQ, DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID);

            if (null != mainClientEntityIDs && mainClientEntityIDs.length > 0) {
                select.addCondition(new In(
                        DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID,
                        mainClientEntityIDs));
            }

            Join join_GLB_TIME_PERIOD_CLIENT_PROP___AND___GLB_TIME_PERIOD_CLIENTS = new Join(
                    DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_TIME_PERIOD_CLIENT_ID,
                    DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_ID, Join.INNER_JOIN);
            select.addJoin(join_GLB_TIME_PERIOD_CLIENT_PROP___AND___GLB_TIME_PERIOD_CLIENTS);

            Join join_GLB_TIME_PERIODS___AND___TIME_SCHEDULE = new Join(
                    DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID,
                    DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_ID, Join.INNER_JOIN);
            select.addJoin(join_GLB_TIME_PERIODS___AND___TIME_SCHEDULE);
		    
            limitToGlobalTimePeriodEntiyType28(select);
			
			executer2 = QueryExecutorFactory.create(mngCtx, conn, select);
			ResultSet clientsPropRSdb = executer2.executeAndGetResultSet();
			
			Map clientsPropMap = new HashMap();
			while (clientsPropRSdb.next()) {
				// A client with several properties gives several rows, and each row adds one name
				// and value to the TimePeriodClient kept under the GLB_TIME_PERIOD_CLIENTS id.
				int timePeriodClientId = clientsPropRSdb.getInt("TPCP_TIME_PERIOD_CLIENT_ID");
				TimePeriodClient client = (TimePeriodClient)clientsPropMap.get(new Integer(timePeriodClientId));
				if (client == null){
					int entityTypeId = clientsPropRSdb.getInt("TPC_CLIENT_ENTITY_TYPE_ID");
					int clientEntityId = clientsPropRSdb.getInt("TPC_CLIENT_ENTITY_ID");
					client = new TimePeriodClient(entityTypeId, clientEntityId);
				}
				client.setProperty(clientsPropRSdb.getString("TPCP_PROP_NAME"), clientsPropRSdb.getString("TPCP_PROP_VALUE"));
				clientsPropMap.put(new Integer(timePeriodClientId), client);
			}
            if (_category.isDebugEnabled()) {
                if (clientsPropMap.size() == 0) {
                    _category.debug("====> returning empty clientsPropMap");
                }
                else {
                    _category.debug("====> returning client properties of size: "
                            + clientsPropMap.size());
                }
            }
			return clientsPropMap;
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(executer2);
		}
	}

	// limits the query to schedules of global time periods (entity type 28)
	private void limitToGlobalTimePeriodEntiyType28(SelectQuery select) {
		select.addCondition(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_TYPE_ID,
			Condition.EQ,28);
	}

	/**
	 * A null date adds no condition. A start limit keeps schedules whose limit end is null or
	 * passes the given date test against it; an end limit does the same against the limit start,
	 * so open ended schedules always pass.
	 */
	private void addLimitToFilter(ConditionGroup filter, Date limitStartDate, Date limitEndDate) {
		if (limitStartDate != null) {
			ConditionImpl startDateCondDateExists = new ConditionImpl(
					new ToDate(limitStartDate), Condition.LE,
					DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_END_DATETIME);
			Condition startDateCondDateNull = new IsNull2(
					DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_END_DATETIME);
			ConditionGroup startDateConds = new ConditionGroup(ConditionGroup.OR);
			startDateConds.add(startDateCondDateExists);
			startDateConds.add(startDateCondDateNull);
			filter.add(startDateConds);
		}

		if (limitEndDate != null) {
			ConditionImpl endDateCondDateExists = new ConditionImpl(
					new ToDate(limitEndDate), Condition.GE,
					DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_START_DATETIME);

			Condition startDateCondDateNull = new IsNull2(
					DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_START_DATETIME);
			ConditionGroup startDateConds = new ConditionGroup(ConditionGroup.OR);
			startDateConds.add(endDateCondDateExists);
			startDateConds.add(startDateCondDateNull);
			filter.add(startDateConds);
		}
	}

	private void addStartAndEndDateLimitsToQuery(SelectQuery select, Date limitStartDate,
			Date limitEndDate) {
		// The limit conditions are put in a group of their own so they join the query as one
		// condition next to those already there.
		ConditionGroup filter = new ConditionGroup(ConditionGroup.AND);
		addLimitToFilter(filter, limitStartDate, limitEndDate);
		select.addCondition(filter);
	}

    public TMCResponse getTimePeriodsForEntity(int scopeEntityTypeId,
			int scopeEntityId, int mainClientEntityType,
			int mainClientEntityID, int secondaryClientEntityType,
			int secondaryClientEntityID, long diff, Date limitStartDate,
			Date limitEndDate) throws RemoteException, SlmRsNoRecordException {

		ConditionImpl scopeTypeCond = new ConditionImpl(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_TYPE_ID,
				Condition.EQ, scopeEntityTypeId);
		ConditionImpl scopeIdCond = new ConditionImpl(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_ID,
				Condition.EQ, scopeEntityId);
		ConditionGroup filter = new ConditionGroup(ConditionGroup.AND);
		filter.add(scopeIdCond);
		filter.add(scopeTypeCond);
		filter.add(scopeTypeCond);
		addLimitToFilter(filter, limitStartDate, limitEndDate);
		
		// The single client id goes through the same path as the multiple entity method, and the
		// matching TimePeriodRs is then picked from the returned map.
		int[] mainClientEntityIDs = new int[1];
		mainClientEntityIDs[0] = mainClientEntityID;
		TMCResponse response = getAllTimePeriods(filter, diff,mainClientEntityType, 
				secondaryClientEntityType, secondaryClientEntityID, limitStartDate,  limitEndDate, mainClientEntityIDs);

		TMCResponse rslt = null;
		
        if (response.isSuccess()) {
            Map  map = (Map)response.getRetVal();
            // A client with no time periods has no map entry, so an empty TimePeriodRs is returned
            // on success instead of null.
            TimePeriodRs timePeriodRs = (TimePeriodRs)map.get(new Integer(mainClientEntityID));
    		if (timePeriodRs == null){
    			timePeriodRs= new TimePeriodRs();
    		}
			rslt = new TMCResponseSuccess(timePeriodRs);
		}else{
			// On failure the response from getAllTimePeriods is passed on unchanged, so callers
			// see the same failure description.
			rslt = response;
			_category.info("====>getAllTimePeriods  - failed. mainClientEntityID= " + mainClientEntityID);
		}
		return rslt;
    }
	
    public TMCResponse getTimePeriodsForMultiplesEntities(
			int scopeEntityTypeId, int mainClientEntityType,
			int[] mainClientEntityIDs, int secondaryClientEntityType,
			int secondaryClientEntityID, long diff, Date limitStartDate,
			Date limitEndDate) throws RemoteException, SlmRsNoRecordException {
		
				
		// The id list is built into a log line only when debug is on, so long id arrays cost
		// nothing otherwise.
		if (_category.isDebugEnabled()){
			printDebugArray(mainClientEntityIDs);		
		}
		
		ConditionImpl scopeTypeCond = new ConditionImpl(
				DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_TYPE_ID,
				Condition.EQ, scopeEntityTypeId);
	
		ConditionGroup filter = new ConditionGroup(ConditionGroup.AND);
		filter.add(scopeTypeCond);
		filter.add(scopeTypeCond);
		addLimitToFilter(filter, limitStartDate, limitEndDate);
		return getAllTimePeriods(filter, diff,mainClientEntityType, 
				secondaryClientEntityType, secondaryClientEntityID, limitStartDate,  limitEndDate, mainClientEntityIDs);
    }

	private void printDebugArray(int[] mainClientEntityIDs) {
		StringBuffer sb = new StringBuffer("====>  Enter getTimePeriodsForMultiplesEntities profiles ids [");
		for (int i = 0; i < mainClientEntityIDs.length; i++) {
			int mainClientEntityID = mainClientEntityIDs[i];
			if (i != 0)
				sb.append(",");
			sb.append(mainClientEntityID);
		}
		sb.append("]");
		_category.debug(sb.toString());
	}		
	/**
	 * Only clients with main type 1 are refreshed; for each, the profile id is the main entity id
	 * and downtime status is read for both requesting entity types 25 and 24.
	 */
	private void updateCache(TimePeriodRs timePeriodRs) throws SlmRsNoRecordException, RemoteException{
		Iterator clients = timePeriodRs.getClients().iterator();
		while (clients.hasNext()) {
			TimePeriodClient timePeriodclient = (TimePeriodClient) clients.next();
			if (timePeriodclient.getMainType() != 1)
				continue;
			// refresh the downtime status of the profile for both requesting
			// entity types (AGENT and ALERT_DEFINITION)
			int profileID = timePeriodclient.getMainEntityID();
			getDowntimeStatus(EntitiesTBP.TypesEnum.AGENT,profileID); 
			getDowntimeStatus(EntitiesTBP.TypesEnum.ALERT_DEFINITION,profileID); 
		}		
	}


}
