/*
 * EJB home whose no-argument create() yields the remote business object; EntityContainLimitFactory
 * casts its JNDI lookup to this type.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public abstract interface EntityContainLimitHome extends TopazBizProcessHome
{
  public abstract EntityContainLimitRemote create() throws RemoteException, CreateException;
}
