/*
 * Priority queue that keeps one FIFO list per priority level in a map keyed by Integer. push asks
 * the priority maker for the level, appends the command to that level's list and counts it. pop
 * scans levels from the largest key down to zero and removes the head of the first non-empty list.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.queue.impl;

import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcess;
import com.melsaro.topaz.cmdb.server.tql.scheduler.queue.CalculateCommandsPriorityMaker;
import com.melsaro.topaz.cmdb.server.tql.scheduler.queue.CalculateCommandsPriorityQueue;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class CalculateCommandsPriorityQueueImpl implements
		CalculateCommandsPriorityQueue
{
	/**
	 * Maps each Integer priority to a LinkedList of commands; a list is created the first time its
	 * level is used and stays in the map after it empties.
	 */
	private Map _queuesMap;
	private CalculateCommandsPriorityMaker _priorityMaker;
	/**
	 * Number of queued commands across all levels, changed only by push and pop.
	 */
	private int _size;
	
	CalculateCommandsPriorityQueueImpl(
			CalculateCommandsPriorityMaker priorityMaker)
	{
		setPriorityMaker(priorityMaker);
		setQueuesMap(new HashMap());
		_size = 0;
	}

	public void push(TqlCommandProcess command)
	{
		Integer priority = getPriorityMaker().getPriority(command);
		List queue = getOrCreateQueue(priority);
		queue.add(command);
		_size++;
	}

	public TqlCommandProcess pop()
	{
		// Example: after pushing HIGH (3), EXPRESS (4), HIGH (3), the pops return the EXPRESS
		// command, then the first HIGH, then the second HIGH. With an empty map the highest number
		// is -1, so the loop is skipped and the exception below is thrown.
		int highPriorityNumber = getHighestPriorityNumber();
		for (int i = highPriorityNumber; i >= 0; i--)
		{
			List queue = (List)getQueuesMap().get(new Integer(i));
			if ( queue != null && queue.size() > 0 )
			{
				TqlCommandProcess command = (TqlCommandProcess)queue.remove(0);
				_size--;
				return command;
			}
			
		}
		
		throw new TqlException("There are no more commands in the queue to execute");
	}
	
	private int getHighestPriorityNumber()
	{
		int highest = -1;
		Iterator iter = getQueuesMap().keySet().iterator();
		while (iter.hasNext())
		{
			Integer priorityInteger = (Integer)iter.next();
			highest = (priorityInteger.intValue() > highest) ? priorityInteger.intValue() : highest;
		}
		
		return highest;
	}

	public int size()
	{
		return _size;
	}
	
	private List getOrCreateQueue(Integer priority)
	{
		List queue = (List)getQueuesMap().get(priority);
		if (queue == null)
		{
			queue = new LinkedList();
			getQueuesMap().put(priority, queue);
		}
		
		return queue; 
	}
	
	private Map getQueuesMap()
	{
		return _queuesMap;
	}

	private void setQueuesMap(Map queuesMap)
	{
		if (queuesMap == null)
		{
			throw new IllegalArgumentException("queuesMap was null.");
		}
		_queuesMap = queuesMap;
	}

	private CalculateCommandsPriorityMaker getPriorityMaker()
	{
		return _priorityMaker;
	}

	private void setPriorityMaker(CalculateCommandsPriorityMaker priorityMaker)
	{
		if (priorityMaker == null)
		{
			throw new IllegalArgumentException("priorityMaker was null.");
		}
		_priorityMaker = priorityMaker;
	}

}
