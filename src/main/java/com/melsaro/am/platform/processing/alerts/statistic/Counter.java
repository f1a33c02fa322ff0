/*
 * Defines a counter that can be raised or set, and read as a CounterValue pair of the current
 * count and its change since the previous read.
 */
package com.melsaro.am.platform.processing.alerts.statistic;

public interface Counter {
  class CounterValue {
    public int count;
    public int delta;

    public CounterValue(int count, int delta) {
      this.count = count;
      this.delta = delta;
    }
  }

  void increment();

  void increment(int value);

  void setValue(int value);

  CounterValue getValue();
}
