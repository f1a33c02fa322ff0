/*
 * Pairs one class's objects with the layout of property keys to read for them from the database.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

public interface ObjectsDBInfo {
	public ElementSimpleLayout getLayout();

	public CmdbObjects getObjects();
}
