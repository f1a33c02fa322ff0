package com.melsaro.topaz.dataengine;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the data engine bean; its JNDI name is the configuration value
 * "com.melsaro.topaz.dataengine.name".
 */
public interface DataEngineHome extends EJBHome {

    /**
     * Creates a new data engine bean instance; DataEngineFactory wraps it.
     */
    public DataEngineRemote create() throws CreateException, RemoteException;
}
