/*
 * JMX interface exposing a customer's TQL scheduler statistics report.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

public interface TqlSchedulerGetStatisticsMBean {
    String getSchedulerStatistics(int customerID);
}
