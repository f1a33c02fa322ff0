package com.melsaro.topaz.cmdb.shared.notification.operation.command;

import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.command.CmdbCommand;
import com.melsaro.topaz.cmdb.shared.notification.exception.DeploymentException;

/**
 * <p/>
 * Title: DeploymentCommand       Description: interface for all deployment command    <p/>
 *
 */
public interface DeploymentCommand extends CmdbCommand
{

    /**
     * execute this deployment command
     *
     * @param deploymentManager subsystem manager which is desired by this operation
     * @param cmdbResponse      subsystem manager will return the respose after its operation
     */
    public void executeDeploymentCommand(DeploymentManager deploymentManager, CmdbResponse cmdbResponse) throws DeploymentException;

}
