/*
 * Keeps a modifiable collection of CMDB methods and hands out a read-only view of that same
 * collection. Storage and lookups come from the inherited CmdbMethodsImpl. The inner wrapper
 * forwards each CmdbMethods query to that inherited storage, so later adds and removes show
 * through a view that was already handed out. Each constructor builds the wrapper once, and the
 * wrapper has no add or remove of its own.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethods;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableMethodsImpl extends CmdbMethodsImpl implements CmdbModifiableMethods {

    /**
     * Set by initReadOnly, so getReadOnlyMethods returns this same object on every call.
     */
    private CmdbMethodsWrapper _cmdbMethodsWrapper;

    CmdbModifiableMethodsImpl() {
        // Both constructors must call initReadOnly, or getReadOnlyMethods would return null.
        initReadOnly();
    }

    public CmdbModifiableMethodsImpl(CmdbMethods methods) {
        super(methods);
        initReadOnly();
    }

    private void initReadOnly() {
        _cmdbMethodsWrapper = new CmdbMethodsWrapper();
    }

    public CmdbMethods getReadOnlyMethods() {
        return _cmdbMethodsWrapper;
    }

    public void add(CmdbMethod method) {
        super.add(method);
    }

    public boolean remove(CmdbMethod method) {
        return super.remove(method);
    }

    /**
     * Holds no state of its own. Each query reaches the enclosing container's inherited members
     * through CmdbModifiableMethodsImpl.super.
     */
    private class CmdbMethodsWrapper implements CmdbMethods {
        public boolean hasMethod(String methodName) {
            return CmdbModifiableMethodsImpl.super.hasMethod(methodName);
        }

        public CmdbMethod getMethod(String methodName) {
            return CmdbModifiableMethodsImpl.super.getMethod(methodName);
        }

        public ReadOnlyIterator getIterator() {
            return CmdbModifiableMethodsImpl.super.getIterator();
        }

        public int getSize() {
            return CmdbModifiableMethodsImpl.super.getSize();
        }

        public boolean isEmpty() {
            return CmdbModifiableMethodsImpl.super.isEmpty();
        }

        public boolean contains(Object o) {
            return CmdbModifiableMethodsImpl.super.contains(o);
        }

        public Object clone() throws CloneNotSupportedException {
            return CmdbModifiableMethodsImpl.super.clone();
        }

        public ClassModelEntity getDeepReadOnlyCopy() {
            // Goes through the enclosing object rather than super, so an override in a subclass of
            // the enclosing class still applies.
            return CmdbModifiableMethodsImpl.this.getDeepReadOnlyCopy();
        }

        public boolean equals(Object obj) {
            // Compares the enclosing container with obj, which keeps this wrapper's equals
            // consistent with the hashCode below.
            return CmdbModifiableMethodsImpl.super.equals(obj);
        }

        public int hashCode() {
            return CmdbModifiableMethodsImpl.super.hashCode();
        }
    }
}
