package com.melsaro.topaz.tmc.bizprocess.hosts.beans;

import com.melsaro.topaz.tmc.bizprocess.hosts.HostsImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean exposing HostsImpl's methods under the container lifecycle.
 */
public class HostsBean extends HostsImpl implements SessionBean
{
	private SessionContext sessionContext;

	/**
	 * Standard ejb lifecycle method
	 *
	 * @throws javax.ejb.CreateException this exception is necessary for EJB's create method
	 */
	public void ejbCreate() throws CreateException, RemoteException
	{
	}
}
