package com.melsaro.topaz.cmdb.server.base.jmx.tql;

/**
 * Management interface returning the pattern list report.
 */
public interface TqlNamesMBean {

    /**
     * Retrive All Tql names
     *
     * @param customerID
     * @return
     */
    String retriveTqlNames(int customerID);
}
