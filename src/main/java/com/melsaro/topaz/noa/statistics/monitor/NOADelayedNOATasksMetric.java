/*
 * Reports NOA delayed tasks as a monitor metric. Each status request builds a new NOATaskManager
 * and grades the text its delayed-task check returns.
 */
package com.melsaro.topaz.noa.statistics.monitor;

import com.melsaro.topaz.noa.task.NOATaskManager;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

public class NOADelayedNOATasksMetric implements NOAMonitorMetric
{
	
	private static final String METRIC_NAME = "NOA Delayed Tasks";
	
	public NOADelayedNOATasksMetric()
	{
		
	}
	
	public String getName()
	{
		return METRIC_NAME;
	}
	
	public MsamDescribedStatus getStatus()
	{
		NOATaskManager noaManager = new NOATaskManager();
		String result = noaManager.checkDelayedTasks();
		// Only the all-clear sentence, compared ignoring case, gives GOOD. Any other wording, even
		// a harmless one, yields WARNING.
		if (result.equalsIgnoreCase("No Delayed Tasks were Found for all customers"))
		{
			return new MsamDescribedStatus(
            result, MsamStatus.GOOD);
		}
		else
		{			
			return new MsamDescribedStatus(
	        result, MsamStatus.WARNING);
		}
		 
	}

}
