/*
 * Holds one priority's eight non-negative long limits. The constructor routes every argument
 * through its public setter, so the same non-negative check guards both creation and later
 * updates. The getters only return the stored fields.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.Priority.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriority;

/**
 * Package-private; outside code gets instances through PatternPriorityFactory and sees them as
 * PatternPriority, whose interface exposes only the getters.
 */
class PatternPriorityImpl
  implements PatternPriority
{
  /**
   * All eight fields stay at zero or above, since each is written only by its setter, which
   * rejects negatives.
   */
  private long _maxCalculationTimeInterval;
  private long _minCalculationTimeInterval;
  private long _maxNumberOfEvents;
  private long _minNumberOfEvents;
  private long _maxEventsTimeInterval;
  private long _minEventsTimeInterval;
  private long _maxNumberOfEventsForImmediate;
  private long _maxEventsTimeIntervalForImmediate;

  /**
   * Setters run in parameter order, so the first negative argument is the one reported: if
   * maxNumberOfEvents is -5 and a later value is also negative, the exception reads
   * "maxNumberOfEvents was negative = -5" and no object is returned.
   */
  PatternPriorityImpl(long maxCalculationTimeInterval, long minCalculationTimeInterval, long maxNumberOfEvents, long minNumberOfEvents, long maxEventsTimeInterval, long minEventsTimeInterval, long maxNumberOfEventsForImmediate, long maxEventsTimeIntervalForImmediate)
  {
    setMaxCalculationTimeInterval(maxCalculationTimeInterval);
    setMinCalculationTimeInterval(minCalculationTimeInterval);
    setMaxNumberOfEvents(maxNumberOfEvents);
    setMinNumberOfEvents(minNumberOfEvents);
    setMaxEventsTimeInterval(maxEventsTimeInterval);
    setMinEventsTimeInterval(minEventsTimeInterval);
    setMaxNumberOfEventsForImmediate(maxNumberOfEventsForImmediate);
    setMaxEventsTimeIntervalForImmediate(maxEventsTimeIntervalForImmediate);
  }

  public long getMaxCalculationTimeInterval()
  {
    return this._maxCalculationTimeInterval;
  }
  public long getMinCalculationTimeInterval() {
    return this._minCalculationTimeInterval;
  }
  public long getMaxNumberOfEvents() {
    return this._maxNumberOfEvents;
  }
  public long getMinNumberOfEvents() {
    return this._minNumberOfEvents;
  }
  public long getMaxEventsTimeInterval() {
    return this._maxEventsTimeInterval;
  }
  public long getMinEventsTimeInterval() {
    return this._minEventsTimeInterval;
  }
  public long getMaxNumberOfEventsForImmediate() {
    return this._maxNumberOfEventsForImmediate;
  }
  public long getMaxEventsTimeIntervalForImmediate() {
    return this._maxEventsTimeIntervalForImmediate;
  }
  /**
   * Each setter checks only its own value: zero and Long.MAX_VALUE pass, -1 throws with the field
   * name and value in the message, and no min is compared with its max, so a min above its max is
   * kept as given.
   */
  public void setMaxCalculationTimeInterval(long maxCalculationTimeInterval) {
    if (maxCalculationTimeInterval < 0L) {
      throw new IllegalArgumentException("maxCalculationTimeInterval was negative = " + maxCalculationTimeInterval);
    }
    this._maxCalculationTimeInterval = maxCalculationTimeInterval;
  }
  public void setMinCalculationTimeInterval(long minCalculationTimeInterval) {
    if (minCalculationTimeInterval < 0L) {
      throw new IllegalArgumentException("minCalculationTimeInterval was negative = " + minCalculationTimeInterval);
    }
    this._minCalculationTimeInterval = minCalculationTimeInterval;
  }
  public void setMaxNumberOfEvents(long maxNumberOfEvents) {
    if (maxNumberOfEvents < 0L) {
      throw new IllegalArgumentException("maxNumberOfEvents was negative = " + maxNumberOfEvents);
    }
    this._maxNumberOfEvents = maxNumberOfEvents;
  }
  public void setMinNumberOfEvents(long minNumberOfEvents) {
    if (minNumberOfEvents < 0L) {
      throw new IllegalArgumentException("minNumberOfEvents was negative = " + minNumberOfEvents);
    }
    this._minNumberOfEvents = minNumberOfEvents;
  }
  public void setMaxEventsTimeInterval(long maxEventsTimeInterval) {
    if (maxEventsTimeInterval < 0L) {
      throw new IllegalArgumentException("maxEventsTimeInterval was negative = " + maxEventsTimeInterval);
    }
    this._maxEventsTimeInterval = maxEventsTimeInterval;
  }
  public void setMinEventsTimeInterval(long minEventsTimeInterval) {
    if (minEventsTimeInterval < 0L) {
      throw new IllegalArgumentException("minEventsTimeInterval was negative = " + minEventsTimeInterval);
    }
    this._minEventsTimeInterval = minEventsTimeInterval;
  }
  /**
   * The immediate-case limits have no min counterpart; they are validated the same way as the
   * other limits.
   */
  public void setMaxNumberOfEventsForImmediate(long maxNumberOfEventsForImmediate) {
    if (maxNumberOfEventsForImmediate < 0L) {
      throw new IllegalArgumentException("maxNumberOfEventsForImmediate was negative = " + maxNumberOfEventsForImmediate);
    }
    this._maxNumberOfEventsForImmediate = maxNumberOfEventsForImmediate;
  }
  public void setMaxEventsTimeIntervalForImmediate(long maxEventsTimeIntervalForImmediate) {
    if (maxEventsTimeIntervalForImmediate < 0L) {
      throw new IllegalArgumentException("maxEventsTimeIntervalForImmediate was negative = " + maxEventsTimeIntervalForImmediate);
    }
    this._maxEventsTimeIntervalForImmediate = maxEventsTimeIntervalForImmediate;
  }
}
