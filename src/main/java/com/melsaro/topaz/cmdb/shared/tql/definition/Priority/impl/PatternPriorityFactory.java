/*
 * Builds PatternPriority values from eight long limits and passes them straight to the
 * package-private implementation, in the order shown.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.Priority.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriority;

public class PatternPriorityFactory
{
	/**
	 * Any negative argument makes construction throw IllegalArgumentException; zero is accepted.
	 */
	public static PatternPriority create(long maxCalculationTimeInterval, 
		long minCalculationTimeInterval, 
		long maxNumberOfEvents, 
		long minNumberOfEvents, 
		long maxEventsTimeInterval, 
		long minEventsTimeInterval, 
		long maxNumberOfEventsForImmediate, 
		long maxEventsTimeIntervalForImmediate)
	{
		return new PatternPriorityImpl(
			maxCalculationTimeInterval,
			minCalculationTimeInterval,
			maxNumberOfEvents,
			minNumberOfEvents,
			maxEventsTimeInterval,
			minEventsTimeInterval,
			maxNumberOfEventsForImmediate,
			maxEventsTimeIntervalForImmediate);
	}
}
