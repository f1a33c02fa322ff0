/*
 * Home interface getObject casts the JNDI lookup result to; create() yields the remote
 * LocationRemote reference.
 */
package com.melsaro.topaz.tmc.bizprocess.location.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface LocationHome extends TopazBizProcessHome
{
    public LocationRemote create() throws RemoteException, CreateException;
}
