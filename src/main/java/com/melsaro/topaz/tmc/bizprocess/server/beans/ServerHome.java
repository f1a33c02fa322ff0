package com.melsaro.topaz.tmc.bizprocess.server.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Title: Server
 * Description: Server TBP home interface.
 * <p/>
 * Server business process TBP home interface.
 *
 * @see ServerImpl
 */
public interface ServerHome extends TopazBizProcessHome {

    /**
     * Creates remote interface to TBP.
     *
     * @throws CreateException
     * @throws RemoteException
     */
    ServerRemote create() throws RemoteException, CreateException;

}
