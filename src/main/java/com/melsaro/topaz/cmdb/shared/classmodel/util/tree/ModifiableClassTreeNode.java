/*
 * Tree node whose list of children can be extended with further nodes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree;

public interface ModifiableClassTreeNode extends ClassTreeNode {
	public void addChild(ClassTreeNode child);
}
