/*
 * Makes NmmtImpl a session bean; all behavior is inherited, and the empty ejbCreate adds no setup
 * on creation.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.beans;

import com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class NmmtBean extends NmmtImpl implements SessionBean
{
  private SessionContext sessionContext;

  public void ejbCreate() throws CreateException, RemoteException
  {

  }
}
