/*
 * EJB home interface through which a client gets a new InvokeRemote, the container form of the
 * Invoke process.
 */
package com.melsaro.topaz.tmc.bizprocess.invoke.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface InvokeHome extends TopazBizProcessHome
{
    /**
     * Method create
     *
     * @return a new instance
     */
    InvokeRemote create() throws RemoteException, CreateException;
}
