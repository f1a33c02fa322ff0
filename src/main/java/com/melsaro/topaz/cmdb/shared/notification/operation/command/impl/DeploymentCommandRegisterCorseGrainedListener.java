/*
 * Registers a coarse-grained change listener with the deployment manager, with or without a
 * notification filter. AbstractRegisterCommand stores the listener and the optional filter. In
 * executeDeploymentCommand it picks one of the two executeRegister overloads by whether a filter
 * was given, then logs through getLogger. The constructors accept only
 * CmdbChangeListenerCorseGrained, which is what lets this class cast the stored listener back to
 * that type.
 */
package com.melsaro.topaz.cmdb.shared.notification.operation.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.notification.exception.DeploymentException;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;

/**
 * <p/>
 * Description: deplyment register command for corse grained listener <p>
 *
 */
public class DeploymentCommandRegisterCorseGrainedListener extends AbstractRegisterCommand
{

    /**
     * Returned by getLogger, so the base class writes its registration info messages to this
     * logger.
     */
    private static final Log _logger = LogFactory.getEasyLog(DeploymentCommandRegisterCorseGrainedListener.class);


    /**
     * constructor for  deployment listener register  command
     *
     * @param changeListener the listener to be registered
     */
    public DeploymentCommandRegisterCorseGrainedListener(CmdbChangeListenerCorseGrained changeListener)
    {
        super(changeListener);
    }

    /**
     * constructor for  deployment listener register  command
     *
     * @param changeListener     the listener to be registered
     * @param notificationFilter the filter for the listener
     */
    public DeploymentCommandRegisterCorseGrainedListener(CmdbChangeListenerCorseGrained changeListener, CmdbNotificationFilter notificationFilter)
    {
        // A null filter here makes the base class throw IllegalArgumentException; use the
        // one-argument constructor when no filter is wanted.
        super(changeListener,notificationFilter);
    }


    public String getOperationName()
    {
        return "Deployment command: register corse grained listener";
    }


    /**
     * Chosen by the base class when no filter was given, so the listener is registered unfiltered.
     */
    protected void executeRegister(DeploymentManager deploymentManager, CmdbResponse cmdbResponse) throws DeploymentException
    {
        deploymentManager.register(getCmdbChangeListenerCorseGrained(), null);
    }

    protected void executeRegister(CmdbNotificationFilter notificationFilter, DeploymentManager deploymentManager, CmdbResponse cmdbResponse) throws DeploymentException
    {
        deploymentManager.register(notificationFilter,getCmdbChangeListenerCorseGrained(), null);
    }


    private CmdbChangeListenerCorseGrained getCmdbChangeListenerCorseGrained()
    {
        return (CmdbChangeListenerCorseGrained) getChangeListener();
    }


    protected com.melsaro.infra.utils.logger.Log getLogger()
    {
        return  _logger;
    }

}
