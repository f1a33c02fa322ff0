package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableChangeManagementEntity;

/**
 * An enum entry whose key, value and data items can be changed after creation.
 */
public interface CmdbModifiableEnumEntry extends CmdbEnumEntry, ClassModelModifiableChangeManagementEntity
{
	/**
	 * set the enum key.
	 */
	public void setEnumKey(int key);

	/**
	 * set the enum value.
	 */
	public void setEnumValue(Object object);

	/**
	 * add a data item to the DataItems.
	 */
	public void addDataItem(DataItem dataItem);

	/**
	 * remove a data item from the DataItems.
	 */
	public boolean remove(DataItem dataItem);
}
