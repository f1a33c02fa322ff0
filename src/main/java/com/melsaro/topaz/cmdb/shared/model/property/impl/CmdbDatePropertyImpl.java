package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

import java.util.Date;

/**
 * Single-valued property that holds a java.util.Date and reports the simple date type.
 */
class CmdbDatePropertyImpl extends AbstractCmdbProperty {

    public CmdbDatePropertyImpl(String key, Date value) {
        super(key, value);
    }

    public CmdbType getType() {
        return CmdbSimpleTypes.CmdbDate;
    }

}
