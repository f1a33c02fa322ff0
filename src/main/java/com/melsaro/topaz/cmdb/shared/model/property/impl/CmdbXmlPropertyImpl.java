/*
 * A property that reports CmdbXml as its type, with its key and String value passed to
 * AbstractCmdbProperty.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

class CmdbXmlPropertyImpl extends AbstractCmdbProperty
{
    public CmdbXmlPropertyImpl(String key, String value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbXml;
    }
}
