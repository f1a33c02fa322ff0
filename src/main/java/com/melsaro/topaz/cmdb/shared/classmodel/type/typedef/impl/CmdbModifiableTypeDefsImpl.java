/*
 * Editable container of type definitions built on CmdbTypeDefsImpl, adding add, remove and
 * removeByName. getReadOnlyTypeDefs returns an inner wrapper that offers only the read methods of
 * CmdbTypeDefs. The wrapper forwards each call to the outer container's inherited implementation,
 * so it reads the same state as the container but cannot add or remove.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableTypeDefsImpl  extends CmdbTypeDefsImpl implements CmdbModifiableTypeDefs
{

    CmdbTypeDefs _readOnlyTypeDefs;

    CmdbModifiableTypeDefsImpl() {
        init();
    }

    CmdbModifiableTypeDefsImpl(CmdbTypeDefs typeDefs) {
        super(typeDefs);
        init();
    }

    private void init()
    {
        _readOnlyTypeDefs = new CmdbTypeDefsWarpper();
    }

    /**
     * @see com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDefs#getReadOnlyTypeDefs()
     */
    public CmdbTypeDefs getReadOnlyTypeDefs() {
        return _readOnlyTypeDefs;
    }

    public void add(CmdbTypeDef typeDef) {
        super.addWithNullCheck(typeDef);
    }

    public boolean remove(CmdbTypeDef typeDef) {
        return super.remove(typeDef);
    }

    public CmdbTypeDef removeByName(String typeDefName) {
        // Uses the inherited remove by name and casts whatever it returns to CmdbTypeDef.
        return (CmdbTypeDef) remove(typeDefName);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
	{
		// The deep read-only copy is a plain CmdbTypeDefsImpl constructed from this container
		// rather than from the wrapper.
		return new CmdbTypeDefsImpl(this);
	}

    /**
     * @see com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs
     */
    private class CmdbTypeDefsWarpper implements CmdbTypeDefs {

        public ReadOnlyIterator getIterator() {
            // The CmdbModifiableTypeDefsImpl.super calls reach the CmdbTypeDefsImpl and
            // BasicContainerImpl code directly, skipping the overrides in the outer class.
            return CmdbModifiableTypeDefsImpl.super.getIterator();
        }

        public CmdbTypeDef getCmdbTypeDefByName(String typeDefName) {
            return CmdbModifiableTypeDefsImpl.super.getCmdbTypeDefByName(typeDefName);
        }

        public int getSize() {
            return CmdbModifiableTypeDefsImpl.super.getSize();
        }

        public boolean isEmpty() {
            return CmdbModifiableTypeDefsImpl.super.isEmpty();
        }

        public boolean contains(Object obj) {
            return CmdbModifiableTypeDefsImpl.super.contains(obj);
        }

        public Object clone() throws CloneNotSupportedException {
            // Returns a clone of the outer container, not of the wrapper.
            return CmdbModifiableTypeDefsImpl.super.clone();
        }

        public ClassModelEntity getDeepReadOnlyCopy() {
            // Calls through the outer instance rather than super, so the override above, which
            // builds a new CmdbTypeDefsImpl, is the one that runs.
            return CmdbModifiableTypeDefsImpl.this.getDeepReadOnlyCopy();
        }

        public boolean equals(Object obj) {
            return CmdbModifiableTypeDefsImpl.super.equals(obj);
        }

        public int hashCode() {
            return CmdbModifiableTypeDefsImpl.super.hashCode();
        }
    }
}
