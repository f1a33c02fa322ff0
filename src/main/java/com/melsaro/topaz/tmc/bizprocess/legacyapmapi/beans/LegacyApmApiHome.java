package com.melsaro.topaz.tmc.bizprocess.legacyapmapi.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Interface LegacyApmApiHome defines the operations performed by the EJB object
 * creator (factory), for creating objects of type LegacyApmApiRemote.
 * 
 */
public interface LegacyApmApiHome extends TopazBizProcessHome
{
	/**
	 * Method create instantiates an EJB object and returns a reference to it
	 * 
	 * @return a new instance
	 */
	LegacyApmApiRemote create() throws RemoteException, CreateException;
}
