package com.melsaro.topaz.cmdb.server.base.jmx.tql;

/**
 * Management interface for reading the neighbor graph of an object up to depth levels.
 */
public interface TqlNeighborsMBean {
    /**
     * Retrive N levels of neighbors of CMDB object
     *
     * @param customerID
     * @param objectId
     * @param depth
     * @return
     * @throws Exception
     */
    String retriveObjectNeighbors(int customerID, String objectId, int depth) throws Exception;
}
