/*
 * EJB home whose create returns an IDGenRemote; IDGenFactory narrows the lookup to this.
 */
package com.melsaro.infra.config.idgen.service.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IDGenHome extends EJBHome 
{
  public IDGenRemote create() throws RemoteException, CreateException;
}
