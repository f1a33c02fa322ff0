/*
 * Static entry points for data items and their containers. Each method constructs one of the
 * package-private implementations and returns it through a public interface, so callers outside
 * this package never name DataItemImpl, DataItemsImpl or ModifiableDataItemsImpl directly.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.ModifiableDataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;

public class DataItemFactory {

    public static DataItem createDataItem(String name, CmdbSimpleType type, Object value) {
        return new DataItemImpl(name, type, value);
    }

    /**
     * Copy path used by DataItemImpl.getDeepReadOnlyCopy, which passes the item itself.
     */
    public static DataItem createDataItem(DataItemImpl dataItem) {
        return new DataItemImpl(dataItem);
    }

    public static ModifiableDataItems createDataItems() {
        return new ModifiableDataItemsImpl();        
    }

    /**
     * Seeds a modifiable container from dataItems; createDataItems(DataItems) below builds a plain
     * DataItemsImpl whose return type exposes no add or remove.
     */
    public static ModifiableDataItems createModifiableDataItems(DataItems dataItems) {
        return new ModifiableDataItemsImpl(dataItems);
    }

    public static DataItems createDataItems(DataItems dataItems) {
        return new DataItemsImpl(dataItems);
    }
}
