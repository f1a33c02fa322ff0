/*
 * Exposes the behaviour inherited from InvokeImpl as a session bean that an EJB container runs.
 */
package com.melsaro.topaz.tmc.bizprocess.invoke.beans;

import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class InvokeBean extends InvokeImpl implements SessionBean
{
    private SessionContext sessionContext;

    /**
     * Container creation hook; it does no work of its own.
     */
    public void ejbCreate() throws CreateException, RemoteException
    {
    }
}
