package com.melsaro.sitescope.ems.core.monitors.statistics;

import java.util.Observable;

/*
 * Simple statistics collector implementation that just counts the events
 */
public class SimpleStatisticsCollector extends StatisticsCollector {

	/* The counter of events */
	protected int counter = 0;

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable observable, Object arg) {
		// Counts every notification whatever the observable or argument; not synchronized, so
		// concurrent updates can be lost.
		counter++;
	}

	/*
	 * Returns the number of events collected 
	 */
	public int getEventCounter() {
		return counter;
	}

}
