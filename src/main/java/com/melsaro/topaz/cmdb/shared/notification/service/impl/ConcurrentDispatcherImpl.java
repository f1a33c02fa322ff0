/*
 * Turns each listener dispatch into a publish command and hands it to an OperationExecutor, one
 * command per call. The two protected concreteDispatch hooks take the changes and the listener's
 * data. Each one wraps them, with the publisher name, in a coarse- or fine-grained publish
 * command, passes it to executeAsynchronousOperation and then writes a debug line. The executor is
 * fixed at construction and cannot be null.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.notification.task.publish.operation.command.impl.NotificationPublishCommandPublishCorseGrained;
import com.melsaro.topaz.cmdb.server.notification.task.publish.operation.command.impl.NotificationPublishCommandPublishFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerData;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataCorseGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataFineGrained;

class ConcurrentDispatcherImpl
    extends AbstractChangesDispatcher
{
    
    /**
     * The class literal is resolved once through classForName and cached in _dispatcherClass; later
     * reads reuse the cached Class.
     */
    private static Log _logger = LogFactory.getEasyLog(ConcurrentDispatcherImpl._dispatcherClass == null ? ConcurrentDispatcherImpl._dispatcherClass = classForName("com.melsaro.topaz.cmdb.shared.notification.service.impl.ConcurrentDispatcherImpl") : ConcurrentDispatcherImpl._dispatcherClass);
    
    private OperationExecutor _operationExecutor;
    
    /**
     * Fails with IllegalArgumentException before any dispatch can happen if the executor is null.
     */
    public ConcurrentDispatcherImpl(OperationExecutor operationExecutor)
    {
        setOperationExecutor(operationExecutor);
    }
    
    protected void concreteDispatchCorseGraindListener(CmdbChanges changes, ListenerDataCorseGrained listenerDataCorseGrained)
    {
        // The command carries the publisher name, the coarse-grained listener and the whole change
        // set; logging comes only after the hand-off, so the debug line records a submission, not
        // a delivery.
        NotificationPublishCommandPublishCorseGrained op = new NotificationPublishCommandPublishCorseGrained(listenerDataCorseGrained.getPublisherName(), listenerDataCorseGrained.getCorseGrainedListener(), changes);
        getOperationExecutor().executeAsynchronousOperation(op);
        logDispatching(listenerDataCorseGrained, changes);
    }
    
    protected void concreteDispatchFineGraindListener(CmdbChanges changes, ListenerDataFineGrained listenerDataFineGrained)
    {
        // Same steps as the coarse-grained path, using the fine-grained command type and listener
        // getter.
        NotificationPublishCommandPublishFineGrained op = new NotificationPublishCommandPublishFineGrained(listenerDataFineGrained.getPublisherName(), listenerDataFineGrained.getFineGrainedListener(), changes);
        getOperationExecutor().executeAsynchronousOperation(op);
        logDispatching(listenerDataFineGrained, changes);
    }
    
    private void logDispatching(ListenerData listenerData, CmdbChanges changes)
    {
        // The check skips building the message, which calls changes.size() and the listener's
        // toString, when debug output is off; with 3 changes the line starts "3 changes were sent
        // to publisher: ".
        if(_logger.isDebugEnabled())
        {
            _logger.debug((new StringBuffer()).append(changes.size()).append(" changes were sent to publisher: ").append(listenerData.getPublisherName()).append(" for listener: ").append(listenerData.getListener()).toString());
        }
    }
    
    protected Log getLog()
    {
        return _logger;
    }
    
    private OperationExecutor getOperationExecutor()
    {
        return _operationExecutor;
    }
    
    private void setOperationExecutor(OperationExecutor operationExecutor)
    {
        if(operationExecutor == null)
        {
            throw new IllegalArgumentException("operation executor is null !!!");
        } else
        {
            _operationExecutor = operationExecutor;
            return;
        }
    }
    
    /**
     * Wraps the checked ClassNotFoundException in a NoClassDefFoundError so the lookup can run
     * inside a static field initializer.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Must keep no initializer: static initializers run in text order, so an explicit "= null"
     * here would run after the _logger line and clear the Class it cached.
     */
    static Class _dispatcherClass;
}
