/*
 * Scheduled task that runs the aggregator's calculation only when the current time exceeds its
 * last end time by more than one.
 */
package com.melsaro.topaz.j2ee.aggregator;

import java.util.TimerTask;

public class AggregationTimer extends TimerTask {

	protected BaseAggregator mAggregator;

	public AggregationTimer(final BaseAggregator aggregator) {
		mAggregator = aggregator;
	}

	public void run() {
		if (BaseAggregator.getTopazTime() - mAggregator.getLastTimeTo() > 1) {
			mAggregator.calculate();
		}
	}

}
