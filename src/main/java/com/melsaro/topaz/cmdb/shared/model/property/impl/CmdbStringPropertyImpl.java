/*
 * A property that reports CmdbString as its type, with its key and value kept by
 * AbstractCmdbProperty. setValueString stores the given object through setValue unchanged.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

class CmdbStringPropertyImpl extends AbstractCmdbProperty
{
        
    private CmdbStringPropertyImpl()
    {
        // for JiBX
    }
    
    public CmdbStringPropertyImpl(String key, String value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbString;
    }
    
    protected void setValueString(Object object)
    {
        this.setValue(object);
    }
}
