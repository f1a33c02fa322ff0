package com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.util.timestamp.CmdbTimeStamp;

/**
 * A class model query to check if the class model has been changed
 * <p>
 */
public class ClassModelQueryIsClassModelChanged extends AbstractClassModelQuery
{

    private CmdbTimeStamp _cmdbTimeStamp;

    private Boolean _isChanged;
    private static final String IS_CHANGED= "IS_CHANGED";

    /**
     * Query constructor
     * @param cmdbTimeStamp the timestamp to compare to
     */
    public ClassModelQueryIsClassModelChanged(CmdbTimeStamp cmdbTimeStamp)
    {
        setCmdbTimeStamp(cmdbTimeStamp);
    }

    /**
     * gets the operation name
     * @return String containing operation name
     */
    public String getOperationName() {
        return "classmodel query: is classmodel changed";
    }

    /**
     * performs the actual query operation
     * @param classModelManager the classmodel
     * @param cmdbResponse the response
     * @throws com.melsaro.topaz.cmdb.shared.base.CmdbException
     */
    public void classmodelExecuteQuery(ClassModelManager classModelManager,
                                  CmdbResponse cmdbResponse) throws CmdbException
    {
        CmdbClassModel cmdbClassModel = classModelManager.getClassModel();
        // The answer depends on the timestamp the client passed in; a null timestamp goes straight
        // through to isChanged.
        boolean isChanged = cmdbClassModel.isChanged(getCmdbTimeStamp());
        // The boolean is autoboxed to Boolean, which matches the cast in updateQueryWithResponse.
        cmdbResponse.addResult(IS_CHANGED, isChanged);

    }

    /**
     * update the query with the results from the cmdbResponse
     * @param cmdbResponse - the response to get results from
     */
    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
        setIsChanged((Boolean)cmdbResponse.getResult(IS_CHANGED));
    }

    private CmdbTimeStamp getCmdbTimeStamp()
    {
        return _cmdbTimeStamp;
    }

    private void setCmdbTimeStamp(CmdbTimeStamp cmdbTimeStamp)
    {
        _cmdbTimeStamp = cmdbTimeStamp;
    }

    /**
     * determines if the classModel has changed
     * @return Boolean flag indicating if the class model has been changed.
     */
    public Boolean isChanged()
    {
        // Null until updateQueryWithResponse has run, or when the response has no IS_CHANGED
        // entry.
        return _isChanged;
    }

    private void setIsChanged(Boolean isChanged)
    {
        _isChanged = isChanged;
    }

}
