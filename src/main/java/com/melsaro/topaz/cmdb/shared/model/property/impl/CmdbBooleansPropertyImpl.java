package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbBooleanPropertyValues;

import java.util.Collection;

/**
 * List-valued boolean property whose values live in the nested Values list, wrapped read-only by
 * the base constructor.
 */
class CmdbBooleansPropertyImpl extends AbstractCmdbListProperty {

    public CmdbBooleansPropertyImpl() {
    }

    public CmdbBooleansPropertyImpl(String key, CmdbBooleanPropertyValues value) {
        super(key, value);
    }


    /**
     * Reports the same simple type, CmdbBoolean, as the single-valued boolean property.
     */
    public CmdbType getType() {
        return CmdbSimpleTypes.CmdbBoolean;
    }

    /**
     * Untyped setter used when built with the no-arg constructor; it goes through setValue, so
     * null is still rejected.
     */
    protected void setValueBoolean(Object object){
        setValue(object);
    }

    /**
     * The typed overloads forward to the base list, so null Booleans are dropped and equality
     * ignores order.
     */
    static class Values extends AbstractCmdbPropertyValues implements CmdbBooleanPropertyValues {

        public Values() {
            super();
        }

        public boolean add(Boolean o) {
            return super.add(o);
        }

        public boolean remove(Boolean s) {
            return super.remove(s);
        }

        public boolean addAll(CmdbBooleanPropertyValues cmdbBooleanPropertyValues) {
            return super.addAll((Collection) cmdbBooleanPropertyValues);
        }

    }
}
