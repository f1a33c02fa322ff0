package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

/**
 * Convenience form for a single object; it wraps the object in a one-element collection.
 */
public class ModelUpdateAddObject extends ModelUpdateAddObjects
{
    public ModelUpdateAddObject(CmdbObject cmdbObject)
    {
        super(cmdbObject);
    }

    public String getOperationName()
    {
        return  "Model Update: Add Object";
    }
}
