/*
 * Contract for a qualifier whose data items can be changed after creation, on top of the read side
 * and the change-management entity contract.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableChangeManagementEntity;

public interface ClassModelModifiableQualifier extends ClassModelQualifier, ClassModelModifiableChangeManagementEntity
{
	public void addDataItem(DataItem dataItem) ;
	/**
	 * Returns a boolean that reports whether the item was removed.
	 */
	public boolean removeDataItem(DataItem dataItem);
}
