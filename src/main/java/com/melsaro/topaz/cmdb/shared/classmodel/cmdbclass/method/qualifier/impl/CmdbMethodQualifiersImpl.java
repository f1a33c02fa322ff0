/*
 * Method qualifier container built on BasicContainerImpl. Its copy constructor takes snapshots of
 * a modifiable container, and getDeepReadOnlyCopy returns the same instance.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;

import java.util.Iterator;

class CmdbMethodQualifiersImpl extends BasicContainerImpl implements CmdbMethodQualifiers
{
    CmdbMethodQualifiersImpl(){
    }

    public CmdbMethodQualifiersImpl(CmdbMethodQualifiersImpl methodQualifiers)
    {
        super(methodQualifiers);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }

    /**
     * Overriding these protected members here makes them reachable from every class in this
     * package, not only from subclasses; the behaviour stays that of the base.
     */
    protected Iterator getContainerIterator() {
        return super.getContainerIterator();
    }

    protected void add(Object obj)
    {
        super.add(obj);
    }
}
