package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem;

/**
 * DataItems which is modifiable, provide a read-only view.
 *
 */
public interface ModifiableDataItems extends DataItems {

    /**
     * Get a read-only view of the real DataItems
     *
     * @return DataItems
     */
    public DataItems getReadOnlyDataItems();

    /**
     * Add dataItem to the data Items container.
     *
     * @param dataItem
     */
    public void add(DataItem dataItem);

    /**
     * Remove dataItem from the data Items container if present.
     *
     * @param dataItem
     */
    public boolean remove(DataItem dataItem);
}
