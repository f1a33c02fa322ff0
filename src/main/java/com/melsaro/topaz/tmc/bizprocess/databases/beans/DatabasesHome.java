/*
 * Home interface the factory looks up by JNDI name to obtain a remote Databases object.
 */
package com.melsaro.topaz.tmc.bizprocess.databases.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface DatabasesHome extends TopazBizProcessHome
{
  /**
   * Container-created remote stub, returned to callers as a DatabasesTBP.
   */
  public abstract DatabasesRemote create()
    throws RemoteException, CreateException;
}
