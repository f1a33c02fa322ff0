package com.melsaro.topaz.cmdb.shared.classmodel.base.container;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Read-only view of a collection of class-model items. None of its methods can change the
 * contents.
 */
public interface BasicContainer extends ClassModelEntity, Cloneable{
    /**
     * getIterator
     * @return ReadOnlyIterator
     */
    public ReadOnlyIterator getIterator();

    /**
     * getSize
     * @return int
     */
    public int getSize();

    /**
     * isEmpty
     * @return <code>true</code> if this collection contains no elements; otherwise,
     * <code>false</code>
     */
    public boolean isEmpty();

    /**
     * contains
     * @param object Object
     * @return <code>true</code> if this collection contains the specified object; otherwise, otherwise, <code>false</code>
     */
    public boolean contains(Object object);

    /**
     * clone
     * @return Object
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException;
}
