package com.melsaro.topaz.cmdb.shared.classmodel.operation;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * implementations of this operation will be used by the ClassModelTask to operate on classmodel manager internals.
 * <p/>
 */
public interface ClassModelOperation extends CmdbOperation
{
    /**
     * handle the classmodel operation.
     * @param classModelManager
     * @param cmdbResponse
     * @throws CmdbException
     */
    public void classmodelExecute(ClassModelManager classModelManager, CmdbResponse cmdbResponse) throws CmdbException;


}
