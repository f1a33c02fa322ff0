/*
 * Wraps an enum entry so its data items can be changed. Each constructor ends with a modifiable
 * data-item collection held in _modifiableDataItems, and the base class is given the read-only
 * view taken from that collection. addDataItem and remove work on the modifiable collection, and
 * the key, value and flag setters make the inherited ones public. init and readOnlyInit must run
 * in that order, because the view is read from the collection that was set just before.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.ModifiableDataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnumEntry;

class CmdbModifiableEnumEntryImpl extends CmdbEnumEntryImpl implements CmdbModifiableEnumEntry {

    /**
     * this field is for efficient use of <code>_modifiableDataItems</code> while data items are modifiable
     */
    private ModifiableDataItems _modifiableDataItems;

    public CmdbModifiableEnumEntryImpl()
    {
        init();
    }

    public CmdbModifiableEnumEntryImpl(CmdbEnumEntry enumEntry) {
        super(enumEntry);
        // A null or empty source gets a fresh collection rather than a copy. A source with three
        // data items instead gets a modifiable collection created from those three.
        if ((enumEntry.getDataItems() == null) || (enumEntry.getDataItems().getSize() == 0)) {
            init();
        }
        else {
            setModifiableDataItems(DataItemFactory.createModifiableDataItems(enumEntry.getDataItems()));
            readOnlyInit();
        }
    }

    public CmdbModifiableEnumEntryImpl(int key, Object value) {
        super(key,value);
        init();
    }

    /**
     * construct a modifiable dataItem
     */
    private void init()
    {
        // Starts from an empty collection from DataItemFactory, used whenever there is nothing to
        // copy.
        setModifiableDataItems(DataItemFactory.createDataItems());
        readOnlyInit();
    }

    /**
     * create a read only wrapper from the data items
     */
    private void readOnlyInit() {
        //set the read only to be the read only of the modifiable
        setDataItems(getModifiableDataItems().getReadOnlyDataItems());
    }

    public void setEnumKey(int key) {
        super.setEnumKey(key);
    }

    public void setEnumValue(Object value) {
        super.setEnumValue(value);
    }

    public void addDataItem(DataItem dataItem) {
        getModifiableDataItems().add(dataItem);
    }

    public boolean remove(DataItem dataItem) {
        return  getModifiableDataItems().remove(dataItem);
    }

    public void setCreatedByFactory(Boolean createdByFactory) {
        super.setCreatedByFactory(createdByFactory);
    }

    public void setDeepCreatedByFactory(Boolean createdByFactory) {
        super.setDeepCreatedByFactory(createdByFactory);
    }

    public void setModifiedByUser(Boolean modifiedByUser) {
        super.setModifiedByUser(modifiedByUser);
    }

    private void setModifiableDataItems(ModifiableDataItems modifiableDataItems) {
        _modifiableDataItems = modifiableDataItems;
    }

    private ModifiableDataItems getModifiableDataItems() {
        return _modifiableDataItems;
    }
}
