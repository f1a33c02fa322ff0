/*
 * Home interface that EntitiesFactory looks up in JNDI; calling create() on it yields an
 * EntitiesRemote.
 */
package com.melsaro.topaz.tmc.bizprocess.entities.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface EntitiesHome extends TopazBizProcessHome {
	public EntitiesRemote create() throws RemoteException, CreateException;
}
