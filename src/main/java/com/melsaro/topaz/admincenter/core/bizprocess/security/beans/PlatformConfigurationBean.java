/*
 * Session bean that exposes the business logic inherited from PlatformConfigurationImpl through
 * the EJB container; its ejbCreate hook performs no setup of its own.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.beans;

import com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class PlatformConfigurationBean extends PlatformConfigurationImpl implements SessionBean
{
	private SessionContext sessionContext;

	public void ejbCreate() throws CreateException , RemoteException

	{
	}
}
