/*
 * Tracks a cache's size, hits, misses and retrieve durations, and renders them as a text report
 * with a total column and a current-cycle column. The counters are exposed through the getters so
 * that other code can update them. getStatistics reads every value inside one lock on this object.
 * Each read also moves the counters' baselines and clears the cycle maximum, so each report's
 * deltas cover the time since the previous report. A maximum size other than UNLIMITED_CACHE_SIZE
 * adds an Available row.
 */
package com.melsaro.am.platform.processing.alerts.statistic;

import java.text.DecimalFormat;

public class CacheStatistic extends StatisticImpl {
  /**
   * Passing -1 as maxSize means no limit, and the report then leaves out the Available row.
   */
  public static final int UNLIMITED_CACHE_SIZE = -1;
  private int maxSize;
  /**
   * Holds the entry count; its delta is the change since the last report and is negative if the
   * count fell.
   */
  private Counter size;
  private Counter hit;
  private Counter missed;
  /**
   * Collects each retrieve's duration; the report divides by 1000 and labels the result in
   * seconds, so the durations are read as milliseconds.
   */
  private Duration retrieve;

  public CacheStatistic(String displayName, int maxSize) {
    super(displayName);
    setMaxSize(maxSize);
    setSize(new CounterImpl());
    setHit(new CounterImpl());
    setMissed(new CounterImpl());
    setRetrieve(new DurationImpl());
  }

  public synchronized int getMaxSize() {
    return maxSize;
  }

  private synchronized void setMaxSize(int maxSize) {
    this.maxSize = maxSize;
  }

  public synchronized Counter getSize() {
    return size;
  }

  private synchronized void setSize(Counter size) {
    this.size = size;
  }

  public synchronized Counter getHit() {
    return hit;
  }

  private synchronized void setHit(Counter hit) {
    this.hit = hit;
  }

  public synchronized Counter getMissed() {
    return missed;
  }

  private synchronized void setMissed(Counter missed) {
    this.missed = missed;
  }

  public synchronized Duration getRetrieve() {
    return retrieve;
  }

  private synchronized void setRetrieve(Duration retrieve) {
    this.retrieve = retrieve;
  }

  /**
   * Calling this consumes the deltas, so a second report made straight after the first shows zero
   * deltas unless the counters changed in between.
   */
  public String getStatistics() {
    String availableStr = "";
    Counter.CounterValue sizeValue;
    Counter.CounterValue hitValue;
    Counter.CounterValue missedValue;
    int accessed;
    int accessedDelta;
    int averageRetrieveCount;
    int averageRetrieveDelta;
    int maxRetrieveTime;
    int cycleMaxRetrieveTime;


    // Holding this object's lock makes the reads and the startCycle reset one step against other
    // synchronized calls on this object; counter updates lock only the counter itself.
    synchronized (this) {
      sizeValue = getSize().getValue();
      hitValue = getHit().getValue();
      missedValue = getMissed().getValue();
      // Accessed is derived as hits plus misses, for example 80 hits and 20 misses give 100, and
      // the deltas are summed the same way.
      accessed = hitValue.count + missedValue.count;
      accessedDelta = hitValue.delta + missedValue.delta;
      // These reads also move the baselines of the retrieve total and count counters, which keeps
      // the two cycle values in step for the average below.
      Counter.CounterValue totalRetrieveValue = getRetrieve().getTotal().getValue();
      Counter.CounterValue countRetrieveValue = getRetrieve().getCount().getValue();
      if (getMaxSize() != UNLIMITED_CACHE_SIZE) {
        // Free space is the maximum minus the current size, so a maximum of 500 and a size of 320
        // give 180. Its delta is the size delta negated, because each entry added removes one free
        // slot.
        int freeSpace = getMaxSize() - sizeValue.count;
        int freeSpaceDelta = (-1) * sizeValue.delta;
        availableStr = new StringBuffer()
            .append("\t")
              .append(
                formatString("Available:" ,firstColumnSize, ' ', true)
              )
              .append(
                formatString(new StringBuffer().append(freeSpace).append("").toString(), secondColumnSize, ' ', false)
              )
              .append(
                formatString(new StringBuffer().append(freeSpaceDelta).append("").toString(), thirdColumnSize, ' ', false)
              )
              .append("\n")
            .toString();
      }
      // Integer division, with zero returned when there were no retrievals. For example, a total
      // of 2500 over a count of 4 gives 625, shown as 0.625 sec. The cycle average divides the
      // total delta by the count delta in the same way.
      averageRetrieveCount = (countRetrieveValue.count == 0)
        ? 0
        : totalRetrieveValue.count / countRetrieveValue.count;
      averageRetrieveDelta = (countRetrieveValue.delta == 0)
        ? 0
        : totalRetrieveValue.delta / countRetrieveValue.delta;
      // The overall maximum is kept, and startCycle below clears only the cycle maximum, so the
      // cycle column shows the largest retrieve since the previous report.
      maxRetrieveTime = getRetrieve().getMaxDuration();
      cycleMaxRetrieveTime = getRetrieve().getCycleMaxDuration();

      getRetrieve().startCycle();
    }

    // DecimalFormat with no pattern uses the default locale's number format, so grouping and the
    // decimal separator follow the locale.
    DecimalFormat decimalFormat = new DecimalFormat();

    // Each row is a tab, a label padded on the right to 25 characters, then two values padded on
    // the left to 20. The second row underlines the name and each header with dashes of the same
    // length as the text.
    return new StringBuffer()
      .append("\t")
        .append(formatString(getDisplayName(), firstColumnSize, ' ', true))
        .append(formatString(totalHeader, secondColumnSize, ' ', false))
        .append(formatString(currentCycleHeader, thirdColumnSize, ' ', false))
        .append("\n")
      .append("\t")
        .append(
          formatString(
            formatString("", getDisplayName().length(), '-', true),
            firstColumnSize,
            ' ',
            true
          )
        )
        .append(
          formatString(
            formatString("", totalHeader.length(), '-', false),
            secondColumnSize,
            ' ',
            false
          )
        )
        .append(
          formatString(
            formatString("", currentCycleHeader.length(), '-', false),
            thirdColumnSize,
            ' ',
            false
          )
        )
        .append("\n")
      .append("\t")
        .append(formatString("Size:", firstColumnSize, ' ', true))
        .append(
          formatString(new StringBuffer().append(sizeValue.count).append("").toString(), secondColumnSize, ' ', false)
        )
        .append(
          formatString(new StringBuffer().append(sizeValue.delta).append("").toString(), thirdColumnSize, ' ', false)
        )
        .append("\n")
      .append(availableStr)
      .append("\t")
        .append(formatString("Accessed:", firstColumnSize, ' ', true))
        .append(
          formatString(new StringBuffer().append(accessed).append("").toString(), secondColumnSize, ' ', false)
        )
        .append(
          formatString(new StringBuffer().append(accessedDelta).append("").toString(), thirdColumnSize, ' ', false)
        )
        .append("\n")
      .append("\t")
        .append(formatString("Hit:", firstColumnSize, ' ', true))
        .append(
          formatString(new StringBuffer().append(hitValue.count).append("").toString(), secondColumnSize, ' ', false)
        )
        .append(
          formatString(new StringBuffer().append(hitValue.delta).append("").toString(), thirdColumnSize, ' ', false)
        )
        .append("\n")
      .append("\t")
        .append(formatString("Missed:", firstColumnSize, ' ', true))
        .append(
          formatString(new StringBuffer().append(missedValue.count).append("").toString(), secondColumnSize, ' ', false)
        )
        .append(
          formatString(new StringBuffer().append(missedValue.delta).append("").toString(), thirdColumnSize, ' ', false)
        )
        .append("\n")
      .append("\t")
        .append(formatString("Average retrieve time:", firstColumnSize, ' ', true))
        .append(
          formatString(
            new StringBuffer().append(decimalFormat.format((float) averageRetrieveCount / 1000)).append(" (sec)").toString(),
            secondColumnSize,
            ' ',
            false
          )
        )
        .append(
          formatString(
            new StringBuffer().append(decimalFormat.format((float) averageRetrieveDelta / 1000)).append(" (sec)").toString(),
            thirdColumnSize,
            ' ',
            false
          )
        )
        .append("\n")
      .append("\t")
        .append(formatString("Max retrieve time:", firstColumnSize, ' ', true))
        .append(
          formatString(
            new StringBuffer().append(decimalFormat.format((float) maxRetrieveTime / 1000)).append(" (sec)").toString(),
            secondColumnSize,
            ' ',
            false
          )
        )
        .append(
          formatString(
            new StringBuffer().append(decimalFormat.format((float) cycleMaxRetrieveTime / 1000)).append(" (sec)").toString(),
            thirdColumnSize,
            ' ',
            false
          )
        )
        .append("\n")
      .append("\n")
      .toString();
  }

}
