package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * Single-valued property that holds a Double and reports the simple double type.
 */
class CmdbDoublePropertyImpl extends AbstractCmdbProperty {

    public CmdbDoublePropertyImpl(String key, Double value) {
        super(key, value);
    }

    public CmdbType getType() {
        return CmdbSimpleTypes.CmdbDouble;

    }
}
