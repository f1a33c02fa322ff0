package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

/**
 * Returns an object which is related to a specified object id.
 */
public class TqlQueryGetObject extends AbstractTqlQuery
{
    /**
     * Required and non-null; it is checked by the setter.
     */
    private CmdbObjectID _objectID;
    private ElementSimpleLayout _elementLayout;
    /**
     * Null until updateQueryWithResponse runs, and may stay null if the response holds no object.
     */
    private CmdbObject _resultObject;

    /**
     * The key used to read the result object out of the response.
     */
    private static final String KEY_OBJECT_RESULT = "object_result";

    /**
     * Create an instance of the TqlQueryGetObject class.
     * @param objectID The id of the object to query.
     * @param layout The object layout
     */
    public TqlQueryGetObject(CmdbObjectID objectID, ElementSimpleLayout layout)
    {
        setObjectID(objectID);
        setElementLayout(layout);
    }

    /**
     * Updates the query with the response.
     * @param response The response object.
     */
    public void updateQueryWithResponse(CmdbResponse response)
    {
        CmdbObject object = (CmdbObject)response.getResult(KEY_OBJECT_RESULT);
        setResultObject(object);
    }

    /**
     * Returns the name of the operation.
     * @return The operation name.
     */
    public String getOperationName()
    {
        return "Tql Query: Get Object";
    }

    /**
     * Returns the name of the task where the query should be executed.
     * @return The task name.
     */
    public String getExecutionTaskQueueName()
    {
        return "Tql Results Utils Task";
    }

    /**
     * Not supported.
     * @param manager The subsystem manager.
     * @param response The response object.
     */
    protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
    {
        throw new UnsupportedOperationException();
    }

    private CmdbObjectID getObjectID()
    {
        return _objectID;
    }

    private void setObjectID(CmdbObjectID objectID)
    {
        if (objectID == null)
        {
            throw new IllegalArgumentException("Object id was null.");
        }
        _objectID = objectID;
    }

    private ElementSimpleLayout getElementLayout()
    {
        return _elementLayout;
    }

    private void setElementLayout(ElementSimpleLayout elementLayout)
    {
        if (elementLayout == null)
        {
            throw new IllegalArgumentException("Layout was null.");
        }
        _elementLayout = elementLayout;
    }

    /**
     * Return the result CmdbObject.
     * @return The result CmdbObject.
     */
    public CmdbObject getResultObject()
    {
        return _resultObject;
    }

    private void setResultObject(CmdbObject resultObject)
    {
        this._resultObject = resultObject;
    }
}
