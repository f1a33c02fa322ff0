/*
 * Node of a tree of CMDB classes, holding one CmdbClass, its father node, and a read-only iterator
 * and count over its child nodes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface ClassTreeNode extends ClassModelEntity{
	public ClassTreeNode getFather();
	public ReadOnlyIterator getChildrenIterator();
	public int getChildrenAmount();
	public CmdbClass getCmdbClass();
}
