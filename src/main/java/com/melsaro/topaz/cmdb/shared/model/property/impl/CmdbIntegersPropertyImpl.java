package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;

import java.util.Collection;

/**
 * List-valued integer property whose values live in the nested Values list, wrapped read-only by
 * the base constructor.
 */
class CmdbIntegersPropertyImpl extends AbstractCmdbListProperty {

    public CmdbIntegersPropertyImpl() {
    }

    public CmdbIntegersPropertyImpl(String key, CmdbIntegerPropertyValues value) {
        super(key, value);
    }

    /**
     * Reports the integer list type, not the single integer type.
     */
    public CmdbType getType() {
        return CmdbSimpleTypes.CmdbIntegerList;
    }

    /**
     * Stores the given object as the value without conversion; only null is rejected, by setValue.
     */
    protected void setValueString(Object object) {
        setValue(object);
    }


    /**
     * The typed overloads forward to the base list, so null Integers are dropped and equality
     * ignores order.
     */
    static class Values extends AbstractCmdbPropertyValues implements CmdbIntegerPropertyValues {

        public Values() {
            super();
        }

        public boolean add(Integer o) {
            return super.add(o);
        }

        public boolean remove(Integer s) {
            return super.remove(s);
        }

        public boolean addAll(CmdbIntegerPropertyValues cmdbIntegerPropertyValues) {
            return super.addAll((Collection) cmdbIntegerPropertyValues);
        }

    }
}
