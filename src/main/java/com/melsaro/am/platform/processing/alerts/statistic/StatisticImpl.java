/*
 * Base for statistics, holding a display name plus the shared column widths, header texts and a
 * padding helper used to lay out the reports.
 */
package com.melsaro.am.platform.processing.alerts.statistic;

public abstract class StatisticImpl implements Statistic {
  protected static final int firstColumnSize = 25;
  protected static final int secondColumnSize = 20;
  protected static final int thirdColumnSize = 20;
  protected static final String totalHeader = "Total";
  protected static final String currentCycleHeader = "Current Cycle";
  private String displayName;

  public StatisticImpl(String displayName) {
    setDisplayName(displayName);
  }

  public String getDisplayName() {
    return displayName;
  }

  private void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * Pads str with chr up to length, appending when alignLeft is true and prepending otherwise; for
   * example, ("Hit:", 6, ' ', true) gives "Hit:  ". Longer strings are returned whole, not cut.
   */
  protected String formatString(String str, int length, char chr, boolean alignLeft) {
    String formattedString = str;
    if (str.length() < length) {
      for (int index = 0; index < length - str.length(); index++) {
        formattedString = alignLeft
            ? formattedString + chr
            : chr + formattedString;
      }
    }
    return formattedString;
  }

  public abstract String getStatistics();
}
