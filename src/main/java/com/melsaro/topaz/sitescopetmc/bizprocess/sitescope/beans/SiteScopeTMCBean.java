/*
 * Session bean class for the SiteScope business process; all of its behaviour comes from
 * SiteScopeTMCImpl, and ejbCreate does no setup.
 */
package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.beans;

import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.SiteScopeTMCImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class SiteScopeTMCBean extends SiteScopeTMCImpl implements SessionBean
{
	private SessionContext sessionContext;

	public void ejbCreate() throws CreateException, RemoteException
	{

	}
}
