/*
 * Tracks one kind of task: how many were handled, succeeded and failed, and how long each spent
 * executing, waiting and being processed, and renders these as a text table. Counters and
 * durations are created once in the constructor and handed out by synchronized getters to the code
 * that records results. getStatistics copies every value inside one lock on this object, derives
 * running counts, averages and maxima, opens a new cycle on each duration, and only then formats
 * the table outside the lock. Each CounterValue carries an overall count and a delta, shown in the
 * Total and Current Cycle columns.
 */
package com.melsaro.am.platform.processing.alerts.statistic;

import java.text.DecimalFormat;

public class TaskStatistic extends StatisticImpl {
	/**
	 * Outcome counters; total minus succeeded and failed gives the tasks still in progress.
	 */
	private Counter							total;
	private Counter							succeeded;
	private Counter							failed;

	/**
	 * Timing accumulators, each exposing a total and a count counter plus overall and per-cycle
	 * maximum durations, shown as milliseconds divided by 1000.
	 */
	private Duration						execute;
	private Duration						wait;
	private Duration						process;

	public TaskStatistic( String name ) {
		super( name );
		setTotal( new CounterImpl() );
		setSucceeded( new CounterImpl() );
		setFailed( new CounterImpl() );

		setExecute( new DurationImpl() );
		setWait( new DurationImpl() );
		setProcess( new DurationImpl() );
	}

	/**
	 * Getters and setters lock this object, the same monitor getStatistics holds while taking its
	 * snapshot, so none of them runs in the middle of a snapshot.
	 */
	public synchronized Counter getTotal() {
		return total;
	}

	private synchronized void setTotal( Counter value ) {
		total = value;
	}

	public synchronized Counter getSucceeded() {
		return succeeded;
	}

	private synchronized void setSucceeded( Counter value ) {
		succeeded = value;
	}

	public synchronized Counter getFailed() {
		return failed;
	}

	private synchronized void setFailed( Counter value ) {
		failed = value;
	}

	public synchronized Duration getExecute() {
		return execute;
	}

	private synchronized void setExecute( Duration value ) {
		execute = value;
	}

	public synchronized Duration getWait() {
		return wait;
	}

	private synchronized void setWait( Duration value ) {
		wait = value;
	}

	public synchronized Duration getProcess() {
		return process;
	}

	private synchronized void setProcess( Duration value ) {
		process = value;
	}

	/**
	 * Not read-only: besides building the report, each call starts a new cycle on all three
	 * durations.
	 */
	public String getStatistics() {
		Counter.CounterValue totalValue;
		Counter.CounterValue succeededValue;
		Counter.CounterValue failedValue;
		Counter.CounterValue totalExecuteValue;
		Counter.CounterValue countExecuteValue;
		Counter.CounterValue totalWaitValue;
		Counter.CounterValue countWaitValue;
		Counter.CounterValue totalProcessValue;
		Counter.CounterValue countProcessValue;

		int runningValue;
		int averageExecuteValueCount;
		int averageExecuteValueDelta;
		int averageWaitValueCount;
		int averageWaitValueDelta;
		int averageProcessValueCount;
		int averageProcessValueDelta;
		int maxExecuteTime;
		int maxCycleExecuteTime;
		int maxWaitTime;
		int maxCycleWaitTime;
		int maxProcessTime;
		int maxCycleProcessTime;

		// Take a consistent snapshot of all values, then begin a new cycle
		synchronized ( this ) {
			totalValue = getTotal().getValue();
			succeededValue = getSucceeded().getValue();
			failedValue = getFailed().getValue();
			totalExecuteValue = getExecute().getTotal().getValue();
			countExecuteValue = getExecute().getCount().getValue();
			totalWaitValue = getWait().getTotal().getValue();
			countWaitValue = getWait().getCount().getValue();
			totalProcessValue = getProcess().getTotal().getValue();
			countProcessValue = getProcess().getCount().getValue();

			// Tasks handled but not yet succeeded or failed, e.g. total 10, succeeded 7, failed 2
			// gives 1; the same value fills both columns.
			runningValue = totalValue.count - ( succeededValue.count + failedValue.count );
			// Averages use integer division and fall back to 0 when the divisor is 0, which avoids
			// an ArithmeticException; e.g. total 4500 over count 4 gives 1125, shown later as
			// 1.125 (sec).
			averageExecuteValueCount = countExecuteValue.count == 0 ? 0 : totalExecuteValue.count / countExecuteValue.count;
			averageExecuteValueDelta = countExecuteValue.delta == 0 ? 0 : totalExecuteValue.delta / countExecuteValue.delta;
			averageWaitValueCount = countWaitValue.count == 0 ? 0 : totalWaitValue.count / countWaitValue.count;
			averageWaitValueDelta = countWaitValue.delta == 0 ? 0 : totalWaitValue.delta / countWaitValue.delta;
			averageProcessValueCount = countProcessValue.count == 0 ? 0 : totalProcessValue.count / countProcessValue.count;
			averageProcessValueDelta = countProcessValue.delta == 0 ? 0 : totalProcessValue.delta / countProcessValue.delta;

			// Read before startCycle below, so they reflect the state before the new cycle begins.
			maxExecuteTime = getExecute().getMaxDuration();
			maxCycleExecuteTime = getExecute().getCycleMaxDuration();
			maxWaitTime = getWait().getMaxDuration();
			maxCycleWaitTime = getWait().getCycleMaxDuration();
			maxProcessTime = getProcess().getMaxDuration();
			maxCycleProcessTime = getProcess().getCycleMaxDuration();

			// Done in the same synchronized block as the reads, so no other synchronized method of
			// this object runs between the snapshot and the new cycle.
			getExecute().startCycle();
			getWait().startCycle();
			getProcess().startCycle();
		}

		// Uses the default locale's pattern and separators; 1.125 prints as 1.125 in an English
		// locale.
		final DecimalFormat format = new DecimalFormat();
		// Each row is a tab, a label formatted to width 25, then the overall and current-cycle
		// values formatted to width 20; the second row comes from formatString on an empty string
		// with '-' filler and each header's length, and time rows divide by 1000f to show seconds.
		return new StringBuffer()
		              .append( "\t" ).append( formatString( getDisplayName(), 25, ' ', true ) )
		              .append( formatString( "Total", 20, ' ', false ) )
		              .append( formatString( "Current Cycle", 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( formatString( "", getDisplayName().length(), '-', true ), 25, ' ', true ) )
		              .append( formatString( formatString( "", "Total".length(), '-', false ), 20, ' ', false ) )
		              .append( formatString( formatString( "", "Current Cycle".length(), '-', false ), 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( "Handled:", 25, ' ', true ) )
		              .append( formatString( totalValue.count + "", 20, ' ', false ) )
		              .append( formatString( totalValue.delta + "", 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( "Succeeded:", 25, ' ', true ) )
		              .append( formatString( succeededValue.count + "", 20, ' ', false ) )
		              .append( formatString( succeededValue.delta + "", 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( "Failed:", 25, ' ', true ) )
		              .append( formatString( failedValue.count + "", 20, ' ', false ) )
		              .append( formatString( failedValue.delta + "", 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( "Running:", 25, ' ', true ) )
		              .append( formatString( runningValue + "", 20, ' ', false ) )
		              .append( formatString( runningValue + "", 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( "Average execute time:", 25, ' ', true ) )
		              .append( formatString( format.format( averageExecuteValueCount / 1000f ) + " (sec)", 20, ' ', false ) )
		              .append( formatString( format.format( averageExecuteValueDelta / 1000f ) + " (sec)", 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( "Average wait time:", 25, ' ', true ) )
		              .append( formatString( format.format( averageWaitValueCount / 1000f ) + " (sec)", 20, ' ', false ) )
		              .append( formatString( format.format( averageWaitValueDelta / 1000f ) + " (sec)", 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( "Average process time:", 25, ' ', true ) )
		              .append( formatString( format.format( averageProcessValueCount / 1000f ) + " (sec)", 20, ' ', false ) )
		              .append( formatString( format.format( averageProcessValueDelta / 1000f ) + " (sec)", 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( "Max execute time:", 25, ' ', true ) )
		              .append( formatString( format.format( maxExecuteTime / 1000f ) + " (sec)", 20, ' ', false ) )
		              .append( formatString( format.format( maxCycleExecuteTime / 1000f ) + " (sec)", 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( "Max wait time:", 25, ' ', true ) )
		              .append( formatString( format.format( maxWaitTime / 1000f ) + " (sec)", 20, ' ', false ) )
		              .append( formatString( format.format( maxCycleWaitTime / 1000f ) + " (sec)", 20, ' ', false ) ).append( "\n" )
		              .append( "\t" ).append( formatString( "Max process time:", 25, ' ', true ) )
		              .append( formatString( format.format( maxProcessTime / 1000f ) + " (sec)", 20, ' ', false ) )
		              .append( formatString( format.format( maxCycleProcessTime / 1000f ) + " (sec)", 20, ' ', false ) ).append( "\n\n" ).toString();
	}
}
