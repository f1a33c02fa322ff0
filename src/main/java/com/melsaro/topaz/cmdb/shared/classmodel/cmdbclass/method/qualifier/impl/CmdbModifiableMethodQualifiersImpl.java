/*
 * Editable container of method qualifiers that hands out one read-only view, an inner wrapper
 * whose methods forward to this object. Because the view holds no state of its own, it shows later
 * adds and removes. Writes go through add and remove, which delegate to the inherited container.
 * getDeepReadOnlyCopy builds a separate CmdbMethodQualifiersImpl through the copy constructor.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableMethodQualifiersImpl extends CmdbMethodQualifiersImpl implements CmdbModifiableMethodQualifiers
{
    private CmdbMethodQualifiers _readOnlyMethodQualifiers;

    CmdbModifiableMethodQualifiersImpl(){

        // Created once per container, so getReadOnlyMethodQualifiers returns the same view object
        // on every call.
        _readOnlyMethodQualifiers = new CmdbMethodQualifiersWrapper();
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return new CmdbMethodQualifiersImpl(this);
    }

    public CmdbMethodQualifiers getReadOnlyMethodQualifiers() {
        return _readOnlyMethodQualifiers;
    }

    public void add(CmdbMethodQualifier methodQualifier)
    {
        super.addWithNullCheck(methodQualifier);
    }

    public boolean remove(CmdbMethodQualifier methodQualifier) {
        return super.remove(methodQualifier);
    }

    /**
     * Offers only query methods, so a holder of the view cannot add or remove qualifiers through
     * it; each CmdbModifiableMethodQualifiersImpl.super call reaches the outer object's inherited
     * implementation and skips overrides in the outer class.
     */
    private class CmdbMethodQualifiersWrapper implements CmdbMethodQualifiers
    {
        public ReadOnlyIterator getIterator()
        {
            return CmdbModifiableMethodQualifiersImpl.super.getIterator();
        }

        public int getSize()
        {
            return CmdbModifiableMethodQualifiersImpl.super.getSize();
        }

        public boolean isEmpty()
        {
            return CmdbModifiableMethodQualifiersImpl.super.isEmpty();
        }

        public boolean contains(Object obj)
        {
            return CmdbModifiableMethodQualifiersImpl.super.contains(obj);
        }

        public Object clone() throws CloneNotSupportedException
        {
            return CmdbModifiableMethodQualifiersImpl.super.clone();
        }

        public ClassModelEntity getDeepReadOnlyCopy()
        {
            // Uses the outer object's own override, so the result is a new
            // CmdbMethodQualifiersImpl snapshot rather than this view.
            return CmdbModifiableMethodQualifiersImpl.this.getDeepReadOnlyCopy();
        }

        public boolean equals(Object obj)
        {
            // Equality and hash code come from the outer object's inherited methods, so the view
            // compares like the container it wraps.
            return CmdbModifiableMethodQualifiersImpl.super.equals(obj);
        }

        public int hashCode()
        {
            return CmdbModifiableMethodQualifiersImpl.super.hashCode();
        }
    }
}
