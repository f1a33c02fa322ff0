package com.melsaro.topaz.tmc.bizprocess.rum.beans;

import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean whose business methods come from RUMHelperImpl (created by
 * RUMHelperHome); it keeps no state, so its lifecycle hooks only keep the session context.
 */
public class RUMHelperBean extends RUMHelperImpl implements SessionBean
{
    private SessionContext sessionContext;

    /**
     * There is nothing to set up here, because the bean holds no state beyond the session context.
     */
    public void ejbCreate() throws CreateException, RemoteException
    {
    }

    public void ejbActivate() throws EJBException, RemoteException
    {
    }

    public void ejbPassivate() throws EJBException, RemoteException
    {
    }

    public void ejbRemove() throws EJBException, RemoteException
    {
    }

    /**
     * This is the only lifecycle hook that does any work. The container hands the context in
     * before any business call reaches the bean.
     */
    public void setSessionContext(SessionContext ctx) throws EJBException, RemoteException
    {
        sessionContext = ctx;
    }
}
