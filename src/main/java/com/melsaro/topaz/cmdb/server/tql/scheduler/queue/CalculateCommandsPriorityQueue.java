package com.melsaro.topaz.cmdb.server.tql.scheduler.queue;

import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcess;

/**
 * This class holds queue of CalculateCommand objects taking
 * in an account their priorities
 */
public interface CalculateCommandsPriorityQueue
{
	/** 
	 * Put command object in a queue in the priority level position
	 * @param command to be put in the queue
	 */
	void push(TqlCommandProcess command);
	
	/**
	 * Remove and return the oldest command of the highest priority level
	 * @return next command to process
	 */
	TqlCommandProcess pop();
	
	/**
	 * Get size
	 * @return size of CalculateCommandsPriorityQueueImpl
	 */
	int size();
}
