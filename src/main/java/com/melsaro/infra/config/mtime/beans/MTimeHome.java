package com.melsaro.infra.config.mtime.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface looked up by MTimeFactory; create() yields the remote MTime.
 */
public interface MTimeHome extends EJBHome
{
  /**
   * Throws CreateException when the container cannot create the bean instance.
   */
  public MTimeRemote create() throws RemoteException, CreateException;
}
