package com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Get the whole classmodel.
 * <p/>
 */
public class ClassModelQueryGetWholeClassModel  extends AbstractClassModelQuery
{

    private CmdbClassModel _classModel;
    /**
     * Stored by both constructors but read only by the private getter, which nothing calls, so
     * this flag does not change what the query returns.
     */
    private boolean _isAutomaticallySynchronized;

    /**
     * Public key shared by the server side, which writes the result, and the client side, which
     * reads it. Both sides must use the same string.
     */
    public static final String CLASS_MODEL_OBJECT     = "CLASS_MODEL_OBJECT";

    /**
     * Constructor -
     * @param automaticallySynchronized do you want the classmodel to be syncronized?
     */
    public  ClassModelQueryGetWholeClassModel(boolean automaticallySynchronized)
    {
        setAutomaticallySynchronized(automaticallySynchronized);
    }

    /**
     * Default constructor - defaults the syncronization to true.
     */
    public  ClassModelQueryGetWholeClassModel()
    {
        setAutomaticallySynchronized(true);
    }


    /**
     * get the name of the operation. name should be short and for display purposes only .
     * @return
     */
    public String getOperationName() {
        return "classmodel query: get whole classmodel";
    }

    /**
     * get the classmodel.
     * @param classModelManager
     * @param cmdbResponse
     * @throws com.melsaro.topaz.cmdb.shared.base.CmdbException
     */
    public void classmodelExecuteQuery(ClassModelManager classModelManager,
                                  CmdbResponse cmdbResponse) throws CmdbException
    {
        // Adds the manager's live model, not the snapshot used by the bytes query.
        CmdbClassModel cmdbClassModel = classModelManager.getClassModel();
        cmdbResponse.addResult(CLASS_MODEL_OBJECT, cmdbClassModel);

    }

    /**
     * update the query with the results from the cmdb response
     * @param cmdbResponse
     */
    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
        // The result is null when the response has no entry for the key.
        setClassModel((CmdbClassModel)cmdbResponse.getResult(CLASS_MODEL_OBJECT));
    }

    public  CmdbClassModel getClassModel()
    {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel)
    {
        _classModel = classModel;
    }

    private boolean isAutomaticallySynchronized()
    {
        return _isAutomaticallySynchronized;
    }


    private void setAutomaticallySynchronized(boolean automaticallySynchronized)
    {
        _isAutomaticallySynchronized = automaticallySynchronized;
    }



}
