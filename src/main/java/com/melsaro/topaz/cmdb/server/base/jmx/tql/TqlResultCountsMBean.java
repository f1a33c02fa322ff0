package com.melsaro.topaz.cmdb.server.base.jmx.tql;

/**
 * Management interface for pattern result counts.
 */
public interface TqlResultCountsMBean {
    /**
     * Retrieve the count of the results TQL query
     *
     * @param customerID
     * @param tqlName
     * @return the result count
     * @throws Exception
     */
    int retriveTqlResultCount(int customerID, String tqlName) throws Exception;

    /**
     * Retrieve the count by elements of the results TQL query
     *
     * @param customerID
     * @param tqlName
     * @return the result count information by elements. 
     * @throws Exception
     */
    String retriveTqlResultCountByElementNumbers(int customerID, String tqlName) throws Exception;
}
