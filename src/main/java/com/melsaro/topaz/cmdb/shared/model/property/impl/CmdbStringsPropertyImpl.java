/*
 * A list property that reports CmdbStringList as its type, holding a CmdbStringPropertyValues
 * collection passed to AbstractCmdbListProperty. setValueString stores its argument through
 * setValue unchanged. The nested Values class is the String collection: its add, remove and addAll
 * overloads take String or CmdbStringPropertyValues arguments and pass them on to the generic
 * methods of AbstractCmdbPropertyValues.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

import java.util.Collection;

class CmdbStringsPropertyImpl extends AbstractCmdbListProperty
{
        
    public CmdbStringsPropertyImpl()
    {
        // for JiBX
    }
    
    public CmdbStringsPropertyImpl(String key, CmdbStringPropertyValues value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbStringList;
    }
    
    protected void setValueString(Object object)
    {
        this.setValue(object);
    }

    static class Values extends AbstractCmdbPropertyValues implements CmdbStringPropertyValues
    {
        public Values()
        {
            super();
        }
        
        public boolean add(String value)
        {
            return super.add(value);
        }

        public boolean remove(String value)
        {
            return super.remove(value);
        }
        
        /**
         * The argument must also be a Collection, or the cast throws ClassCastException.
         */
        public boolean addAll(CmdbStringPropertyValues cmdbStringPropertyValues)
        {
            return super.addAll((Collection) cmdbStringPropertyValues);
        }
        
    }
}
