package com.melsaro.topaz.cmdb.server.base.jmx.tql;

/**
 * Management interface for forcing a pattern recalculation.
 */
public interface TqlRecalcMBean {
    /**
     * Recalculate the TQL
     *
     * @param customerID
     * @param tqlName
     */
    void recalcTql(int customerID, String tqlName);
}
