/*
 * Declares a class-model update operation for class group properties, built with the default
 * constructor. It supplies the operation label and the execute hook, which receives the class
 * model manager, the modifiable model and the response and may throw CmdbException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.group;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class ClassModelUpdateUpdateClassGroupQualifiers  extends AbstractClassModelUpdate{

    public String getOperationName() {
        return "classmodel update: update class group properties";
    }

    public void classmodelUpdateExecute(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel, CmdbResponse response) throws CmdbException {
    }
}
