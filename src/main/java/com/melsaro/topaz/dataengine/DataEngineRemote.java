package com.melsaro.topaz.dataengine;

import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the data engine bean, which builds the XML data of a report definition.
 */
public interface DataEngineRemote extends EJBObject {

    /**
     * Returns the report data as XML (Root with FlatView elements), for the report definition
     * with the given name and the given input data XML.
     */
    public String GetDataByName_UseInputData(UserTBP user, String reportDefinitionName, String inputData)
            throws TimeOutDataEngineException, RemoteException;
}
