/*
 * Read-only class tree. The copy constructor deep-copies another tree's root node, then indexes
 * every node of the copy by class name. getTreeNodeByClassName then answers from a HashMap without
 * walking the tree.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbClassTree;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

class CmdbClassTreeImpl implements CmdbClassTree {
	private ClassTreeNode _root;
	private Map _mapOfNodes;

	CmdbClassTreeImpl() {

	}

	/**
	 * Order matters: the map must exist before buildMapOfNodes fills it, and the root must be
	 * copied first so that the index points at the copied nodes and not at the source tree's
	 * nodes.
	 */
	CmdbClassTreeImpl(CmdbClassTree classTree) {
		setMapOfNodes(new HashMap());
		setRoot((ClassTreeNode) classTree.getRoot().getDeepReadOnlyCopy());
		buildMapOfNodes(getRoot());
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbClassTree#getTreeNodeByClassName(java.lang.String)
	 */
	public ClassTreeNode getTreeNodeByClassName(String qualifiedClassName) {
		return (ClassTreeNode) getMapOfNodes().get(qualifiedClassName);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbClassTree#getRoot()
	 */
	public ClassTreeNode getRoot() {
		return _root;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
	 */
	public ClassModelEntity getDeepReadOnlyCopy() {
		// Returns this tree itself rather than building another copy.
		return this;
	}

	/**
	 * Preorder walk that puts each node under its class name and then recurses into its children;
	 * a repeated name keeps the node visited last.
	 */
	private void buildMapOfNodes(ClassTreeNode root) {
		getMapOfNodes().put(root.getCmdbClass().getName(), root);
		for (ReadOnlyIterator itr = root.getChildrenIterator(); itr.hasNext();) {
			buildMapOfNodes((ClassTreeNode) itr.next());
		}
	}

	void setRoot(ClassTreeNode root) {
		if (root == null) {
			throw new IllegalArgumentException("root is null !!!");
		}
		_root = root;
	}

	private Map getMapOfNodes() {
		return _mapOfNodes;
	}

	private void setMapOfNodes(Map mapOfNodes) {
		_mapOfNodes = mapOfNodes;
	}
}
