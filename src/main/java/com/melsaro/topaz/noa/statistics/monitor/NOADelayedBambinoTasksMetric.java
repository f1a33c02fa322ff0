/*
 * Reports Bambino delayed tasks as a monitor metric. Each status request builds a new
 * NOATaskManager4Bambino and grades the text its delayed-task check returns.
 */
package com.melsaro.topaz.noa.statistics.monitor;

import com.melsaro.topaz.noa.task.NOATaskManager4Bambino;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

public class NOADelayedBambinoTasksMetric implements NOAMonitorMetric
{	
	private static final String METRIC_NAME = "Bambino Delayed Tasks";
	
	public NOADelayedBambinoTasksMetric()
	{
		
	}
	
	public String getName()
	{
		return METRIC_NAME;
	}
	
	public MsamDescribedStatus getStatus()
	{
		NOATaskManager4Bambino bambinoManager = new NOATaskManager4Bambino();
		String result = bambinoManager.checkDelayedTasks();
		// Only the exact all-clear sentence, compared ignoring case, counts as GOOD. Any other
		// report text becomes WARNING and is kept as the description.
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
