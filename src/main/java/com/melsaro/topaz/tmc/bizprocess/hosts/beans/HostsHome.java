/*
 * Home interface that HostsFactory fetches from JNDI; its create() returns a HostsRemote.
 */
package com.melsaro.topaz.tmc.bizprocess.hosts.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface HostsHome extends TopazBizProcessHome
{
	HostsRemote create() throws RemoteException, CreateException;
}
