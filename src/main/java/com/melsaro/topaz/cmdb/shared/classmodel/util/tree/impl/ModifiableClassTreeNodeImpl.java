/*
 * Non-root node of a modifiable tree, built with a required father and able to take further
 * children.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ModifiableClassTreeNode;

class ModifiableClassTreeNodeImpl extends ClassTreeNodeImpl implements ModifiableClassTreeNode {

	ModifiableClassTreeNodeImpl(CmdbClass nodeClass, ClassTreeNode father) {
		super(nodeClass, father);
	}

	/**
	 * Copying a whole tree does not call this method, because the root's copy constructor rebuilds
	 * this node's subtree directly.
	 */
	public ClassModelEntity getDeepReadOnlyCopy() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ModifiableClassTreeNode#addChild(com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode)
	 */
	public void addChild(ClassTreeNode child) {
		// Appends to the inherited children list; the same child added twice appears twice.
		getChildren().add(child);
	}

}
