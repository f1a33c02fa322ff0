package com.melsaro.infra.config.metadata.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface looked up by MetaDataFactory; create() yields the remote MetaData.
 */
public interface MetaDataHome extends EJBHome
{
  /**
   * Each create yields a new remote object.
   */
  public MetaDataRemote create() throws RemoteException, CreateException;
}
