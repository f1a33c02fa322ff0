/*
 * JMX interface triggering the count-statistics update for a customer.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

public interface TqlUpdateCountStatisticsMBean {
    void updateCountStatistics(int customerId);
}
