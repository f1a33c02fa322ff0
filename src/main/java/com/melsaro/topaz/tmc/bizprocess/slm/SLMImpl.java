/*
 * Reads and writes SLA events, each stored as an SLA_EVENTS row, one TIME_SCHEDULES row whose
 * containing entity is that event with type 21, and any number of TIME_UNITS rows tied to that
 * schedule. Reads join events to their schedules, then run a second query per event for its time
 * units. They shift every time from server to client by subtracting the caller's diff, while
 * writes add diff to go the other way. insertEvent, updateEvent and deleteEvent each run on one
 * transaction connection that the private helpers share. Each of them bumps the profile's version
 * counter and commits only after every step succeeds, rolling back otherwise. Failures are logged
 * and reported as -1, false or a failure response rather than thrown.
 */
package com.melsaro.topaz.tmc.bizprocess.slm;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Stateless business-process bean. Every public method opens its own management database context,
 * so no call depends on an earlier one.
 */
public class SLMImpl extends TopazStatelessBizProcessDecorator implements SLMTBP 
{
    /**
     * Logger set in the constructor. It is marked transient, so it is left out when the bean is
     * serialized.
     */
    private transient Category _category;
    
    public SLMImpl()
    {
        _category = Log4jCategoryFactory.getInstance(SLMImpl.class);
    }
    
    private ArrayList m_slaPropNameArray = new ArrayList();
    private ArrayList m_slaPropValueArray = new ArrayList();
    private ArrayList m_timePropNameArray = new ArrayList();
    private ArrayList m_timePropValueArray = new ArrayList();
    
	/**
	 * Returns only events whose SEV_FLAG_01 is 1, because eventType 8 selects just that bit in
	 * getEventsByKeyfield.
	 */
	public TMCResponse getEvents(int slaId, long diff) throws RemoteException
	{
        return getEvents(slaId, 8, diff);
    }

	/**
	 * eventType is a bit mask: 2 requires SEV_FLAG_03 = 1, 4 requires SEV_FLAG_02 = 1 and 8
	 * requires SEV_FLAG_01 = 1. Set bits combine with AND, so 10 (8 | 2) needs both FLAG_01 and
	 * FLAG_03. Other bits are ignored.
	 */
	public TMCResponse getEvents(int slaId, int eventType, long diff) throws RemoteException
	{
        return getEventsByKeyfield(DBScheme.MngObj.SLA_EVENTS_cols.SEV_SLA_ID, slaId, eventType, diff);
    }
    
	/**
	 * Looks an event up by SEV_ID. eventType 1 sets none of the tested bits 2, 4 or 8, so no flag
	 * filter applies and the event comes back whatever its flags. An unknown id gives a success
	 * response holding an empty EventRs, not a failure.
	 */
	public TMCResponse getEvent(int eventId, long diff) throws RemoteException
	{
        return getEventsByKeyfield(DBScheme.MngObj.SLA_EVENTS_cols.SEV_ID, eventId, 1, diff);
    }

    /**
     * Builds one EventRs with a record per matching event, each carrying its schedule limits and
     * its own TimeUnitRs. keyField picks which SLA_EVENTS column must equal entityId. diff is in
     * milliseconds and is subtracted from every stored time, so a server time of 12:00 with diff
     * 3,600,000 reaches the client as 11:00. Any exception, including one raised while converting
     * a time unit, turns the whole call into a failure response.
     */
    private TMCResponse getEventsByKeyfield(Field keyField, int entityId, int eventType, long diff) throws RemoteException
    {        
        TMCResponse rslt = null;
        // executer reads the event rows. executer2 is replaced for each event row and reads that
        // event's time units, so both queries are in use at the same time.
        QueryExecutor executer = null, executer2 = null; 
        DbContext ManagCtx = null;
        try 
        {               
            //-------------------------------------
            // Get Events from database
            //-------------------------------------
            ManagCtx = TMCUtil.getManagementDbContext();
            executer = QueryExecutorFactory.create(ManagCtx);
            SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());                   
            Table eventTbl = new Table("SLA_EVENTS");
            Table schedTbl = new Table("TIME_SCHEDULES");
            
            select.addField(new Field("SEV_ID", eventTbl));
            select.addField(new Field("SEV_NAME", eventTbl));
            select.addField(new Field("SEV_DESC", eventTbl));
            select.addField(new Field("SEV_FLAG_03", eventTbl));
            select.addField(new Field("SEV_FLAG_02", eventTbl));
            select.addField(new Field("SEV_FLAG_01", eventTbl));
            select.addField(new Field("SEV_INCLUDE_FLAG", eventTbl));
            select.addField(new Field("SCH_LIMIT_START_DATETIME", schedTbl));
            select.addField(new Field("SCH_LIMIT_END_DATETIME", schedTbl));
            select.addField(new Field("SCH_ID", schedTbl));
            
            // The inner join on SEV_ID = SCH_CONTAINING_ENTITY_ID drops any event that has no
            // schedule row, so such an event is never returned.
            Join eventSchedJoin = new Join(eventTbl, schedTbl, 
                    new Field("SEV_ID", eventTbl),
                    new Field("SCH_CONTAINING_ENTITY_ID", schedTbl), Join.INNER_JOIN);

            // Entity type 21 is what insertEvent writes for an event's schedule. The filter keeps
            // schedules owned by other entity types from matching on the same id.
            select.addCondition(new Field("SCH_CONTAINING_ENTITY_TYPE_ID", schedTbl), 
                    Condition.EQ, 21);
            
            select.addCondition(keyField, Condition.EQ, entityId);
            
            // Each set bit adds one more equality condition. With none of the three bits set, the
            // query filters only by keyField.
            if ((eventType & 2) != 0)
            {
                select.addCondition(new Field("SEV_FLAG_03", eventTbl),
                        Condition.EQ, 1);
            }
            if ((eventType & 4) != 0)
            {
                select.addCondition(new Field("SEV_FLAG_02", eventTbl),
                        Condition.EQ, 1);
            }
            if ((eventType & 8) != 0)
            {
                select.addCondition(new Field("SEV_FLAG_01", eventTbl),
                        Condition.EQ, 1);
            }
            
            select.addJoin(eventSchedJoin);
            
            executer.setQuery(select);
            ResultSet eventRSdb = executer.executeAndGetResultSet();
            // Only the query object is recycled here. executer is kept until the finally block,
            // since the loop below still reads eventRSdb.
            select.recycle();
            
            EventRs eventRs = new EventRs();
            while (eventRSdb.next())
            {
                eventRs.newRecord();
                eventRs.setEventId(new Integer(eventRSdb.getInt("SEV_ID"))); 
                eventRs.setEventName(eventRSdb.getString("SEV_NAME"));
                eventRs.setEventDesc(eventRSdb.getString("SEV_DESC"));
                // toClientTime returns null for a null timestamp, so a missing limit stays null.
                eventRs.setScheduleLimitStart(toClientTime(eventRSdb.getTimestamp("SCH_LIMIT_START_DATETIME"), diff));
                eventRs.setScheduleLimitEnd(toClientTime(eventRSdb.getTimestamp("SCH_LIMIT_END_DATETIME"), diff));
                // Only SEV_FLAG_01 and SEV_INCLUDE_FLAG are copied; FLAG_02 and FLAG_03 are
                // selected but not stored in the record. intToBoolean maps 1 to true and any other
                // value to false.
                eventRs.setSlaFlag(intToBoolean(eventRSdb.getInt("SEV_FLAG_01")));
                eventRs.setIncludeFlag(intToBoolean(eventRSdb.getInt("SEV_INCLUDE_FLAG")));

                //-------------------------------------
                // Get Time Units from database
                //-------------------------------------                
                select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
                // A fresh executor is created for each event and recycled at the end of the loop
                // body, so the next event's time-unit query gets its own.
                executer2 = QueryExecutorFactory.create(ManagCtx); 
                Table timeTbl = new Table("TIME_UNITS");
                
                select.addTable(timeTbl);
                select.addField(new Field("TU_ID", timeTbl));
                select.addField(new Field("TU_TIME_UNIT_TYPE_ID", timeTbl));
                select.addField(new Field("TU_START_DATE", timeTbl));
                select.addField(new Field("TU_SPECIFIC_VALUE", timeTbl));
                select.addField(new Field("TU_OFFSET_IN_SEC", timeTbl));
                select.addField(new Field("TU_DURATION_IN_SEC", timeTbl));

                // SCH_ID comes from the joined schedule row and links this event to its time
                // units.
                select.addCondition(new Field("TU_TIME_SCHEDULE_ID", timeTbl), 
                        Condition.EQ, eventRSdb.getInt("SCH_ID"));
                
                executer2.setQuery(select);
                ResultSet timeRSdb = executer2.executeAndGetResultSet();
                select.recycle();

                TimeUnitRs timeRs = new TimeUnitRs();
                // An event with no time units still gets an empty TimeUnitRs.
                while (timeRSdb.next())
                {
                    timeRs.newRecord();
                    timeRs.setTimeUnitId(new Integer(timeRSdb.getInt("TU_ID")));
                    timeRs.setTypeId(new Integer(timeRSdb.getInt("TU_TIME_UNIT_TYPE_ID")));
                    timeRs.setSecDuration(new Long(timeRSdb.getLong("TU_DURATION_IN_SEC")));
                    timeRs.setSecOffset(new Long(timeRSdb.getLong("TU_OFFSET_IN_SEC")));
                    timeRs.setSpecificValue(new Integer(timeRSdb.getInt("TU_SPECIFIC_VALUE")));
                    timeRs.setStartDate(timeRSdb.getTimestamp("TU_START_DATE"));
                }
                // Shifts each time unit by -diff. Day-based units may roll onto the previous or
                // next day, as traced in toServerTime. An unsupported type id throws here and
                // fails the whole read.
                TimeUnitRs newTimeUnitRs = toClientTime(timeRs, diff, false);
                eventRs.setTimeUnitRs(newTimeUnitRs);         
                executer2.recycle();
            }

            // This is a success response even when no rows matched; the caller then gets an empty
            // EventRs.
            rslt = new TMCResponseSuccess(eventRs);
        } 
        catch (Exception e) 
        {
            _category.error("Error in getEvents for entity Id "+entityId+" with key field: "+keyField, e);
            // The response carries -1 and the exception message; the stack trace goes only to the
            // log.
            rslt = new TMCResponseFailure(-1L,"Can't create result set: "+e.getMessage());
        } 
        finally 
        {
            try 
            {
                // executer2 holds the executor from the last event row, if there was one. The null
                // checks cover a failure that happens before either executor was created.
                if (executer != null) 
                    executer.recycle();
                if (executer2 != null) 
                    executer2.recycle();
            } 
            catch (Exception e) 
            {
                _category.error("Could not recycle executer or Connection", e); 
            }
        }
        return rslt;
    }
    
    /**
     * Only the first record of event is written, since first() is called and nothing advances it.
     * It writes the event row, then its schedule (entity type 21) pointing at the new event id,
     * then its time units, then bumps profileId's version counter and commits. Returns the new
     * SEV_ID, or -1 after rollback if any step fails.
     */
    public int insertEvent(EventRs event, long diff, int profileId) throws RemoteException
	{  
        
        Connection managConn = null;
        DbContext ManagCtx = null;
        QueryExecutor executer = null;
        
        try 
        {
            event.first();
            
			ManagCtx = TMCUtil.getManagementDbContext();
            // This one transaction connection is passed to every helper below. The event,
            // schedule, time units and version counter therefore all commit or roll back together.
            managConn = DSUtil.getConnectionTransaction(ManagCtx);
            executer = QueryExecutorFactory.create(ManagCtx, managConn);
            
            // Insert Event Data
			InsertQuery insert = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
            Table eventTbl = new Table("SLA_EVENTS");
			insert.setTable(eventTbl);
            // SEV_FLAG_02 and SEV_FLAG_03 are left out of this insert.
            insert.addFieldValue(new Field("SEV_SLA_ID", eventTbl), event.getSlaId());
            insert.addFieldValue(new Field("SEV_NAME", eventTbl), event.getEventName());
            insert.addFieldValue(new Field("SEV_DESC", eventTbl), event.getEventDesc());
            insert.addFieldValue(new Field("SEV_INCLUDE_FLAG", eventTbl), booleanToInt(event.getIncludeFlag()));
            insert.addFieldValue(new Field("SEV_FLAG_01", eventTbl), booleanToInt(event.getSlaFlag()));

            executer.setQuery(insert);
            // The generated SEV_ID is needed as the schedule's containing entity id in the next
            // insert, so the event row must go in first.
            int eventId = executer.executeAndGetNewId();
            insert.recycle();

            // Insert Schedule
            insert = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
            Table schedTbl = new Table("TIME_SCHEDULES");
            insert.setTable(schedTbl);
            insert.addFieldValue(new Field("SCH_CONTAINING_ENTITY_ID", schedTbl), eventId);
            insert.addFieldValue(new Field("SCH_CONTAINING_ENTITY_TYPE_ID", schedTbl), 21);
            // Client times become server times by adding diff; null limits stay null.
            insert.addFieldValue(new Field("SCH_LIMIT_START_DATETIME", schedTbl), toServerTime(event.getScheduleLimitStart(), diff));
            insert.addFieldValue(new Field("SCH_LIMIT_END_DATETIME", schedTbl), toServerTime(event.getScheduleLimitEnd(), diff));
            
            executer.setQuery(insert);
            int schedId = executer.executeAndGetNewId();
            insert.recycle();

            TimeUnitRs timeUnitRs = event.getTimeUnitRs();
            // split is false here. toServerTime takes the flag but does not read it.
            boolean rc = insertTimeUnits(ManagCtx, schedId, timeUnitRs, managConn, diff, false);
            // insertTimeUnits reports failure by returning false rather than throwing, so it is
            // turned into an exception here to reach the rollback.
            if (!rc)
                throw new Exception("Count not insert new time units in insertEvent for event " + event.getEventName());

            // Written inside the same transaction, so the counter moves only if the event is
            // saved. The mask is 64 for every event.
            VersionCounter.updateVersionCounter(managConn, profileId, getComponentsMask(event));

            managConn.commit();
            return eventId;
		} 
        catch (Exception e) 
        {   
            _category.error("Error in insertEvent:", e);
            try 
            {
                if (managConn != null) managConn.rollback();
            } 
            catch (Exception ex) 
            {
                _category.error("Error in rollback:", ex);
            }
			// -1 tells the caller the insert failed; a real id would have come from the database.
			return -1;
		}
        finally 
        {
            try 
            {
                // This runs on both success and failure. Each release is guarded because an early
                // failure may leave either object null.
                if (managConn != null) DSUtil.releaseTransactionConnection(ManagCtx, managConn);
                if (executer != null) executer.recycle();
            } 
            catch (Exception e) 
            {
                _category.error("Error in finally clause:", e);
            } 
        }

	}

	/**
	 * Rewrites the first record's event row and schedule limits in place. It then replaces all the
	 * event's time units by deleting every unit of the schedule and inserting the new set, so
	 * units absent from event are removed. Everything runs on one transaction; the method returns
	 * true after commit and false after rollback.
	 */
	public boolean updateEvent(EventRs event, long diff, int profileId) throws RemoteException
	{
        Connection managConn = null;
        DbContext ManagCtx = null;
        QueryExecutor executer = null;
        
        if (_category.isDebugEnabled())
            _category.debug("updating event for profile:"+profileId);
        try {
        	ManagCtx = TMCUtil.getManagementDbContext();
            managConn = DSUtil.getConnectionTransaction(ManagCtx);
            
            event.first();
            int eventId = event.getEventId();
            // The schedule id is looked up rather than taken from event. getEntityScheduleId
            // returns -1 instead of throwing when no schedule is found.
            int schedId = getEntityScheduleId(ManagCtx, 21, eventId, managConn);
            
            executer = QueryExecutorFactory.create(ManagCtx, managConn);

            // Update Event Data
			UpdateQuery update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
            Table eventTbl = new Table("SLA_EVENTS");
            update.setTable(eventTbl);
            
            // Only SEV_ID picks the row. SEV_SLA_ID is not in the update, so the event keeps its
            // SLA.
            update.addCondition(new Field("SEV_ID", eventTbl), 
                    Condition.EQ, eventId);
            update.addFieldValue(new Field("SEV_NAME", eventTbl), event.getEventName());
            update.addFieldValue(new Field("SEV_DESC", eventTbl), event.getEventDesc());
            update.addFieldValue(new Field("SEV_INCLUDE_FLAG", eventTbl), booleanToInt(event.getIncludeFlag()));
            update.addFieldValue(new Field("SEV_FLAG_01", eventTbl), booleanToInt(event.getSlaFlag()));

            
            executer.setQuery(update);
            executer.execute();
            update.recycle();
            
            // Update Schedule
            update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
            Table schedTbl = new Table("TIME_SCHEDULES");
            update.setTable(schedTbl);
            // schedId was read on this same connection just above.
            update.addCondition(new Field("SCH_ID", schedTbl), 
                    Condition.EQ, schedId);
            update.addFieldValue(new Field("SCH_LIMIT_START_DATETIME", schedTbl), toServerTime(event.getScheduleLimitStart(), diff));
            update.addFieldValue(new Field("SCH_LIMIT_END_DATETIME", schedTbl), toServerTime(event.getScheduleLimitEnd(), diff));
            executer.setQuery(update);
            executer.execute();
            update.recycle();
            
            //Time Units - delete old ones and insert new ones
            boolean rc = deleteTimeUnits(ManagCtx, schedId, managConn);
            if (!rc)
                throw new Exception("Count not delete time units in updateEvent for event " + event.getEventName());
            
            TimeUnitRs timeUnitRs = event.getTimeUnitRs();
            rc = insertTimeUnits(ManagCtx, schedId, timeUnitRs, managConn, diff, false);
            if (!rc)
                throw new Exception("Count not insert new time units in updateEvent for event " + event.getEventName());
            
            VersionCounter.updateVersionCounter(managConn, profileId, getComponentsMask(event));
            
            managConn.commit();
            return true;
		} 
        catch (Exception e) 
        {
            // event's toString is logged to show the data that failed.
            _category.error("Error in updateEvent. RS=" + event, e);
            try 
            {
                if (managConn != null) managConn.rollback();
            } 
            catch (Exception ex) 
            {
                _category.error("Error in rollback:", ex);
            }
            return false;
		}
        finally 
        {
            try 
            {
                if (managConn != null) DSUtil.releaseTransactionConnection(ManagCtx, managConn);
                if (executer != null) executer.recycle();
            } 
            catch (Exception e) 
            {
                _category.error("Error in finally clause:", e);
            } 
        }
	}

	/**
	 * Removes an event with its schedule and time units, children first, on one transaction. The
	 * mask is computed first, through getEvent on a separate management connection, before the
	 * transaction begins. If that read fails, the call returns false before anything is deleted.
	 */
	public boolean deleteEvent(int eventId, int profileId) throws RemoteException
	{
		Connection managConn = null;
        DbContext ManagCtx = null;
        QueryExecutor executer = null;
        
        try 
        {
            int mask = getComponentsMask(eventId);
            ManagCtx = TMCUtil.getManagementDbContext();
            managConn = DSUtil.getConnectionTransaction(ManagCtx);
            // 21 is the event entity type used when insertEvent created the schedule.
            int schedId = getEntityScheduleId(ManagCtx, 21, eventId, managConn);	
            
            // Deletes the schedule's time units and then the schedule row; only after that is the
            // event row removed.
            boolean res = deleteSchedule(ManagCtx, schedId, managConn);
            if (!res)
                throw new Exception("Could not delete schedule id "+schedId);

            executer = QueryExecutorFactory.create(ManagCtx, managConn);
			DeleteQuery delete = DatabaseQueryFactory.createDelete(ManagCtx.getDbType());
            Table defTbl = new Table("SLA_EVENTS");
			delete.setTable(defTbl);
            delete.addCondition(new Field("SEV_ID", defTbl), 
                    Condition.EQ, eventId);
            executer.setQuery(delete);
            executer.execute();
            delete.recycle();

            VersionCounter.updateVersionCounter(managConn, profileId, mask);
            managConn.commit();

            return true;
		}
        catch (Exception e) 
        {
			_category.error("Error in deleteEvent:", e);
            try 
            {
                if (managConn != null) managConn.rollback();
            } 
            catch (Exception ex) 
            {
                _category.error("Error in rollback:", ex);
            }
            return false;
		}
        finally 
        {
            try 
            {
                if (managConn != null) DSUtil.releaseTransactionConnection(ManagCtx, managConn);
                if (executer != null) executer.recycle();
            } 
            catch (Exception e) 
            {
                _category.error("Error in finally clause:", e);
            } 
        }
	} 

    
	/**
	 * Returns the SCH_ID of the first schedule owned by entityType and entityId. The query runs on
	 * the caller's connection, so it sees that transaction's own changes. Any failure, including
	 * no matching row, is logged and yields -1 instead of an exception.
	 */
	private int getEntityScheduleId(DbContext ManagCtx, int entityType, int entityId, Connection managConn)  
	{
        QueryExecutor executer = null;

        try {
            executer = QueryExecutorFactory.create(ManagCtx, managConn);
            SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());                   
            Table schedTbl = new Table("TIME_SCHEDULES");

            select.addField(new Field("SCH_ID", schedTbl));
            select.addCondition(new Field("SCH_CONTAINING_ENTITY_TYPE_ID", schedTbl), Condition.EQ, entityType);
            select.addCondition(new Field("SCH_CONTAINING_ENTITY_ID", schedTbl), Condition.EQ, entityId);

            executer.setQuery(select);
            ResultSet schedRSdb = executer.executeAndGetResultSet();
            select.recycle();

            if (!schedRSdb.next())
                throw new Exception("Could not find schedule for entity type "+entityType+" with Id "+entityId);
            // Column 1 is SCH_ID, the only field selected.
            int schedId = schedRSdb.getInt(1);
            executer.recycle();
            return schedId;
        } 
        catch (Exception e) 
        {
            _category.error("Error in getEntityScheduleId:", e);
            return -1;
        }
	}

	/**
	 * Converts timeUnitRs to server time and inserts one TIME_UNITS row per record under
	 * scheduleId. It uses the caller's connection, so the rows join that transaction. It returns
	 * false instead of throwing. The whole set is converted before any insert, so an unsupported
	 * unit type fails before any row is written.
	 */
	private boolean insertTimeUnits(DbContext ManagCtx, int scheduleId, TimeUnitRs timeUnitRs, 
			Connection managConn, long diff, boolean split)
	{ 
        QueryExecutor managExecuter = null;
        
        try 
        {
            // Rewinds the input; toServerTime rewinds it again before reading.
            timeUnitRs.reset();
            managExecuter = QueryExecutorFactory.create(ManagCtx, managConn);
            TimeUnitRs newTimeUnitRs = toServerTime(timeUnitRs, diff, split);

            while (newTimeUnitRs.next()) 
            {
                InsertQuery insert = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
                Table defTbl = new Table("TIME_UNITS");
                insert.setTable(defTbl);

                insert.addFieldValue(new Field("TU_TIME_SCHEDULE_ID", defTbl), scheduleId);
                // Duration and offset are written only when present. toServerTime never sets an
                // offset on a ONCE record.
                if (newTimeUnitRs.getSecDuration() != null)
                    insert.addFieldValue(new Field("TU_DURATION_IN_SEC", defTbl), newTimeUnitRs.getSecDuration().longValue());
                if (newTimeUnitRs.getSecOffset() != null)
                    insert.addFieldValue(new Field("TU_OFFSET_IN_SEC", defTbl), newTimeUnitRs.getSecOffset().longValue());

                insert.addFieldValue(new Field("TU_SPECIFIC_VALUE", defTbl), newTimeUnitRs.getSpecificValue());
                insert.addFieldValue(new Field("TU_START_DATE", defTbl), newTimeUnitRs.getStartDate());
                insert.addFieldValue(new Field("TU_TIME_UNIT_TYPE_ID", defTbl), newTimeUnitRs.getTypeId());
                managExecuter.setQuery(insert);
                managExecuter.execute();
                insert.recycle();
            }
            return true;
		} 
        catch (Exception e) 
        {
			_category.error("Error in insertTimeUnits:", e);
            return false;
		}
        finally 
        {
            try 
            {
                if (managExecuter != null) managExecuter.recycle();
            } 
            catch (Exception e) 
            {
                _category.error("Error in finally clause:", e);
            } 
        }
	}


	/**
	 * Deletes every time unit of the schedule on the caller's connection; a schedule with no units
	 * is not an error. Returns false on failure instead of throwing.
	 */
	private boolean deleteTimeUnits(DbContext ManagCtx, int scheduleId, Connection managConn)
	{
		QueryExecutor managExecuter = null;
        
        try 
        {
            managExecuter = QueryExecutorFactory.create(ManagCtx, managConn);
            DeleteQuery delete = DatabaseQueryFactory.createDelete(ManagCtx.getDbType());
            Table defTbl = new Table("TIME_UNITS");
			delete.setTable(defTbl);
            delete.addCondition(new Field("TU_TIME_SCHEDULE_ID", defTbl), 
                    Condition.EQ, scheduleId);
            managExecuter.setQuery(delete);
            managExecuter.execute();
            delete.recycle();
            return true;
		} 
        catch (Exception e) 
        {
			_category.error("Error in deleteSchedule:", e);
            return false;
		}
        finally 
        {
            try 
            {
                if (managExecuter != null) managExecuter.recycle();
            } 
            catch (Exception e) 
            {
                _category.error("Error in finally clause:", e);
            } 
        }
	} 
    
    /**
     * Deletes a schedule and its time units on a fresh transaction connection. It returns the
     * helper's result, rolling back first when that result is false.
     */
    public boolean deleteSchedule(int scheduleId) throws RemoteException
	{
        Connection managConn = null;
        DbContext ManagCtx = null;
        
        try 
        {
        	ManagCtx = TMCUtil.getManagementDbContext();
            managConn = DSUtil.getConnectionTransaction(ManagCtx);
            boolean res = deleteSchedule(ManagCtx, scheduleId, managConn);
            if (res)
            {
                return true;
            }
            else 
            {
                managConn.rollback();
                return false;
            }
		} 
        catch (Exception e) 
        {
			_category.error("Error in deleteSchedule:", e);
            try 
            {
                if (managConn != null) managConn.rollback();
            } 
            catch (Exception ex) 
            {
                _category.error("Error in rollback:", ex);
            }
            return false;
		}
        finally 
        {
            try 
            {
                if (managConn != null) DSUtil.releaseTransactionConnection(ManagCtx, managConn);
            } 
            catch (Exception e) 
            {
                _category.error("Error in finally clause:", e);
            } 
        }
    }
    
	/**
	 * Removes the schedule's time units before the schedule row, so no TIME_UNITS row is left with
	 * a TU_TIME_SCHEDULE_ID that matches no schedule. Both deletes use the caller's connection and
	 * leave committing to the caller.
	 */
	private boolean deleteSchedule(DbContext ManagCtx, int scheduleId, Connection managConn) 
    {
		QueryExecutor managExecuter = null;
        
        try 
        {
            managExecuter = QueryExecutorFactory.create(ManagCtx, managConn);
            DeleteQuery delete = DatabaseQueryFactory.createDelete(ManagCtx.getDbType());
            
            // The time units go first; if they cannot be deleted, the schedule row is left in
            // place.
            boolean RC = deleteTimeUnits(ManagCtx, scheduleId, managConn);
            if(!RC) 
                throw new Exception ("Could not delete time units."); 
            
            Table defTbl = new Table("TIME_SCHEDULES");
            delete.setTable(defTbl);
            delete.addCondition(new Field("SCH_ID", defTbl), 
                    Condition.EQ, scheduleId);
            managExecuter.setQuery(delete);
            managExecuter.execute();
            delete.recycle();
            return true;
		} 
        catch (Exception e) 
        {
			_category.error("Error in deleteSchedule:", e);
            return false;
		}
        finally 
        {
            try 
            {
                if (managExecuter != null) managExecuter.recycle();
            } 
            catch (Exception e) 
            {
                _category.error("Error in finally clause:", e);
            } 
        }
    }  
	
	/**
	 * Asks the profile bean for its database context and removes the bean once the response is in
	 * hand. It then casts the response value to DbContext, so a response holding anything else
	 * fails the cast.
	 */
	private DbContext getDbContext(int profileId) throws Exception
	{    
        ProfileTBP profile = ProfileFactory.create(profileId);
        TMCResponse resp = profile.getDbContext();
        BizProcessUtils.removeEJBObject(profile);
        Object res = resp.getRetVal();
        return (DbContext)res;
    }
    
	
	/**
	 * timeDiff is in milliseconds and is added as is; a null date passes through as null. Example:
	 * 10:00 with timeDiff 7,200,000 gives 12:00.
	 */
	protected Date toServerTime(Date date, long timeDiff)
	{
		if (date == null)
			return null;
		return new Date(date.getTime() + timeDiff);
	}
	/**
	 * Same shift with the sign reversed, so toClientTime(toServerTime(d, x), x) gives back d's
	 * time.
	 */
	protected Date toClientTime(Date date, long timeDiff) 
	{
		return toServerTime(date, -timeDiff);
	}
	/**
	 * Negates diff and reuses the server conversion, so the day rollover works in both directions.
	 */
	protected TimeUnitRs toClientTime(TimeUnitRs timeRs, long diff, boolean split) throws Exception
	{
		return toServerTime(timeRs, -diff, split);
	}

	/**
	 * Returns a new TimeUnitRs with each record shifted by diff milliseconds; the input changes
	 * only in its cursor position, and null in gives null out. Day-of-week and day-of-month units
	 * keep an offset in seconds within the day, so the shift can carry them to a neighbouring day.
	 * ONCE units shift only their start date. split is not read, and any other type id throws.
	 */
	protected TimeUnitRs toServerTime(TimeUnitRs timeUnitRs, long diff, boolean split) throws Exception
	{
		if (timeUnitRs == null)
			return null;

		TimeUnitRs newTimeRs = new TimeUnitRs();
		timeUnitRs.reset();
		// These are reassigned in every day-based record before use, so no value carries over from
		// one record to the next.
		int specificValue = 0;
		long duration = 0;
		long offset = 0;
		while (timeUnitRs.next()) 
		{
			newTimeRs.newRecord();
			int daysInSpan = 0;
			newTimeRs.setTypeId(timeUnitRs.getTypeId());
			newTimeRs.setTimeUnitId(timeUnitRs.getTimeUnitId());

			switch (timeUnitRs.getTypeId().intValue()) 
			{
				// Types DAY_OF_WEEK and DAY_OF_MONTH share one path: DAY_OF_WEEK sets a 7-day span and falls through to DAY_OF_MONTH,
				// which uses 31 only when the span is still 0. daysInSpan starts at 0 for each record,
				// so a DAY_OF_MONTH record always uses a span of 31.
				case SLMConstants.TimeUnits.DAY_OF_WEEK:
					daysInSpan = 7;
				case SLMConstants.TimeUnits.DAY_OF_MONTH:
					if (daysInSpan == 0)
						daysInSpan = 31;
					specificValue = timeUnitRs.getSpecificValue().intValue();
					// Seconds become milliseconds so they can be added to diff, which is in
					// milliseconds.
					duration = timeUnitRs.getSecDuration().intValue() * 1000;
					offset = timeUnitRs.getSecOffset().intValue() * 1000;
					
					offset = offset + diff;
					
					// handle underflow
					if (offset < 0)
					{
						// Worked case, DAY_OF_WEEK: day 1 at offset 3600 s with diff -7,200,000
						// gives -3,600,000 ms. Adding 86,400,000 yields 82,800,000, and the day
						// drops to 0, which wraps to 7, so the unit becomes day 7 at 82,800 s.
						offset = offset + 86400000L;
						specificValue--;
						if (specificValue == 0)
							specificValue = daysInSpan;
					}
					// handle overflow
					if (offset >= 86400000L)
					{
						// Worked case, DAY_OF_MONTH: day 31 at 82,800 s with diff 7,200,000 gives
						// 90,000,000 ms. Subtracting 86,400,000 leaves 3,600,000, and day 32
						// exceeds daysInSpan 31, so it wraps to day 1 at 3600 s.
						offset = offset - 86400000L;
						specificValue++;
						if (specificValue > daysInSpan)
							specificValue = 1;						// Month/Week both start from day #1
					}
					
					newTimeRs.setSpecificValue(new Integer(specificValue));
					// Offset and duration are stored back in seconds; the duration itself is never
					// shifted.
					newTimeRs.setSecOffset(new Long(offset / 1000));
					newTimeRs.setSecDuration(new Long(duration / 1000));
					// Recurring units drop any start date; only type ONCE carries one.
					newTimeRs.setStartDate(null);
					break;
				// Type ONCE takes no day or offset arithmetic; only its start date shifts, and its
				// duration is copied as the same object.
				case SLMConstants.TimeUnits.ONCE:
					// a single occurrence keeps its start date, shifted by the time difference
					Date date = toServerTime(timeUnitRs.getStartDate(), diff);
					newTimeRs.setStartDate(date);
					newTimeRs.setSecDuration(timeUnitRs.getSecDuration());
					break;
				default:
					// Reached for any type other than the three handled. The exception ends the
					// whole conversion, so no partial result is returned.
					throw new Exception("Found TimeUnit type that slm bean does not support : " + timeUnitRs.getTypeId());
			} // end of switch

		}
		// Rewound so the caller's first next() lands on the first converted record.
		newTimeRs.reset();
		return newTimeRs;
	}

	/**
	 * null and FALSE both map to 0; only TRUE maps to 1.
	 */
	private int booleanToInt(Boolean bVal) 
	{
		int iVal = 0;
		if (bVal != null && bVal.booleanValue() == true)
			iVal = 1;
		return iVal;
	}
	/**
	 * Only 1 maps to TRUE; 0, 2, -1 and every other value map to false.
	 */
	private Boolean intToBoolean(int iVal) 
	{
		Boolean bVal = new Boolean(false);
		if (iVal == 1)
			bVal = Boolean.TRUE;
		return bVal;
	}
	
    /**
     * Returns 64 for every event. The event is not read, so the mask does not depend on its
     * contents.
     */
    private int getComponentsMask(EventRs event) throws SlmRsNoRecordException
    {
        int mask = 0;
        mask += 64;
        return mask;
    }
    
    /**
     * Loads the event with diff 0, since no times are used, and derives its mask from it. An id
     * with no rows still loads as an empty EventRs and so still yields 64. Only a failed load
     * throws, as an SQLException carrying the response text.
     */
    private int getComponentsMask(int eventId) throws SQLException, SlmRsNoRecordException, RemoteException
    {
        TMCResponse resp = getEvent(eventId, 0L);
        if (resp.isSuccess())
        {
            EventRs event = (EventRs)resp.getRetVal();
            return getComponentsMask(event);
        }
        
        String msg = "Failed to get event data for updating version counters." + resp.toString();
        _category.error(msg);
        throw new SQLException(msg);
    }
}
