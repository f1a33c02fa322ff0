/*
 * Records durations into a total counter and a count counter, and tracks the largest value overall
 * and since the last startCycle; all of its methods lock this object.
 */
package com.melsaro.am.platform.processing.alerts.statistic;

public class DurationImpl implements Duration {
  private Counter total;
  private Counter count;
  private int maxDuration;
  private int cycleMaxDuration;

  public DurationImpl() {
    setTotal(new CounterImpl());
    setCount(new CounterImpl());
    setMaxDuration(0);
    setCycleMaxDuration(0);
  }

  public synchronized Counter getTotal() {
    return total;
  }

  private synchronized void setTotal(Counter total) {
    this.total = total;
  }

  public synchronized Counter getCount() {
    return count;
  }

  private synchronized void setCount(Counter count) {
    this.count = count;
  }

  public synchronized int getMaxDuration() {
    return maxDuration;
  }

  private synchronized void setMaxDuration(int maxDuration) {
    this.maxDuration = maxDuration;
  }

  public synchronized int getCycleMaxDuration() {
    return cycleMaxDuration;
  }

  private synchronized void setCycleMaxDuration(int cycleMaxDuration) {
    this.cycleMaxDuration = cycleMaxDuration;
  }

  /**
   * Only the cycle maximum is cleared; the total, the count and the overall maximum carry on.
   */
  public synchronized void startCycle() {
    setCycleMaxDuration(0);
  }

  /**
   * Both maxima start at 0 and only grow, so values of zero or less never raise them; adding 40
   * then 25 leaves both at 40.
   */
  public synchronized void add(int duration) {
    getTotal().increment(duration);
    getCount().increment();
    if (getMaxDuration() < duration) {
      setMaxDuration(duration);
    }
    if (getCycleMaxDuration() < duration) {
      setCycleMaxDuration(duration);
    }
  }
}
