package com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Gets a data factory for the classmodel that can be used on the client side.
 * <p/>
 */
public class ClassModelQueryGetDataFactory  extends AbstractClassModelQuery
{

    /**
     * Never assigned, and getDataFactory does not read it.
     */
    private DataFactory _dataFactory;

    /**
     * Constructor - currently no arguments
     */
    public ClassModelQueryGetDataFactory() {

    }
    /**
     * get the name of the operation. name should be short and for display purposes only .
     * @return
     */
    public String getOperationName() {
        return "class model query: get data factory";
    }

    /**
     * currently does nothing
     * @param classModelManager
     * @param cmdbResponse
     * @throws com.melsaro.topaz.cmdb.shared.base.CmdbException
     */
    public void classmodelExecuteQuery(ClassModelManager classModelManager,
                                  CmdbResponse cmdbResponse) throws CmdbException
    {
    }

    /**
     * currently does nothing
     * @param cmdbResponse
     */
    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
    }

    /**
     * Always returns null, because the query body puts nothing in the response.
     */
    public DataFactory getDataFactory()
    {
        return null;
    }
}
