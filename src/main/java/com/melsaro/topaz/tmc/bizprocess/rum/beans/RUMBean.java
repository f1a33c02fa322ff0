/*
 * Makes RUMImpl available as an EJB session bean: the EJB container builds it through the public
 * no-argument constructor and then calls ejbCreate, which adds no work of its own.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.beans;

import com.melsaro.topaz.tmc.bizprocess.rum.RUMImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class RUMBean extends RUMImpl implements SessionBean
{
     private SessionContext sessionContext;
     

    /**
     * Constructor
     * default
     */
    public RUMBean()
    {}


    /**
     * Method ejbCreate
     *
     * @throws CreateException
     * @throws RemoteException
     */
    public void ejbCreate() throws CreateException, RemoteException
    {

    }


   


    
}
