/*
 * Home interface that EJB clients use to obtain a DeploymentConfigurationRemote reference by
 * calling create().
 */
package com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface DeploymentConfigurationHome extends TopazBizProcessHome
{

	DeploymentConfigurationRemote create() throws RemoteException, CreateException;
}
