/*
 * Declares read-only access to a priority's eight long limits: min and max bounds for calculation
 * interval, event count and event interval, plus two limits for the immediate case.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.Priority;

public interface PatternPriority
{
	public long getMaxCalculationTimeInterval();
	public long getMinCalculationTimeInterval();
	public long getMaxNumberOfEvents();
	public long getMinNumberOfEvents();
	public long getMaxEventsTimeInterval();
	public long getMinEventsTimeInterval();
	public long getMaxNumberOfEventsForImmediate();
	public long getMaxEventsTimeIntervalForImmediate();
}
