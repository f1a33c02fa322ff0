/*
 * Base for read-only class-model queries. It fixes the generic classmodelExecute hook from
 * AbstractClassModelOperation to forward to classmodelExecuteQuery, which each concrete query
 * implements.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.impl.AbstractClassModelOperation;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.ClassModelQuery;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * AbstractClassModelQuery is a ClassModel query that doesn't change the ClassModel in any way.
 * <p/>
 */
public abstract class AbstractClassModelQuery extends AbstractClassModelOperation implements ClassModelQuery
{



    /**
     * Passes the manager and response through unchanged; the concrete query places its results in
     * cmdbResponse.
     */
    public void classmodelExecute(ClassModelManager classModelManager, CmdbResponse cmdbResponse) throws CmdbException {
        classmodelExecuteQuery(classModelManager,  cmdbResponse);
    }
}
