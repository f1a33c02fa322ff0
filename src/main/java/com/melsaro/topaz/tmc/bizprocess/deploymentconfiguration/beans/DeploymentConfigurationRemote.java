/*
 * Remote interface that joins the DeploymentConfigurationTBP business methods with EJBObject so
 * clients call them through the container.
 */
package com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.beans;

import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;

import javax.ejb.EJBObject;

public interface DeploymentConfigurationRemote extends DeploymentConfigurationTBP, EJBObject
{

}
