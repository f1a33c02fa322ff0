package com.melsaro.topaz.cmdb.shared.notification.operation;

import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.notification.exception.DeploymentException;

/**
 * <p/>
 * Title: DeploymentOperation       Description: interface for all deployment operation   <p/>
 *
 */
public interface DeploymentOperation extends CmdbOperation
{
    /**
     * execute this deployment command
     *
     * @param deploymentManager subsystem manager which is desired by this operation
     * @param cmdbResponse      subsystem manager will return the respose after its operation
     */
    public void execute(DeploymentManager deploymentManager, CmdbResponse cmdbResponse) throws DeploymentException;
}
