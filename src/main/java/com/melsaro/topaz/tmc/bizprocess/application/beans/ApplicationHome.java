package com.melsaro.topaz.tmc.bizprocess.application.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * An EJBHome for TBP ApplicationImpl.
 */
public interface ApplicationHome extends TopazBizProcessHome {
    /**
     * Creates the remote EJB object.
     *
     * @return <code>ApplicationRemote</code>    the Remoted EJB object.
     * @throws <code>CreateException</code>     the create operation failed.
     * @throws <code>RemoteException</code>     a Remote Method Invocation (RMI) error occured trying to create.
     */
    public ApplicationRemote create() throws RemoteException, CreateException;
}
