package com.melsaro.topaz.tmc.bizprocess.entities.beans;

import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean exposing EntitiesImpl's methods; the container supplies the lifecycle.
 */
public class EntitiesBean extends EntitiesImpl implements SessionBean
{
    private SessionContext sessionContext;

    /**
     * Standard ejb lifecycle method
     *
     * @throws javax.ejb.CreateException this excpetion is necessary for EJB's create method
     */
    public void ejbCreate() throws CreateException, RemoteException
    {

    }
}
