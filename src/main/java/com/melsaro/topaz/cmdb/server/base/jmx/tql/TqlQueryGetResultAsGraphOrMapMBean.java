package com.melsaro.topaz.cmdb.server.base.jmx.tql;

/**
 * This interface is for exposing the TqlCommandQueryGetResultAsGraphOrMap via JMX.
 *
 */
public interface TqlQueryGetResultAsGraphOrMapMBean {
    /**
     * Retrieve the result of a TQL query
     *
     * @param customerID identifier of the customer
     * @param tqlName    the name of the tql
     * @param resultType enumerated value specifying whether this is graph or map result
     * @return the result of the query as a string 
     */
    String retrieveTqlResult(int customerID, String tqlName, int resultType, String resultLayout);

}
