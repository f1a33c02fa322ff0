package com.melsaro.topaz.tmc.bizprocess.agent.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * This is the home interface for the Agent enterprise bean.
 */
public interface AgentHome extends TopazBizProcessHome {
    /**
     * Remote method create
     * @throws RemoteException
     * @throws CreateException
     */
    public AgentRemote create() throws RemoteException, CreateException;

}//AgentHome
