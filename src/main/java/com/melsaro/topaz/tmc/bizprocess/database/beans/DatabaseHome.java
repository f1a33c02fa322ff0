/*
 * Home interface the factory looks up by JNDI name to obtain a remote Database object.
 */
package com.melsaro.topaz.tmc.bizprocess.database.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface DatabaseHome extends TopazBizProcessHome
{
  /**
   * Container-created remote stub, returned to callers as a DatabaseTBP.
   */
  public abstract DatabaseRemote create()
    throws RemoteException, CreateException;
}
