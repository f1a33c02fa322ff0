/*
 * classmodelExecute takes the model from the manager's getClassModelClone and passes it, with the
 * manager and response, to classmodelUpdateExecute. Subclasses therefore implement only the update
 * step and always work on that model.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.impl.AbstractClassModelOperation;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.ClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public abstract class AbstractClassModelUpdate extends AbstractClassModelOperation implements ClassModelUpdate
{
    public void classmodelExecute(ClassModelManager manager, CmdbResponse response) throws CmdbException
    {
        CmdbModifiableClassModel modifiableClassModel = manager.getClassModelClone();
        classmodelUpdateExecute(manager, modifiableClassModel, response);
    }
}
