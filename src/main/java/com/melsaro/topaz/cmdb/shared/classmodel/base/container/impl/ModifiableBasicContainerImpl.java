package com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.base.container.ModifiableBasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Public mutation API. add rejects null elements.
 */
public abstract class ModifiableBasicContainerImpl extends BasicContainerImpl implements ModifiableBasicContainer {

    /**
     * A single view is created per container. It reflects later changes, because it delegates to
     * the live list.
     */
    private BasicContainer _basicContainerWrapper = new BasicContainerWrapper();

    public BasicContainer getReadOnlyBasicContainer() {
        return _basicContainerWrapper;
    }

    /**
     * add
     * @param obj Object
     */
    public void add(Object obj) {
        super.addWithNullCheck(obj);
    }

    /**
     * remove
     * @param obj Object
     * @return boolean
     */
    public boolean remove(Object obj) {
        return super.remove(obj);
    }

    /**
     * Exposes only the read methods, so holders of the wrapper cannot reach add or remove without
     * casting back to the outer instance.
     */
    private class BasicContainerWrapper implements BasicContainer {
        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
         */
        public ClassModelEntity getDeepReadOnlyCopy() {
            // Delegates to the outer container, so the copy is made from the current contents.
            return ModifiableBasicContainerImpl.this.getDeepReadOnlyCopy();
        }

        /**
         * getIterator
         * @return ReadOnlyIterator
         */
        public ReadOnlyIterator getIterator() {
            return ModifiableBasicContainerImpl.super.getIterator();
        }

        /**
         * getSize
         * @return int
         */
        public int getSize() {
            return ModifiableBasicContainerImpl.super.getSize();
        }

        /**
         * isEmpty
         * @return <code>true</code> if this collection contains no elements; otherwise,
         * <code>false</code>
         */
        public boolean isEmpty() {
            return ModifiableBasicContainerImpl.super.isEmpty();
        }

        /**
         * contains
         * @param object Object
         * @return <code>true</code> if this collection contains the specified object; otherwise, otherwise, <code>false</code>
         */
        public boolean contains(Object object) {
            return ModifiableBasicContainerImpl.super.contains(object);
        }

        /**
         * clone
         * @return Object
         * @throws CloneNotSupportedException
         */
        public Object clone() throws CloneNotSupportedException {
            // Returns a clone of the outer container, which is modifiable, not of the wrapper.
            return ModifiableBasicContainerImpl.super.clone();
        }

        public boolean equals(Object obj) {
            // Compares using the outer container's elements, so the wrapper equals its outer
            // container.
            return ModifiableBasicContainerImpl.super.equals(obj);
        }

        public int hashCode() {
            return ModifiableBasicContainerImpl.super.hashCode();
        }
    }
}
