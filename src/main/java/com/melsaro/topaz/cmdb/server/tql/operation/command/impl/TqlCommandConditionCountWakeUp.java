/*
 * Periodic calculator-queue command that asks the condition statistics manager to refresh its type
 * counts.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;

public class TqlCommandConditionCountWakeUp extends AbstractTqlCommand
{

	public String getOperationName()
	{
		return "Tql Command: Scheduler Tql Condition Count Wake Up";
	}


	public String getExecutionTaskQueueName()
	{
		return "Tql Calculator Task";
	}

	@Override
	public void tqlExecute(SubsystemManager manager, CmdbResponse response)
	{
		// The cast assumes the calculator manager; any other manager type fails with
		// ClassCastException.
		TqlConditionStatisticsManager countManager = ((TqlCalculatorManager) manager).getConditionStatisticsManager();
		countManager.updateTypeCounts();

	}

	/**
	 * Returning true marks the command as periodic to the code that schedules operations.
	 */
	@Override
	public boolean isPeriodicOperation()
	{
		return true;
	}
}
