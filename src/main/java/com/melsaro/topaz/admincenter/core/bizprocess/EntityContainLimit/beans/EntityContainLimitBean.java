/*
 * Session bean form of EntityContainLimitImpl: it inherits every business method, and ejbCreate
 * does nothing, which matches the no-argument create() of EntityContainLimitHome.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.beans;

import com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimitImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class EntityContainLimitBean extends EntityContainLimitImpl
  implements SessionBean
{
  private SessionContext sessionContext;

  public void ejbCreate()
    throws CreateException, RemoteException
  {
  }
}
