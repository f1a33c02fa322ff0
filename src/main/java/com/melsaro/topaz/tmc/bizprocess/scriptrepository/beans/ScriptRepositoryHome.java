/*
 * JNDI-bound home that the factory looks up; its create() yields the remote script repository.
 */
package com.melsaro.topaz.tmc.bizprocess.scriptrepository.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * @stereotype EJB Home
 */
public interface ScriptRepositoryHome extends TopazBizProcessHome {
  public ScriptRepositoryRemote create() throws RemoteException, CreateException;
}
