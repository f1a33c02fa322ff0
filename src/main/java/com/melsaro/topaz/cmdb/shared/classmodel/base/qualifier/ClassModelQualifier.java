/*
 * Read contract of a named qualifier, which exposes its attached data items as a DataItems
 * collection.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

public interface ClassModelQualifier extends ClassModelNamedEntity
{
	public DataItems getDataItems();
}
