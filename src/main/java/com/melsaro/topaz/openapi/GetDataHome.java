package com.melsaro.topaz.openapi;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the data engine open API bean.
 */
public interface GetDataHome extends EJBHome
{
    /**
     * Gives a new GetData bean; a container failure surfaces as CreateException or
     * RemoteException.
     */
    public GetData create() throws CreateException, RemoteException;
}
