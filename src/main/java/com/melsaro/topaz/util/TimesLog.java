/*
 * Collects per-thread timing totals for a fixed list of named measurements and writes them to the
 * "site.time" log as comma-separated rows, only for one user name. `initTimeLog` gives the current
 * thread a bag with every name at zero and writes the header row once. `addToTimeLog` adds elapsed
 * times to that bag. `printToTimeLog` writes one row in header order and drops the bag. All three
 * methods lock the class, which guards the shared map; on each thread, init must come before add
 * and print.
 */
package com.melsaro.topaz.util;

import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Category;

public class TimesLog
{

  public static Category TIME_LOG = Log4jCategoryFactory.getInstance("site.time");
  /**
   * Set after the first header write, so later `initTimeLog` calls never repeat the header.
   */
  private static boolean timeLogInit = false;
  /**
   * Keyed by the Thread object, so each request thread has its own bag of totals.
   */
  private static HashMap threads_times = null;
  /**
   * Only calls whose user name matches this, ignoring case, are recorded or printed.
   */
  private static String m_userName = "mmedium_1";

  /**
   * Add mesuared (and supported) properties.
   */
  private static String[] m_propertiesSet = {
    "TMC",
    "DataEngine",
    "QueryProfiles",
    "reportInDE",
    "ParseData",
    "ChartEngine",
    "GetChartXMLParse",
    "getImageBytes",
    "getLinkMap",
    "ChartXMLBuild",
    "ChartXMLBuild getToolTipInfo",
    "ChartXMLBuild selectNodeList",
    "ChartXMLBuild getDrillDown",
    "ChartXMLBuild getToolTipText",
    "ChartXMLBuild getColorFromXML",
    "ChartXMLBuild for end",
    "ChartXMLBuild getChartProperties",
    "ChartCreateBean",
    "Site(rest)",
    "Total",
    "TMC_getCustomersByUser",
    "TMC_updateTransactionOrder",
    "TMC_getTransactionOrder",
    "TMC_getTransactions",
    "TMC_getProfileDescription",
    "TMC_getStaticFilters",
    "TMC_getAssociatedNmmtProfileId",
    "TMC_getAssociatedAimProfileId",
    "TMC_getUserPermissions",
    "TMC_deleteCustomReport",
    "TMC_setAutoRefreshTime",
    "TMC_getAutoRefreshTime",
    "TMC_setStaticFilters",
    "TMC_setLastUsedProfileID",
    "TMC_getCustomerID",
    "TMC_getLastUsedProfileID",
    "TMC_setActiveProfiles",
    "TMC_getActiveProfiles",
    "TMC_getDimensionsByGroupIDs",
    "TMC_getDimensionsByDimensionIDs",
    "TMC_getProfiles",
    "TMC_getProfileType",
    "TMC_getProfileName",
    "TMC_setIfToIgnoreExtremedResults",
    "TMC_getIfToIgnoreExtremedResults",
    "TMC_setUserDefaultReport",
    "TMC_getUserDefaultReport",
    "DataView_currentCalls"
    };

  public static synchronized void initTimeLog() {
    if (threads_times==null) {
      threads_times = new HashMap();
    }

    // Initialize 'per thread' times bag.
    HashMap times = new HashMap();
    String names = "";
    for (int i=0;i<m_propertiesSet.length;i++) {
      // Seeding every column with zero lets `printToTimeLog` read each name, "Total" and the three
      // subtracted parts included.
      times.put(m_propertiesSet[i],new Long(0));
      if (i>0) names += ",";
      names += m_propertiesSet[i];
    }

    // Replaces any earlier bag for this thread, so calling init again resets its totals.
    threads_times.put(Thread.currentThread(), times);

    if (timeLogInit==false) {
      // Write the times log headers.
      TIME_LOG.info(names);
      timeLogInit = true;
    }


  }


  /**
   * Does nothing when the user differs, when init never ran, or when this thread has no bag.
   */
  public static synchronized void addToTimeLog(String property, long time, String userName) {
    // Take only the designer user times.
    if (userName.equalsIgnoreCase(m_userName) && (threads_times!=null)) {
      // Add to 'per thread' times bag.
      HashMap times = (HashMap)threads_times.get(Thread.currentThread());
      if (times != null) {
        Long current = (Long)times.get(property);
        if (current != null) {
          times.put(property, new Long(current.longValue() + time));
        }
        else {
          // A name outside `m_propertiesSet` is still stored but never appears in a printed row.
          times.put(property,new Long(time));
        }
      }
    }
  }

  public static synchronized void printToTimeLog(String userName) {
  Date timeDate = new Date();

    // Expects `initTimeLog` to have run on this thread, because it reads the bag and its seeded
    // entries directly.
    if (userName.equalsIgnoreCase(m_userName)) {
      // Take everything from 'per thread' times bag.
      HashMap times = (HashMap)threads_times.get(Thread.currentThread());
      String row = "";
      for (int i=0;i<m_propertiesSet.length;i++) {
        Long value                            = (Long)times.get(m_propertiesSet[i]);

        if (i>0) row += ",";
        if (m_propertiesSet[i].equals("Site(rest)")) {
          // Special handling for "The rest".
          long tTime                          = ((Long)times.get("Total")).longValue();
          long tmcTime                        = ((Long)times.get("TMC")).longValue();
          long cTime                          = ((Long)times.get("ChartEngine")).longValue();
          long deTime                         = ((Long)times.get("DataEngine")).longValue();
          // The "Site(rest)" column ignores its own stored value and is derived from other
          // columns, e.g. Total 1000, TMC 200, ChartEngine 300, DataEngine 100 gives 1000 - 600 =
          // 400; it is negative if the parts exceed Total.
          long theRest                        = tTime - (cTime + deTime + tmcTime);
          row += theRest+"";
        }
        else
          row += value;
      }

      // Log the times.
      TIME_LOG.info(row);

      // Dropping the bag means later `addToTimeLog` calls on this thread are ignored until
      // `initTimeLog` runs again.
      threads_times.remove(Thread.currentThread());
    }
  }
}
