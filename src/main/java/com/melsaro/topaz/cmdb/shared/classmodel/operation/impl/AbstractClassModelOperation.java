/*
 * Base for class-model operations. It sends each one to the class-model task queue, narrows the
 * generic subsystem manager to a ClassModelManager, and then calls the subclass's
 * classmodelExecute. It also offers publishChanges, which lets subclasses pass committed schema
 * changes on as a separate server request.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.ClassModelOperation;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbReqestImpl;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;

/**
 * An abstract class for classmodel operations.
 * <p/>
 */
public abstract class AbstractClassModelOperation extends AbstractCmdbOperation implements ClassModelOperation {

    /**
     * get the execution task queue name
     * @return get the task queue name the request should be enqueued to.  this is a class model task queue.
     */
    public String getExecutionTaskQueueName() {
        // Unless a subclass overrides this, every class-model command and query goes to this one
        // queue.
        return "Class Model Task";
    }

    protected void doExecute(SubsystemManager subsystemManager, CmdbResponse cmdbResponse) throws CmdbException {
        // The cast assumes the manager passed in belongs to the class-model subsystem; any other
        // manager type throws ClassCastException here.
        ClassModelManager classModelManager = (ClassModelManager)subsystemManager;
        classmodelExecute(classModelManager,  cmdbResponse);
    }

    protected void publishChanges(CmdbChanges changes, CmdbContext context)   throws ClassModelException
    {
        // The changes are wrapped in a deployment publish command tagged with the CLASS_MODEL
        // subsystem and sent with the caller's context as a new request through the server
        // singleton.
        DeploymentCommandPublishChanges publishChanges=new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.CLASS_MODEL,changes);
        CmdbRequest request=new CmdbReqestImpl("Request to publish schema changes",context,publishChanges);
        try {
            CmdbServer.getInstance().handleReqest(request);
        } catch (CmdbResponseException e) {
            // A failed publish surfaces as ClassModelException, keeping the original exception as
            // the cause and its text in the message.
            throw new ClassModelException("unable to publish schema changes, details: "+ e, e);
        }
    }

}
