/*
 * Declares a class-model update operation for adding class definitions to a named class group. It
 * takes a group name and a collection of qualified class names, supplies the operation label, and
 * provides the execute hook that receives the manager, the modifiable model and the response.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.group;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.util.Collection;

public final class ClassModelUpdateAddCmdbClassToGroup extends AbstractClassModelUpdate {

    public ClassModelUpdateAddCmdbClassToGroup(String groupName, Collection classDefQualifiedNames) {
    }

    public String getOperationName() {
        // This fixed label is the operation name that the base update type reports.
        return "classmodel update: add class definitions to a class group";
    }

    public void classmodelUpdateExecute(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel, CmdbResponse response) throws CmdbException {
    }
}
