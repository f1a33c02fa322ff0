/*
 * Exposes SLMImpl's behavior as an EJB session bean; ejbCreate performs no initialization, so
 * instances depend on SLMImpl's own construction.
 */
package com.melsaro.topaz.tmc.bizprocess.slm.beans;

import com.melsaro.topaz.tmc.bizprocess.slm.SLMImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean wrapper around the SLM implementation.
 */
public class SLMBean extends SLMImpl implements SessionBean 
{
	private SessionContext sessionContext;

	/**
	 *@ejb.create-method
	 */
	public void ejbCreate() throws CreateException, RemoteException
	{
	}

}
