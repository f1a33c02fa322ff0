package com.melsaro.topaz.cmdb.shared.classmodel.operation.command.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.command.ClassModelCommand;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.impl.AbstractClassModelOperation;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Abstract implemenation to {@link ClassModelCommand}
 * <p/>
 */
abstract class AbstractClassModelCommand extends AbstractClassModelOperation implements ClassModelCommand
{

    /**
     * Execute the operation
     * @param classModelManager the classmodel manager to operate againest
     * @param cmdbResponse response for the management system making the request
     * @throws CmdbException
     */
    public void classmodelExecute(ClassModelManager classModelManager,  CmdbResponse cmdbResponse) throws CmdbException {
        // Commands reuse the common operation entry point, so doExecute ends up here and then in
        // the subclass's command body.
        classmodelCommandExecute(classModelManager, cmdbResponse);
    }
}
