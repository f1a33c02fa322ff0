/*
 * Each call to create builds a new, empty CalculateCommandsPriorityQueueImpl with its own
 * CalculateCommandsPriorityMakerImpl, which lets callers outside the package obtain a queue even
 * though both classes are package-private.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.queue.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.queue.CalculateCommandsPriorityMaker;
import com.melsaro.topaz.cmdb.server.tql.scheduler.queue.CalculateCommandsPriorityQueue;

public class CalculateCommandsPriorityQueueFactory {
	
	/** 
	 * Create Priority queue for CalculateCommands
	 * @return CalculateQueue 
	 */
	public static CalculateCommandsPriorityQueue create()
	{
		CalculateCommandsPriorityMaker priorityMaker =
			new CalculateCommandsPriorityMakerImpl();
		
		return new CalculateCommandsPriorityQueueImpl(priorityMaker);
	}

}
