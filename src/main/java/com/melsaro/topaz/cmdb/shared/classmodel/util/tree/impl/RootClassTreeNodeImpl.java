/*
 * Base node that holds one CmdbClass and a list of child nodes. It serves as the read-only root
 * and is extended by the other node classes. Its copy constructor deep-copies a subtree, and its
 * getFather throws because a root has no father.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.List;

class RootClassTreeNodeImpl implements ClassTreeNode {

	CmdbClass _nodeClass;
	List _children;

	/**
	 * Starts with an empty children list, so nodes built without children never hold null.
	 */
	RootClassTreeNodeImpl() {
		setChildrenClasses(new ArrayList());
	}

	RootClassTreeNodeImpl(CmdbClass nodeClass) {
		this();
		setNodeClass(nodeClass);
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show in this
	 * node; a null list becomes an empty one.
	 */
	RootClassTreeNodeImpl(CmdbClass nodeClass, List childrenNodes) {
		this(nodeClass);
		setChildrenClasses(childrenNodes);
	}

	/**
	 * Copies the class through its own deep read-only copy, then rebuilds each child as a
	 * ClassTreeNodeImpl with this node as father; each child repeats this, so the whole subtree is
	 * copied.
	 */
	public RootClassTreeNodeImpl(ClassTreeNode classTreeNode) {
		setNodeClass((CmdbClass) classTreeNode.getCmdbClass().getDeepReadOnlyCopy());
		List children = new ArrayList();
		for (ReadOnlyIterator itr = classTreeNode.getChildrenIterator(); itr.hasNext();) {
			children.add(new ClassTreeNodeImpl((ClassTreeNode) itr.next(), this));
		}
		setChildrenClasses(children);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
	 */
	public ClassModelEntity getDeepReadOnlyCopy() {
		// Returns the node itself rather than a new copy.
		return this;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode#getFather()
	 */
	public ClassTreeNode getFather() {
		throw new UnsupportedOperationException("there is no father in root node !!!");
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode#getChildrenIterator()
	 */
	public ReadOnlyIterator getChildrenIterator() {
		return new ReadOnlyIteratorImpl(getChildren().iterator());
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode#getChildrenAmount()
	 */
	public int getChildrenAmount() {
		return getChildren().size();
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode#getCmdbClass()
	 */
	public CmdbClass getCmdbClass() {
		return _nodeClass;
	}

	private void setNodeClass(CmdbClass nodeClass) {
		_nodeClass = nodeClass;
	}

	/**
	 * Package-private so that the modifiable subclasses can append children directly.
	 */
	List getChildren() {
		return _children;
	}

	/**
	 * A null input becomes a new empty list, so after construction getChildren never returns null.
	 */
	private void setChildrenClasses(List children) {
		if (children == null) {
			_children = new ArrayList();
		} else {
			_children = children;
		}
	}
}
