package com.melsaro.topaz.cmdb.shared.classmodel.operation.update;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

/**
 * An update to the class model that runs against a clone of the model held by the manager, so the
 * live model changes only when the update commits.
 */
public interface ClassModelUpdate extends CmdbUpdate
{
    /**
     * Execute update.
     *
     * @param mgr -  classModelManager
     * @param cloneClassModel -  the clone the class model.
     * @param resp -  cmdb response for this update 
     * @throws CmdbException - if the request could not be executed
     */
    void classmodelUpdateExecute(ClassModelManager mgr, CmdbModifiableClassModel cloneClassModel, CmdbResponse resp) throws CmdbException;
}
