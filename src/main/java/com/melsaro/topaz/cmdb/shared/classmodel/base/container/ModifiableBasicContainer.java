package com.melsaro.topaz.cmdb.shared.classmodel.base.container;

/**
 * Adds mutation on top of BasicContainer, and can hand out a view of itself that cannot be
 * modified.
 */
public interface ModifiableBasicContainer extends BasicContainer{
    /**
     * getReadOnlyBasicContainer
     * @return BasicContainer
     */
    public BasicContainer getReadOnlyBasicContainer();

    /**
     * add
     * @param obj Object
     */
    public void add(Object obj);

    /**
     * remove
     * @param obj Object
     * @return boolean
     */
    public boolean remove(Object obj);
}
