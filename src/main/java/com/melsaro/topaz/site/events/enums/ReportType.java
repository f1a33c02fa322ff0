/*
 * Fixed set of report kinds as a constant class: the private constructor allows only LOG, HISTORY
 * and DETAILS, compared by identity, each with a display name and id.
 */
package com.melsaro.topaz.site.events.enums;

public class ReportType
{
  public String toString()
  {
    return _reportType;
  }

  private ReportType(String reportType, int id) {
    _reportType = reportType;
    _id = id;
  }

  public static final ReportType LOG = new ReportType("Log", 0);

  public static final ReportType HISTORY = new ReportType("History", 1);

  public static final ReportType DETAILS = new ReportType("Details", 2);

  public int getId()
  {
    return _id;
  }

  private String _reportType;
  private int _id;
}
