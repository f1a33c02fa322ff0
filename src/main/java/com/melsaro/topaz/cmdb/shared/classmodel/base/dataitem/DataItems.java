package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

/**
 * Container for {@link DataItem}s.
 */
public interface DataItems extends BasicContainer {

    /**
     *  Returns the {@link DataItem} by given name.
     */
    public DataItem getDataItemByName(String dataItemName);
}
