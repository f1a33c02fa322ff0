package com.melsaro.topaz.tmc.bizprocess.agent.beans;

import com.melsaro.topaz.tmc.bizprocess.agent.AgentImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * This is the bean class for the Agent enterprise bean.
 */

public class AgentBean extends AgentImpl implements SessionBean {
    /**
     * This is held for the SessionBean contract; nothing in this class reads it.
     */
    private SessionContext sessionContext;

    /**
     *
     * @throws CreateException
     * @throws RemoteException
     */

    public void ejbCreate() throws CreateException, RemoteException {
    }//ejbCreate

}//AgentBean
