/*
 * EJB home interface whose create() returns a remote RUMHelper session object to the client.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RUMHelperHome extends EJBHome
{
    /**
     * Creates RUMHelperBean
     */
    RUMHelperRemote create() throws RemoteException, CreateException;
}
