/*
 * Holds an editable collection of class definitions on top of CmdbClassesImpl and exposes a
 * read-only view of the same collection. The view is an inner object created by init in each
 * constructor. It reads through to the superclass methods on this instance, so it shows every
 * later add, remove or update. It offers no method that changes the collection.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableClassesImpl extends CmdbClassesImpl implements CmdbModifiableClasses
{

    /**
     * Set once by init in each constructor and returned by getReadOnlyClasses.
     */
    CmdbClasses _readOnlyClasses;

    CmdbModifiableClassesImpl()
    {
        super();
        init();
    }

    CmdbModifiableClassesImpl(CmdbClasses classes)
    {
        super(classes);
        init();
    }

    private void init()
    {
        _readOnlyClasses = new CmdbClassesWrapper();
    }


    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return CmdbClassFactory.createReadOnlyClasses(this);
    }

    public CmdbClasses getReadOnlyClasses()
    {
        return _readOnlyClasses;
    }

    /**
     * Goes through the superclass's addWithNullCheck rather than a plain add.
     */
    public void add(CmdbClassDefinition cmdbClass)
    {
        super.addWithNullCheck(cmdbClass);
    }

    public boolean remove(CmdbClassDefinition cmdbClass)
    {
        return super.remove(cmdbClass);
    }

    public CmdbClassDefinition removeClassByName(String className)
    {
        // Delegates to the inherited remove that takes a name and casts its result to a class
        // definition.
        return (CmdbClassDefinition)remove(className);
    }

    public boolean updateClass(CmdbClassDefinition cmdbClassDefinition)
    {
        // Replaces the entry keyed by the definition's own name; a null definition throws
        // NullPointerException before the superclass is reached.
        return super.updateByName(cmdbClassDefinition.getName(), cmdbClassDefinition);
    }

    /**
     * Each method calls CmdbModifiableClassesImpl.super, so it runs CmdbClassesImpl's behaviour on
     * the outer instance and skips any override in the outer class. As a result, equals, hashCode
     * and clone act on the outer collection, not on the wrapper, while getDeepReadOnlyCopy goes
     * through the outer class's own method.
     */
    private class CmdbClassesWrapper implements CmdbClasses
    {
        public ReadOnlyIterator getIterator()
        {
            return CmdbModifiableClassesImpl.super.getIterator();
        }

        public int getSize()
        {
            return CmdbModifiableClassesImpl.super.getSize();
        }

        public boolean isEmpty()
        {
            return CmdbModifiableClassesImpl.super.isEmpty();
        }

        public boolean contains(Object obj)
        {
            return CmdbModifiableClassesImpl.super.contains(obj);
        }

        public Object clone() throws CloneNotSupportedException
        {
            return CmdbModifiableClassesImpl.super.clone();
        }

        public ClassModelEntity getDeepReadOnlyCopy()
        {
            return CmdbModifiableClassesImpl.this.getDeepReadOnlyCopy();
        }

        public boolean containsClass(String className)
        {
            return CmdbModifiableClassesImpl.super.containsClass(className);
        }

        public boolean equals(Object obj)
        {
            return CmdbModifiableClassesImpl.super.equals(obj);
        }

        public int hashCode()
        {
            return CmdbModifiableClassesImpl.super.hashCode();
        }
    }
}
