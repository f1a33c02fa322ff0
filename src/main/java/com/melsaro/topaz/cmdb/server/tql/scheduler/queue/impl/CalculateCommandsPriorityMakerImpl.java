/*
 * Maps a calculation command to a queue priority from 1 to 4, where
 * CalculateCommandsPriorityQueueImpl pops a larger number sooner. Full calculations and
 * pattern-change calculations take the priority of their pattern. Event handling takes the top
 * level at degree one and the pattern's priority at degree two.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.queue.impl;

import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcess;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessHandleEvents;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessPatternChangeCalculate;
import com.melsaro.topaz.cmdb.server.tql.scheduler.queue.CalculateCommandsPriorityMaker;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class CalculateCommandsPriorityMakerImpl implements CalculateCommandsPriorityMaker 
{
	/**
	 * These levels become the keys of the queue map, and the queue pops the largest non-empty key
	 * first, so a queued EXPRESS (4) command comes out before any LOW (1) one.
	 */
	private static final Integer PRIORITY_EXPRESS = new Integer(4);
	private static final Integer PRIORITY_HIGH = new Integer(3);
	private static final Integer PRIORITY_MED = new Integer(2);
	private static final Integer PRIORITY_LOW = new Integer(1);
	
	public Integer getPriority(TqlCommandProcess command)
	{
		//get proper priority level base on command type
		if( 	(command instanceof TqlCommandProcessCalculate) ||
				(command instanceof TqlCommandProcessPatternChangeCalculate))
		{
			return getPatternPriority(command.getCalculatedPattern());
		}
		else if (command instanceof TqlCommandProcessHandleEvents)
		{
			TqlCommandProcessHandleEvents handleEvents =
				(TqlCommandProcessHandleEvents)command;
			
			// Example: a handle-events command at CALCULATION_DEGREE_2 whose pattern has
			// MED_PRIORITY gets 2, while a degree-one command gets 4 whatever its pattern's
			// priority.
			int degree = handleEvents.getCalculationDegree();
			
			if (degree == StateMachine.CALCULATION_DEGREE_1)
			{
				return PRIORITY_EXPRESS;
			}
			else if (degree == StateMachine.CALCULATION_DEGREE_2)
			{
				return getPatternPriority(command.getCalculatedPattern());
			}
			else
			{
				// Throwing here or below aborts push before the command is added to a list or
				// counted in the size.
				throw new TqlException("Degree = " + degree + " was not expected.");
			}
		}
		else
		{
			throw new IllegalArgumentException("The type of command added to the pending list wasn't expected. Command = " + command);
		}
	}

	private Integer getPatternPriority(Pattern pattern)
	{	
		// Reads the priority id from the pattern's current state and compares it with each
		// PatternPriorityType id in turn; an id matching none of the four throws.
		int priorityInt = pattern.getState().getPriority().getId();

		if (priorityInt == PatternPriorityType.EXPRESS_PRIORITY.getId())
		{
			return PRIORITY_EXPRESS;
		}
		else if (priorityInt == PatternPriorityType.HIGH_PRIORITY.getId())
		{
			return PRIORITY_HIGH;
		}
		else if (priorityInt == PatternPriorityType.MED_PRIORITY.getId())
		{
			return PRIORITY_MED;
		}
		else if (priorityInt == PatternPriorityType.LOW_PRIORITY.getId())
		{
			return PRIORITY_LOW;
		}
		else
		{
			throw new IllegalArgumentException(priorityInt + " is not a known priority.");
		}
	}
	
}
