/*
 * Single-valued property that holds a Boolean and reports the simple boolean type.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

class CmdbBooleanPropertyImpl extends AbstractCmdbProperty {

    public CmdbBooleanPropertyImpl(String key, Boolean value) {
        super(key, value);
    }

    public CmdbType getType() {
        return CmdbSimpleTypes.CmdbBoolean;

    }
}
