package com.melsaro.topaz.cmdb.server.base.jmx.model;

/**
 * Counting bean; isDerived chooses whether objects of subclasses are included in the total.
 */
public interface ObjectsCountMBean
{
    /**
     * Retrive total number of object with given object type. The value indicates the number is derived or non derived.
     * 
     * @param customerID int
     * @param type String
     * @param isDerived boolean
     * @return int value
     * @throws Exception
     */
    int retriveObjectCounts(int customerID, String type, boolean isDerived) throws Exception;
}
