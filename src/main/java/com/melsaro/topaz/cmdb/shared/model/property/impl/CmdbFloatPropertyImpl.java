package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * Single-valued property that holds a Float and reports the simple float type.
 */
class CmdbFloatPropertyImpl extends AbstractCmdbProperty {

    public CmdbFloatPropertyImpl(String key, Float value) {
        super(key, value);
    }

    public CmdbType getType() {
        return CmdbSimpleTypes.CmdbFloat;

    }

}
