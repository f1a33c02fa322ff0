/*
 * Describes a layout that keeps a separate simple layout for each class name on top of its own
 * default layout.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface ElementTypeLayout extends ElementSimpleLayout {

	public void addSimpleLayout(String type, ElementSimpleLayout elementSimpleLayout);

	public ReadOnlyIterator getTypes();

}
