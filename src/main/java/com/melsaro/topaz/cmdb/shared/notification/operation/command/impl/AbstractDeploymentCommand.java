package com.melsaro.topaz.cmdb.shared.notification.operation.command.impl;

import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.notification.exception.DeploymentException;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.DeploymentCommand;
import com.melsaro.topaz.cmdb.shared.notification.operation.impl.AbstractDeploymentOperation;

/**
 * <p/>
 * Description: abstract deployment command for all deployment commands    <p/>
 *
 */
abstract class AbstractDeploymentCommand extends AbstractDeploymentOperation implements DeploymentCommand
{
    /**
     * run the command. This is an implementation of the template
     * method pattern for dispatching the call to the manager
     *
     * @param deploymentManager command argument
     * @param cmdbResponse      command parameter for responses
     */
    public void execute(DeploymentManager deploymentManager, CmdbResponse cmdbResponse) throws DeploymentException
    {
        // Template step: subclasses supply executeDeploymentCommand, and this is the entry point
        // the deployment manager calls.
        executeDeploymentCommand(deploymentManager, cmdbResponse);
    }
}
