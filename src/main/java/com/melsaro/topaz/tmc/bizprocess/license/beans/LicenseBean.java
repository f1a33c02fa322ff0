package com.melsaro.topaz.tmc.bizprocess.license.beans;

import com.melsaro.topaz.tmc.bizprocess.license.LicenseImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Class LicenseBean is the entity that runs in the EJB container. It inheirates
 * from LicenseImpl, so that the functionality is the same as if running in a
 * pure Java environment.
 * 
 */
public class LicenseBean extends LicenseImpl implements SessionBean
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
