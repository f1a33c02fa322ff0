package com.melsaro.monitoring.repository.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface looked up by MonitorsRepositoryFactory; create() yields the remote repository.
 */
public interface MonitorsRepositoryHome extends EJBHome
{
  /**
   * Throws CreateException when the container cannot create the bean.
   */
  public MonitorsRepositoryRemote create() throws RemoteException, CreateException;
}
