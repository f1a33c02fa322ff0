package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelChangeManagementEntity;

/**
 * One enum entry: an int key, a value and optional data items.
 */
public interface CmdbEnumEntry extends ClassModelChangeManagementEntity {
    /**
     * @return the enum key.
     */
    public int getEnumKey();

    /**
     * @return the enum value;
     */
    public Object getEnumValue();

    /**
     * @return the enum DataItems.
     */
    public DataItems getDataItems();
}
