/*
 * Session bean that serves the inherited DeploymentConfigurationImpl logic through an EJB
 * container; clients reach it through the matching home and remote interfaces.
 */
package com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.beans;

import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class DeploymentConfigurationBean extends DeploymentConfigurationImpl implements SessionBean
{
	private SessionContext sessionContext;

	/**
	 * Runs when a client calls create() on the home, and does no per-instance setup.
	 */
	public void ejbCreate() throws CreateException, RemoteException
	{
	}
}
