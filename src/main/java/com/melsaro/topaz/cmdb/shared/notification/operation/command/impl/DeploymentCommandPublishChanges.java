package com.melsaro.topaz.cmdb.shared.notification.operation.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.notification.exception.DeploymentException;

/**
 * <p/>
 * Title: DeploymentCommandPublishChanges       Description: deployment command to send a list of changes to deployment manager/service    <p/>
 *
 */
public class DeploymentCommandPublishChanges extends AbstractDeploymentCommand
{
    /**
     * Logger of this class only; the register commands keep their own loggers.
     */
    private static final Log _logger = LogFactory.getEasyLog(DeploymentCommandPublishChanges.class);
    private CmdbConstants.Subsystem _subsystem;
    private CmdbChanges _changes;


    /**
     * constructor for publish changes command
     *
     * @param subsystem which detected the changes
     * @param changes   list of changes
     */
    public DeploymentCommandPublishChanges(CmdbConstants.Subsystem subsystem, CmdbChanges changes)
    {
        // Both setters throw IllegalArgumentException on null, so a command always carries a
        // subsystem and a change list.
        setSubsystem(subsystem);
        setChanges(changes);
    }


    /**
     * constructor for publish change command
     *
     * @param subsystem subsystem which detected the change
     * @param change    change to be published
     */

    public DeploymentCommandPublishChanges(CmdbConstants.Subsystem subsystem, CmdbChange change)
    {
        // Wraps the single change into a change list, so both constructors publish the same way.
        this(subsystem, CmdbChangeFactory.createCmdbChangesForOneChange(change));
    }


    public String getOperationName()
    {
        return "Deployment command: publish changes";
    }

    /**
     * execute the command with deployment manager
     *
     * @param deploymentManager   deployment manager
     * @param cmdbResponse        response
     * @throws com.melsaro.topaz.cmdb.shared.notification.exception.DeploymentException
     */
    public void executeDeploymentCommand(DeploymentManager deploymentManager, CmdbResponse cmdbResponse) throws DeploymentException
    {
        // Publishing comes before the log line, so the debug message appears only if
        // publishChanges did not throw.
        deploymentManager.publishChanges(getSubsystem(), getChanges());
        // The guard avoids building the message, including the size call, when debug is off.
        if (_logger.isDebugEnabled())
            _logger.debug(new StringBuffer().append("notification from subsystem: ").append(getSubsystem()).append(" is transfered to notification service. Number of changes is ").append(getChanges().size()).toString());

    }




    //acessors and auxiliary methods

    private CmdbConstants.Subsystem getSubsystem()
    {
        return _subsystem;
    }

    private void setSubsystem(CmdbConstants.Subsystem subsystem)
    {
        if (subsystem == null)
            throw (new IllegalArgumentException("subsystem is null !!!"));
        else
            _subsystem = subsystem;
    }

    private CmdbChanges getChanges()
    {
        return _changes;
    }

    /**
     * An empty list is accepted; only null is rejected.
     */
    private void setChanges(CmdbChanges changes)
    {
        if (changes == null)
            throw (new IllegalArgumentException("list of changes is null !!!"));
        else
            _changes = changes;
    }
}
