package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * Single-valued property that holds an Integer; the no-arg constructor together with
 * setValueInteger lets the value be filled in from text.
 */
class CmdbIntegerPropertyImpl extends AbstractCmdbProperty {

    public CmdbIntegerPropertyImpl() {
    }

    public CmdbIntegerPropertyImpl(String key, Integer value) {
        super(key, value);
    }

    public CmdbType getType() {
        return CmdbSimpleTypes.CmdbInteger;

    }

    /**
     * Parses the text as an Integer; a non-String argument fails the cast, and non-numeric text
     * throws NumberFormatException.
     */
    protected void setValueInteger(Object object){
        setValue(Integer.valueOf((String)object));
    }
}
