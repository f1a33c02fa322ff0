package com.melsaro.topaz.cmdb.server.base.jmx.model;

/**
 * The interface is used to delete an indicated Object/Link by ObjectID/LinkID.
 */
public interface DeleteCmdbEntityMBean
{
    /**
     * Remove an indicated Object from CMDB server by ObjectID.
     * 
     * @param customerID int
     * @param objectIDString String : the string expression of ObjectID
     */
    void removeCMDBObject(int customerID, String objectIDString);

    /**
     * Remove an indicated Link from CMDB server by querying linkID. This is done by pattern view query.
     * 
     * @param customerID int
     * @param linkID String
     * @param endID String
     * @throws IllegalArgumentException : throws exception if there is not found link with the specified id
     *  
     */
    void removeCMDBLink(int customerID, String linkID, String endID) throws IllegalArgumentException;

}
