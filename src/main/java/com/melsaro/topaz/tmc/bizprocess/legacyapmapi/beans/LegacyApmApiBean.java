package com.melsaro.topaz.tmc.bizprocess.legacyapmapi.beans;

import com.melsaro.topaz.tmc.bizprocess.legacyapmapi.LegacyApmApiImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Class LegacyApmApiBean is the entity that runs in the EJB container. It
 * inheirates from LegacyApmApiImpl, so that the functionality is the same as if
 * running in a pure Java environment.
 * 
 */
public class LegacyApmApiBean extends LegacyApmApiImpl implements SessionBean
{
	/**
	 * session context related to this bean
	 * 
	 */
	private SessionContext sessionContext;

	/**
	 * create this EJB
	 * 
	 * @exception CreateException
	 *                creating the EJB object went wrong
	 * @exception RemoteException
	 *                RMI expcetion prevented creating the EJB object
	 */
	public void ejbCreate() throws CreateException, RemoteException
	{
	}
}
