/*
 * Home interface through which EJB clients obtain an SLM remote reference.
 */
package com.melsaro.topaz.tmc.bizprocess.slm.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Home interface for the SLM bean.
 */
public interface SLMHome extends TopazBizProcessHome 
{
	/**
	 * Takes no arguments, matching the bean's empty ejbCreate.
	 */
	public SLMRemote create() throws RemoteException, CreateException;
}
