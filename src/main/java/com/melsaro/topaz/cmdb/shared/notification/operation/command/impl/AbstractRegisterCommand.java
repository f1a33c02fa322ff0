package com.melsaro.topaz.cmdb.shared.notification.operation.command.impl;

import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.notification.exception.DeploymentException;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;

/**
 * <p/>
 * Description: base for all register commands <p>
 *
 */
abstract class AbstractRegisterCommand extends AbstractDeploymentCommand
{

    /**
     * Required; the constructors reject null, so it is always set.
     */
    private CmdbChangeListener _changeListener;
    /**
     * Optional; it stays null only when the one-argument constructor is used, and that null
     * selects the unfiltered registration.
     */
    private CmdbNotificationFilter _notificationFilter;


    /**
     * constructor for deployment listener register/unregister commands
     *
     * @param changeListener the listener to be registered/unregistered
     */
    public AbstractRegisterCommand(CmdbChangeListener changeListener)
    {
        // Throws IllegalArgumentException on null, so no command can be built without a listener.
        setChangeListener(changeListener);
    }

    /**
     * constructor for  deployment listener register command
     *
     * @param changeListener      the listener to be registered
     * @param notificationFilter  the filter for the listener
     */

    public AbstractRegisterCommand(CmdbChangeListener changeListener, CmdbNotificationFilter notificationFilter)
    {
        this(changeListener);
        // This constructor cannot express "no filter": a null filter throws here, so callers
        // without a filter must use the one-argument constructor.
        setNotificationFilter(notificationFilter);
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
        // Picks the overload by whether a filter was given; the filter is fixed at construction,
        // so the choice is the same on every run.
        if (getNotificationFilter() == null)
        {
            executeRegister(deploymentManager, cmdbResponse);
            // The guard skips building the message when info logging is off.
            if (getLogger().isInfoEnabled())
                getLogger().info(new StringBuffer().append("[").append(getChangeListener()).append("]  has been registered !!!").toString());
        } else
        {
            // The filter is passed in explicitly so subclasses register with it without reading
            // the field again.
            executeRegister(getNotificationFilter(), deploymentManager, cmdbResponse);
            if (getLogger().isInfoEnabled())
                getLogger().info(new StringBuffer().append("[").append(getChangeListener()).append("]  with filter [ ").append(getNotificationFilter()).append(" ] has been registered !!!").toString());

        }
    }

    //methods implemented by the concrete register commands

    protected abstract void executeRegister(DeploymentManager deploymentManager, CmdbResponse cmdbResponse) throws DeploymentException;

    /**
     * Called only when a non-null filter was supplied at construction.
     */
    protected abstract void executeRegister(CmdbNotificationFilter filter, DeploymentManager deploymentManager, CmdbResponse cmdbResponse) throws DeploymentException;

    /**
     * Each subclass supplies its own class logger so that registration messages name the concrete
     * command.
     */
    protected abstract com.melsaro.infra.utils.logger.Log getLogger();


    //acessors and auxiliary methods


    protected CmdbChangeListener getChangeListener()
    {
        return _changeListener;
    }

    /**
     * Private, so the listener cannot be replaced after construction.
     */
    private void setChangeListener(CmdbChangeListener changeListener)
    {
        if (changeListener == null)
            throw (new IllegalArgumentException("change listener is null !!!"));
        else
            _changeListener = changeListener;
    }


    protected CmdbNotificationFilter getNotificationFilter()
    {
        return _notificationFilter;
    }


    /**
     * Private and called only from the two-argument constructor, so the filter is set at most
     * once.
     */
    private void setNotificationFilter(CmdbNotificationFilter notificationFilter)
    {
        if (notificationFilter == null)
            throw (new IllegalArgumentException("notification filter is null !!!"));
        else
            _notificationFilter = notificationFilter;

    }


}
