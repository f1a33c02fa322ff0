/*
 * Root node of a modifiable tree: it has no father, accepts children, and can produce a read-only
 * copy of its whole subtree.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ModifiableClassTreeNode;

class ModifiableRootClassTreeNodeImpl extends RootClassTreeNodeImpl implements ModifiableClassTreeNode {
	ModifiableRootClassTreeNodeImpl(CmdbClass nodeClass) {
		super(nodeClass);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ModifiableClassTreeNode#addChild(com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode)
	 */
	public void addChild(ClassTreeNode child) {
		getChildren().add(child);
	}

	/**
	 * The base copy constructor copies this node's class and, recursively, every descendant into
	 * new read-only nodes.
	 */
	public ClassModelEntity getDeepReadOnlyCopy() {
		return new RootClassTreeNodeImpl(this);
	}
}
