package com.melsaro.topaz.cmdb.server.tql.scheduler.queue;

import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcess;

/**
 * This interface calculates priority for calculate commands
 */
public interface CalculateCommandsPriorityMaker
{
	/**
	 * Get priority for given TqlCommandProcess
	 * @param command to be calculated
	 * @return Priority calculated
	 */
	public Integer getPriority(TqlCommandProcess command);
}
