/*
 * Seeds the CMDB with two schedules of type SCHEDULE, "24X7" and "Bussiness Hours", by building
 * SimpleSchedule objects and saving each through the ScheduleMgr singleton under one context. main
 * builds a default-customer context for user 1 with caller name "SCHEDULES", runs the seeding, and
 * prints any failure instead of rethrowing.
 */
package com.melsaro.am.schedule.backend.mgr;

import com.melsaro.am.schedule.backend.schedules.SimpleSchedule;
import com.melsaro.am.schedule.entities.ScheduleType;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;

public class OutofTheBoxSchedules
{
	public static void addSchedule2Cmdb(CmdbContext context) throws Exception
	{
		SimpleSchedule schedule24x7 = new SimpleSchedule("24X7", ScheduleType.SCHEDULE);
		SimpleSchedule scheduleBH = new SimpleSchedule("Bussiness Hours", ScheduleType.SCHEDULE);
		System.out.println("schedules created");
		// If this save throws, the Bussiness Hours schedule is never attempted and the exception
		// reaches main's catch block.
		ScheduleMgr.getInstance().saveSchedule2CmdbByCmdbContext(schedule24x7, context);
		System.out.println("24X7 added");
		ScheduleMgr.getInstance().saveSchedule2CmdbByCmdbContext(scheduleBH, context);
		System.out.println("Bussiness Hours added");
		
	}
	
	public static void main(String[] args)
	{
		CmdbContext context = CmdbContextFactory.createCmdbContext(CmdbConstants.Customer.Default.ID, 1, "SCHEDULES");
		System.out.println("default context created");
		try
		{
			addSchedule2Cmdb(context);
		}
		catch(Exception exc)
		{
			System.out.println("fail to add the default schedules to the CMDB");
			exc.printStackTrace();
		}
		System.out.println("Done!");
	}
	
}
