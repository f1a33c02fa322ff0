/*
 * A property whose value is CmdbConstants.Property.EmptyValue and whose type is whatever the
 * caller supplies, so an empty property can carry any type.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

class EmptyCmdbPropertyImpl extends AbstractCmdbProperty
{
    private CmdbType _cmdbType;

    public EmptyCmdbPropertyImpl(String key, CmdbType cmdbType)
    {
        super(key, CmdbConstants.Property.EmptyValue);

        setCmdbType(cmdbType);
    }

    public CmdbType getType()
    {
        return _cmdbType;
    }

    /**
     * A null type is rejected with IllegalArgumentException, so a constructed instance never
     * returns null from getType.
     */
    private void setCmdbType(CmdbType cmdbType)
    {
        if (cmdbType == null)
        {
            throw new IllegalArgumentException("Attempt to set null property type");
        }
        _cmdbType = cmdbType;
    }
}
