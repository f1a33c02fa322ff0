/*
 * Groups fixed values for the SLM record classes into nested holder classes that are never
 * instantiated. The TimePeriod strings are the map keys under which TimePeriodRs stores its
 * objective switches. The Milliseconds values give that class its default schedule limits. The
 * remaining groups hold integer identifiers for entity, metric, time-unit and event kinds, plus a
 * default objective threshold.
 */
package com.melsaro.topaz.tmc.bizprocess.slm;

public final class SLMConstants
{

  /**
   * Tiime period objectives fields
   */
  public final static class TimePeriod
  {
    /**
     * TimePeriodRs writes "1", "0" or null under these keys, and reads back false for any value
     * other than "1".
     */
    public static final String HAS_PROFILE_AVAILABILITY_OBJECTIVE = "HAS_PROFILE_AVAILABILITY_OBJECTIVE";
    public static final String HAS_TX_AVAILABILITY_OBJECTIVE = "HAS_TX_AVAILABILITY_OBJECTIVE";
    public static final String HAS_PROFILE_RESPONSE_TIME_OBJECTIVE = "HAS_PROFILE_RESPONSE_TIME_OBJECTIVE";
    public static final String HAS_TX_RESPONSE_TIME_OBJECTIVE = "HAS_TX_RESPONSE_TIME_OBJECTIVE";
    public static final String USE_TX_RESPONSE_TIME_TRIMING = "USE_TX_RESPONSE_TIME_TRIMING";
  }

  /**
   * Sla fields
   */
  public final static class SLA
  {
    public static final String CUSTOM_REPORT_USE_HEADER = "CUSTOM_REPORT_USE_HEADER";
    public static final String CUSTOM_REPORT_HEADER = "CUSTOM_REPORT_HEADER";
    public static final String CUSTOM_REPORT_USE_FOOTER = "CUSTOM_REPORT_USE_FOOTER";
    public static final String CUSTOM_REPORT_FOOTER = "CUSTOM_REPORT_FOOTER";
    public static final String DISPLAY_EVENT_DESC = "DISPLAY_EVENT_DESC";
    public static final String DISPLAY_TIME_PERIOD_DESC = "DISPLAY_TIME_PERIOD_DESC";
    public static final String CUSTOM_REPORT_DISPLAY_PROFILE_DESC = "CUSTOM_REPORT_DISPLAY_PROFILE_DESC";
    public static final String CUSTOM_REPORT_DISPLAY_TRANSACTION_DESC = "CUSTOM_REPORT_DISPLAY_TRANSACTION_DESC";
    public static final String CUSTOM_REPORT_DIGITS_AFTER_POINT = "CUSTOM_REPORT_DIGITS_AFTER_POINT";

  }

  /**
   * Entity types
   */
  public final static class EntityTypes
  {
    public final static int EVENT_ID = 21;
    public final static int TIME_PERIOD_ID = 20;
    public final static int TRANSACTION_ID = 7;
    public final static int PROFILE_ID = 1;
  }

  public final static class MetricTypes {
    public final static int RESPONSE_TIME = 0;
    public final static int VALUE_PERCENTILE = 1;
    public final static int AVARAGE = 2;
    public final static int MAX = 3;
    public final static int AVALABILTY_PERCENTILE = 4;
  }

  /**
   * Time units identifiers, day of month model, day of week, day of year etc.
   */
  public final static class TimeUnits {
    public final static int SEC_OF_MIN = 10;
    public final static int MIN_OF_HOUR = 20;
    public final static int HOUR_OF_DAY = 30;
    public final static int DAY_OF_WEEK = 40;
    public final static int DAY_OF_MONTH = 50;
    public final static int DAY_OF_QUARTER = 60;
    public final static int DAY_OF_YEAR = 70;
    public final static int ONCE = 80;

  }

  /**
   * Conversion from the common time units to miliseconds
   */
  public final static class Milliseconds
  {
    public final static long SECOND = 1000;
    /**
     * Each unit is built from the one before it, e.g. DAY = 1000 * 60 * 60 * 24 = 86,400,000.
     */
    public final static long MINUTE = SECOND * 60;
    public final static long HOUR = MINUTE * 60;
    public final static long DAY = HOUR * 24;
    public final static long WEEK = DAY * 7;
    /**
     * MONTH is a fixed 30 days, which is 2,592,000,000 ms and above the int maximum of
     * 2,147,483,647, so these fields must stay long.
     */
    public final static long MONTH = DAY * 30;
    /**
     * TimePeriodRs.init sets these two values as the schedule start and end, so a fresh period
     * spans from the epoch to MAXIMAL_DATE.
     */
    public final static long MINIMAL_DATE = 0;  //01/01/1970 00:00
    public final static long MAXIMAL_DATE = 4102444800000L;    //    01/01/2100 00:00
  }

  /**
   * Default threshold value for a transaction objective
   */
  public final static class DefaultValues
  {
    public final static double TRAN_OBJECTIVE_PERCENTILE = 0;
  };

  public final static class EventTypes {
    /**
     * Each event type is a distinct power of two, so each one occupies its own bit.
     */
    public final static int EVENT_FOR_ALL = 1;
    public final static int EVENT_FOR_ALERT = 2;
    public final static int EVENT_FOR_AGENT = 4;
    public final static int EVENT_FOR_SLA = 8;
  }

}
