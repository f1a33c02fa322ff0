/*
 * Runs SchedulerImpl.updateSchedule and deleteSchedule against a TIME_SCHEDULES row made for each
 * case. @Before inserts a row whose schedule id and containing-entity id are both the per-instance
 * id, and @After deletes every row with that id, so each case starts from one row and leaves none
 * behind. limitEnds reads back the limit-end timestamps of rows with that id: one timestamp after
 * an update, an empty list after a delete.
 */
package com.melsaro.topaz.tmc.bizprocess.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.tmc.bizprocess.slm.TimeUnitRs;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The public schedule calls on the management database; each case works on a schedule row of its
 * own, removed afterwards.
 */
public class SchedulerImplTest
{
    /**
     * JUnit creates a new instance for each test method, so each case takes its own id. The low 20
     * bits of nanoTime, 0 to 1048575, are subtracted from 2000000000, which gives an id from
     * 1998951425 to 2000000000.
     */
    private final int id = 2000000000 - (int) (System.nanoTime() & 0xFFFFF);

    @Before
    public void addSchedule() throws Exception
    {
        InsertQuery insert = DatabaseQueryFactory.createInsert("TIME_SCHEDULES");
        insert.addFieldValue(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_ID, id);
        insert.addFieldValue(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_ID, id);
        insert.addFieldValue(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_CONTAINING_ENTITY_TYPE_ID, 28);
        run(insert);
    }

    @After
    public void removeSchedule() throws Exception
    {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("TIME_SCHEDULES");
        delete.addCondition(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_ID, Condition.EQ, id);
        run(delete);
    }

    @Test
    public void anUpdatedScheduleKeepsItsNewLimits() throws Exception
    {
        // The record set gets one new record with the id of the inserted row, start and end
        // limits, and an empty TimeUnitRs. updateSchedule, called with 0 as its second argument,
        // must return true.
        TimePeriodRs period = new TimePeriodRs();
        period.newRecord();
        period.setID(new Integer(id));
        period.setScheduleLimitStart(Timestamp.valueOf("2030-01-01 00:00:00"));
        Timestamp end = Timestamp.valueOf("2030-01-02 03:04:05");
        period.setScheduleLimitEnd(end);
        period.setTimeUnitRs(new TimeUnitRs());
        assertTrue(new SchedulerImpl().updateSchedule(period, 0));
        // A one-element list shows that the row still exists under the id and that its limit end
        // is the timestamp just set, read back with rs.getTimestamp.
        assertEquals(Collections.singletonList(end), limitEnds());
    }

    @Test
    public void aDeletedScheduleStaysDeleted() throws Exception
    {
        assertTrue(new SchedulerImpl().deleteSchedule(id));
        // After the delete no row has the id, so the list is empty and @After then deletes
        // nothing.
        assertEquals(Collections.EMPTY_LIST, limitEnds());
    }

    private List limitEnds() throws Exception
    {
        SelectQuery select = DatabaseQueryFactory.createSelect("TIME_SCHEDULES");
        select.addField(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_LIMIT_END_DATETIME);
        select.addCondition(DBScheme.MngObj.TIME_SCHEDULES_cols.SCH_ID, Condition.EQ, id);
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
        try
        {
            List ends = new ArrayList();
            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next())
            {
                ends.add(rs.getTimestamp(1));
            }
            return ends;
        }
        finally
        {
            DSUtil.recycle(exec);
        }
    }

    private static void run(DatabaseQuery query) throws Exception
    {
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), query);
        try
        {
            exec.execute();
        }
        finally
        {
            DSUtil.recycle(exec);
        }
    }
}
