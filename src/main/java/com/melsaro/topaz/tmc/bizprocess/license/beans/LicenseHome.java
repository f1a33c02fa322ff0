package com.melsaro.topaz.tmc.bizprocess.license.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Interface LicenseHome defines the operations performed by the EJB object
 * creator (factory), for creating objects of type LicenseRemote.
 * 
 */
public interface LicenseHome extends TopazBizProcessHome
{
	/**
	 * Method create instantiates an EJB object and returns a reference to it
	 * 
	 * @return a new instance
	 */
	LicenseRemote create() throws RemoteException, CreateException;
}
