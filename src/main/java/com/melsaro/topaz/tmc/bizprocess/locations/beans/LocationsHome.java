/*
 * Home interface getObject casts the JNDI lookup result to; create() yields the remote
 * LocationsRemote reference.
 */
package com.melsaro.topaz.tmc.bizprocess.locations.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface LocationsHome extends TopazBizProcessHome
{
  public LocationsRemote create() throws RemoteException, CreateException;
}
