/*
 * Stateless session bean that takes its business methods from DataCollectImpl and leaves every EJB
 * lifecycle callback empty.
 */
package com.melsaro.topaz.tmc.bizprocess.datacollect.beans;

import com.melsaro.topaz.tmc.bizprocess.datacollect.DataCollectImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean whose business methods come from DataCollectImpl (created by
 * DataCollectHome).
 */
public class DataCollectBean extends DataCollectImpl implements SessionBean
{
    private SessionContext sessionContext;

    public void ejbCreate() throws CreateException, RemoteException
    {
    }

    public void ejbActivate()
    {
    }

    public void ejbPassivate()
    {
    }

    public void ejbRemove()
    {
    }

    /**
     * The container passes its context here, which the bean keeps in sessionContext.
     */
    public void setSessionContext(SessionContext ctx)
    {
        sessionContext = ctx;
    }
}
