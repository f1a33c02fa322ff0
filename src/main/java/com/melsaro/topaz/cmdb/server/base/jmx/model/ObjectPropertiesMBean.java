package com.melsaro.topaz.cmdb.server.base.jmx.model;

/**
 * The interface is used to retrive the attibutes of an Object with a indicated Object ID.
 */
public interface ObjectPropertiesMBean
{
    /**
     * Retrive the attributes of an Object with a indicated Object ID. The result is plain text: the object type
     * followed by one "key: value" line per attribute.
     * 
     * @param customerID int
     * @param objectID String
     * @return String value
     * @throws Exception
     */
    String retriveObjectProperties(int customerID, String objectID) throws Exception;

}
