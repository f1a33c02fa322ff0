/*
 * A counter whose methods all lock the instance, remembering the count at the last read so that
 * each getValue reports the change since then.
 */
package com.melsaro.am.platform.processing.alerts.statistic;

public class CounterImpl implements Counter {
  private int count;
  private int previousCount;

  public CounterImpl() {
    setCount(0);
    setPreviousCount(0);
  }

  private synchronized int getCount() {
    return count;
  }

  private synchronized void setCount(int count) {
    this.count = count;
  }

  private synchronized int getPreviousCount() {
    return previousCount;
  }

  private synchronized void setPreviousCount(int previousCount) {
    this.previousCount = previousCount;
  }

  public synchronized void increment() {
    count++;
  }

  public synchronized void increment(int value) {
    count += value;
  }

  public synchronized void setValue(int value) {
    count = value;
  }

  /**
   * Reading moves the baseline: with a count of 10 and a previous count of 7 it returns (10, 3),
   * and a next read with no changes returns (10, 0).
   */
  public synchronized CounterValue getValue() {
    int delta = getCount() - getPreviousCount();
    setPreviousCount(getCount());

    return new CounterValue(getCount(), delta);
  }

}
