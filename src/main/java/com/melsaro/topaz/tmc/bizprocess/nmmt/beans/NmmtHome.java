/*
 * Home interface getObject casts the JNDI lookup result to; create() yields the remote NmmtRemote
 * reference.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface NmmtHome extends TopazBizProcessHome
{
  public NmmtRemote create() throws RemoteException, CreateException;
}
