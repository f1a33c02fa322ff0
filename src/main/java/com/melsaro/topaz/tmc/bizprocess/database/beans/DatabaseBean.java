/*
 * Session bean that takes its business behaviour from DatabaseImpl by inheritance, so EJB and
 * local modes run the same code.
 */
package com.melsaro.topaz.tmc.bizprocess.database.beans;

import com.melsaro.topaz.tmc.bizprocess.database.DatabaseImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class DatabaseBean extends DatabaseImpl
  implements SessionBean
{
  private SessionContext sessionContext;

  /**
   * Matches the no-argument create on DatabaseHome; it needs no setup.
   */
  public void ejbCreate()
    throws CreateException, RemoteException
  {
  }
}
