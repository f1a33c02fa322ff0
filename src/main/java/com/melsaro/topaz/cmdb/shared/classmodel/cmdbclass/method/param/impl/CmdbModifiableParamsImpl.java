/*
 * A parameter container that can be changed, and that also offers a CmdbParams view for read-only
 * use. Writes go to the inherited CmdbParamsImpl storage. The inner view holds no items of its
 * own: every query forwards to the enclosing container's inherited methods, so it always reflects
 * the current contents. The view has no add or remove.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbModifiableParams;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParam;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParams;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableParamsImpl extends CmdbParamsImpl implements CmdbModifiableParams {
    
    private CmdbParams _readOnlyParams;

    public CmdbModifiableParamsImpl() {
        // Built once per instance, so each call to getReadOnlyParams returns the same view.
        _readOnlyParams = new CmdbParamsWarpper();
    }

    public CmdbParams getReadOnlyParams() {
        return _readOnlyParams;
    }

    public void add(CmdbParam param) {
        // Goes through the inherited addWithNullCheck rather than the plain add that
        // CmdbParamsImpl overrides.
        super.addWithNullCheck(param);
    }

    public boolean remove(CmdbParam param) {
        return super.remove(param);
    }

    /**
     * Calls CmdbModifiableParamsImpl.super for each query, so it reads the same storage that add
     * and remove change.
     */
    private class CmdbParamsWarpper implements CmdbParams {
        public ReadOnlyIterator getIterator() {
            return CmdbModifiableParamsImpl.super.getIterator();
        }

        public int getSize() {
            return CmdbModifiableParamsImpl.super.getSize();
        }

        public boolean isEmpty() {
            return CmdbModifiableParamsImpl.super.isEmpty();
        }

        public boolean contains(Object o) {
            return CmdbModifiableParamsImpl.super.contains(o);
        }

        public Object clone() throws CloneNotSupportedException {
            return CmdbModifiableParamsImpl.super.clone();
        }

        public ClassModelEntity getDeepReadOnlyCopy() {
            // Goes through the enclosing object, so CmdbParamsImpl's copy logic applies.
            return CmdbModifiableParamsImpl.this.getDeepReadOnlyCopy();
        }

        public boolean equals(Object obj) {
            return CmdbModifiableParamsImpl.super.equals(obj);
        }

        public int hashCode() {
            return CmdbModifiableParamsImpl.super.hashCode();
        }
    }
}
