/*
 * Describes a single flat layout, a key set plus qualifiers and an all-layer flag, which can be
 * expanded with getFlatLayout into explicit attribute keys for one class.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public interface ElementSimpleLayout extends ElementLayout {

	public void addPropertiesQulifiers(String alias) throws TqlException;

	public void removePropertiesQulifiers(String alias) throws TqlException;

	public void setAllLayer(boolean b);

	public boolean isAllLayer();

	public boolean contains(String key);

	public ElementSimpleLayout getFlatLayout(CmdbClassModel classModel, String type);

}
