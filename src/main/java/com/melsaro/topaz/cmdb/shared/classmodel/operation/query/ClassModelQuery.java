package com.melsaro.topaz.cmdb.shared.classmodel.operation.query;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

/**
 * implementations of this query will be used by the ClassModelTask to operate on classmodel manager internals and will not change the classmodel
 * <p/>
 */
public interface ClassModelQuery extends CmdbQuery
{

    /**
     * perform the query
     * @param classModelManager
     * @param cmdbResponse
     * @throws CmdbException
     */
    public void classmodelExecuteQuery(ClassModelManager classModelManager, CmdbResponse cmdbResponse) throws CmdbException;

}
