/*
 * Declares a class-model update operation for removing a class group by name, with a flag for
 * removing the group even when it is not empty. It supplies the operation label and the execute
 * hook that receives the manager, the modifiable model and the response.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.group;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class ClassModelUpdateRemoveClassGroup extends AbstractClassModelUpdate{

    public ClassModelUpdateRemoveClassGroup(String classGroupName) {
        // The one-argument form passes false, so removal is not forced when the group still holds
        // classes.
        this(classGroupName, false);
    }

    public ClassModelUpdateRemoveClassGroup(String classGroupName, boolean forceRemoveIfNotEmpty) {
    }

    public String getOperationName() {
        return "classmodel update: remove class group";
    }

    public void classmodelUpdateExecute(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel, CmdbResponse response) throws CmdbException {
    }
}
