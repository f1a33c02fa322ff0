/*
 * Non-root tree node that reuses the base node's handling of its class and children. It adds a
 * required link to its father, set by each constructor that takes one.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode;

import java.util.List;

class ClassTreeNodeImpl extends RootClassTreeNodeImpl implements ClassTreeNode{
	ClassTreeNode _father;

	ClassTreeNodeImpl(){}
	
	ClassTreeNodeImpl(CmdbClass nodeClass, ClassTreeNode father) {
		super(nodeClass);
		setFather(father);
		
	}

	ClassTreeNodeImpl(CmdbClass nodeClass, ClassTreeNode father, List childrenNodes) {
		super(nodeClass, childrenNodes);
		setFather(father);		
	}

	/**
	 * Copies the subtree of classTreeNode through the base copy constructor, which gives each
	 * copied child this node as its father, then links this copy to the given father.
	 */
	ClassTreeNodeImpl(ClassTreeNode classTreeNode, ClassTreeNode father) {
		super(classTreeNode);
		setFather(father);
	}
	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode#getFather()
	 */
	public ClassTreeNode getFather() {
		return _father;
	}
	
	
	/**
	 * A null father throws here, so a constructor given null fails before the node can be used.
	 */
	private void setFather(ClassTreeNode father){
		if (father == null){
			throw new IllegalArgumentException("father is null !!!");
		}
		_father = father;
	}
	
	
	


}
