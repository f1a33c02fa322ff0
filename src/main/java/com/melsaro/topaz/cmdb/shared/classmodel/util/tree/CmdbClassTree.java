/*
 * Read-only class tree that gives its root node and looks up a node by qualified class name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;

public interface CmdbClassTree extends ClassModelEntity{
	public ClassTreeNode getRoot();
	public ClassTreeNode getTreeNodeByClassName(String qualifiedClassName);
}
