/*
 * A subclass of AbstractCmdbPropertyValues built from existing values by its base constructor; it
 * declares no members of its own.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

class ReadOnlyCmdbPropertyValues extends AbstractCmdbPropertyValues
{
    public ReadOnlyCmdbPropertyValues(CmdbPropertyValues propertyValues)
    {
        super(propertyValues);
    }
}
