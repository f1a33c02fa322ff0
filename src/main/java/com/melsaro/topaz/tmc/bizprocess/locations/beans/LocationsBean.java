/*
 * Makes LocationsImpl a session bean; all behavior is inherited, and the empty ejbCreate adds no
 * setup when a bean is created.
 */
package com.melsaro.topaz.tmc.bizprocess.locations.beans;

import com.melsaro.topaz.tmc.bizprocess.locations.LocationsImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class LocationsBean extends LocationsImpl implements SessionBean
{
  private SessionContext sessionContext;

  public void ejbCreate() throws CreateException, RemoteException
  {

  }
}
