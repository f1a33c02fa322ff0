/*
 * Converts Dates to and from the "dd/MM/yyyy HH:mm:ss" text form, and to epoch milliseconds or
 * epoch seconds as strings. It maps format names to their integer codes. A shared formatter in the
 * JVM default time zone serves parsing and default formatting. Formatters for other time zones are
 * created on demand and cached. SimpleDateFormat keeps internal state, so each use locks the
 * formatter instance it calls.
 */
package com.melsaro.topaz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TopazFormatsConverter
{
  
  public static final String DATE_MILLIS_STR_FORMAT = "millis";
  public static final String DATE_SECONDS_STR_FORMAT = "seconds";
  public static final String DATE_TOPAZDATE_STR_FORMAT = "TopazDate";

  public static final int DATE_MILLIS_FORMAT = 1;
  public static final int DATE_SECONDS_FORMAT = 2;
  public static final int DATE_TOPAZDATE_FORMAT = 3;

  /**
   * The topaz date format is: dd/MM/yyyy HH:mm:ss
   */
  private static final String TOPAZ_DATE_FORMAT_PATTERN = "dd/MM/yyyy HH:mm:ss";
  /**
   * Maps a time zone key of ID plus ":" plus raw offset (e.g. "UTC:0") to its formatter; the
   * synchronized wrapper guards single get and put calls.
   */
  private static Map _dateFormattersMap = Collections.synchronizedMap(new HashMap());

  /**
   * Shared formatter in the default time zone; SimpleDateFormat keeps state, so callers
   * synchronize on it.
   */
  static SimpleDateFormat _topazPre40DateFormatter;
  static
  {
    _topazPre40DateFormatter = new SimpleDateFormat(TOPAZ_DATE_FORMAT_PATTERN);
  }

  /**
   * Use topazDate string to create 'Date' object.
   */
  public static Date topazDateStrToDate(String topazDateString)
  {
    Date ret;

    // Null or empty input yields null, and so does text that fails to parse.
    if (topazDateString == null || topazDateString.equals("")) {
      ret = null;
    }
    else {
      try {
        synchronized (_topazPre40DateFormatter) {
          // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
          // over instead of failing.
          ret = _topazPre40DateFormatter.parse(topazDateString);
        }
      } catch (ParseException e) {
        ret = null;
      }
    }

    return ret;
  }

  public static String toTopazPre40DateFormat(Date dateValue)
  {
    synchronized (_topazPre40DateFormatter) {
      return _topazPre40DateFormatter.format(dateValue);
    }
  }

  public static String toTopazPre40DateFormat(Date dateValue, TimeZone timeZone)
  {
    
    // The lookup and the put are separate steps, so two threads may each build a formatter for the
    // same zone; the later put replaces the earlier, and each call locks the instance it holds.
    SimpleDateFormat sdf = (SimpleDateFormat) _dateFormattersMap.get(timeZone.getID() + ":" + timeZone.getRawOffset());
    if (sdf == null) {
      sdf = new SimpleDateFormat(TOPAZ_DATE_FORMAT_PATTERN);
      sdf.setTimeZone(timeZone);
      _dateFormattersMap.put(timeZone.getID() + ":" + timeZone.getRawOffset(), sdf);
    }
      synchronized (sdf) {
        return sdf.format(dateValue);
      }
  }

  public static int dateFormatStrToInt(String dateFormatTypeString)
  {
    // Matching is exact and case-sensitive; null or any other text reaches the
    // IllegalArgumentException.
    if (DATE_MILLIS_STR_FORMAT.equals(dateFormatTypeString)) {
      return DATE_MILLIS_FORMAT;
    } else if (DATE_SECONDS_STR_FORMAT.equals(dateFormatTypeString)) {
      return DATE_SECONDS_FORMAT;
    } else if (DATE_TOPAZDATE_STR_FORMAT.equals(dateFormatTypeString)) {
      return DATE_TOPAZDATE_FORMAT;
    } else {
      throw new IllegalArgumentException("The format '" + dateFormatTypeString + "' is not recognized");
    }
  }

  public static String toDateFormat(Date dateValue, int dateFormat)
  {
    switch (dateFormat) {
      case DATE_MILLIS_FORMAT:
        return Long.toString(dateValue.getTime());
      case DATE_SECONDS_FORMAT:
        // Integer division truncates toward zero: 1500 ms gives "1", and -1500 ms gives "-1".
        return Long.toString(dateValue.getTime() / 1000);
      case DATE_TOPAZDATE_FORMAT:
        // Uses the shared formatter, so the text is in the JVM default time zone.
        return toTopazPre40DateFormat(dateValue);
    }

    throw new IllegalArgumentException("The format '" + dateFormat + "is not recognized");
  }
}
