/*
 * Static creation points for the scheduler-state package. Callers receive the package-private
 * implementations only through their interfaces, or as a measurement object.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternRunTimeInfo;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl.StateStrategyFactory;

public class SchedulerStateFactory
{
    /**
     * Default number of recent measurements kept for each calculation kind, as used by
     * PatternRunTimeInfoImpl.
     */
    public static final int NUMBER_OF_CALCULATIONS_STORED_FOR_STATISTICS = 50;
    public static PatternStatisticsInfo createStatisticsInfo(int numberOfrecentCalcsToStore)
    {
        return new PatternStatisticsInfoImpl(numberOfrecentCalcsToStore);
    }

	public static PatternCalculationState createCalculationState(String stateName)
	{
		// The same name selects the strategy and becomes the state's identity, so two states
		// created from one name compare equal.
		return new PatternCalculationStateImpl(StateStrategyFactory.createStrategy(stateName),stateName);
	}

	public static PatternRunTimeInfo createRunTimeInfo()
	{
		return new PatternRunTimeInfoImpl();
	}

	public static SchedulerTimeMeasurments createStatisticsMeasurment(long overAllTime, long queueTime)
    {
        return new SchedulerTimeMeasurments(overAllTime,queueTime);
    }
    /**
     * Copies a measurement; PatternStatisticsInfoImpl uses this to snapshot its reused working
     * measurement before storing it.
     */
    public static SchedulerTimeMeasurments createStatisticsMeasurment(SchedulerTimeMeasurments measurment)
    {
        return new SchedulerTimeMeasurments(measurment);
    }

}
