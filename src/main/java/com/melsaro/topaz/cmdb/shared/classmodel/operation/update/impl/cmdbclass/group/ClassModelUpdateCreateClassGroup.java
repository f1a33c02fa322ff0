/*
 * Declares a class-model update operation for creating a class group from a modifiable group
 * object. It supplies the operation label and the execute hook that receives the class model
 * manager, the modifiable model and the response, and this hook may throw CmdbException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.group;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbModifiableClassGroup;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public final class ClassModelUpdateCreateClassGroup extends AbstractClassModelUpdate{

    public ClassModelUpdateCreateClassGroup(CmdbModifiableClassGroup classGroup) {
    }

    public String getOperationName() {
        // This fixed label is the operation name that the base update type reports.
        return "classmodel update: create class group";
    }

    public void classmodelUpdateExecute(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel, CmdbResponse response) throws CmdbException {
    }


}
