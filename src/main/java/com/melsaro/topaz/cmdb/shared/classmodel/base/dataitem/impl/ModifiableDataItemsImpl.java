/*
 * A data item container that can change through add and remove and hands out a single, fixed
 * read-only view. Each constructor creates the view as an inner object that has no state of its
 * own. Every query on the view goes to the enclosing container's inherited methods, so additions
 * and removals show through it at once. The view's type, DataItems, offers no add or remove.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.ModifiableDataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class ModifiableDataItemsImpl extends DataItemsImpl implements ModifiableDataItems {


    private DataItems _readOnlyDataItems;

    public ModifiableDataItemsImpl() {
        _readOnlyDataItems = new DataItemsWrapper();
    }

    public ModifiableDataItemsImpl(DataItems dataItems) {
        super(dataItems);
        _readOnlyDataItems = new DataItemsWrapper();
    }

    public DataItems getReadOnlyDataItems() {

        return _readOnlyDataItems;
    }

    public void add(DataItem dataItem) {

        // Goes through the inherited addWithNullCheck rather than plain add.
        super.addWithNullCheck(dataItem);

    }

    public boolean remove(DataItem dataItem) {

        return super.remove(dataItem);
    }

    /**
     * Read-only view that delegates to the enclosing container.
     */
    private class DataItemsWrapper implements DataItems {


        public ClassModelEntity getDeepReadOnlyCopy() {

            // Gives the container's deep copy, which is a plain DataItemsImpl rather than another
            // modifiable container.
            return ModifiableDataItemsImpl.this.getDeepReadOnlyCopy();
        }

        public Object clone() throws CloneNotSupportedException {
            // Clones the enclosing container, not the view.
            return ModifiableDataItemsImpl.super.clone();
        }

        public ReadOnlyIterator getIterator() {

            return ModifiableDataItemsImpl.super.getIterator();
        }

        public int getSize() {

            return ModifiableDataItemsImpl.super.getSize();
        }

        public boolean isEmpty() {

            return ModifiableDataItemsImpl.super.isEmpty();
        }

        public boolean contains(Object obj) {

            return ModifiableDataItemsImpl.super.contains(obj);
        }

        public DataItem getDataItemByName(String dataItemName) {
            return ModifiableDataItemsImpl.super.getDataItemByName(dataItemName);
        }

        public int hashCode() {
            // hashCode and equals are the enclosing container's, computed on its state and
            // compared against obj.
            return ModifiableDataItemsImpl.super.hashCode();
        }

        public boolean equals(Object obj) {
            return ModifiableDataItemsImpl.super.equals(obj);
        }
    }

}
