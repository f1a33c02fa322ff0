package com.melsaro.infra.gde.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface looked up by GDEFactory; create() yields the remote GDE.
 */
public interface GDEHome extends EJBHome
{
  public GDERemote create() throws RemoteException, CreateException;
}
