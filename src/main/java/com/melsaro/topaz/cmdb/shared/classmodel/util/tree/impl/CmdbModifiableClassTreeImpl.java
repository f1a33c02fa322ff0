/*
 * Class tree that grows: it keeps its own name-to-node map of modifiable nodes, and add links each
 * new class under the node of its superclass. getDeepReadOnlyCopy turns the tree into a separate
 * read-only CmdbClassTreeImpl.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbClassTree;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbModifiableClassTree;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ModifiableClassTreeNode;

import java.util.HashMap;
import java.util.Map;

class CmdbModifiableClassTreeImpl extends CmdbClassTreeImpl implements CmdbModifiableClassTree {

	private Map _mapOfNodes;
	CmdbClassTree _readOnlyTree;

	CmdbModifiableClassTreeImpl(CmdbClass root) {
		_mapOfNodes = new HashMap();
		ModifiableClassTreeNode modifiableRoot = new ModifiableRootClassTreeNodeImpl(root);
		setRoot(modifiableRoot);
		_mapOfNodes.put(root.getName(), modifiableRoot);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbModifiableClassTree#add(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass)
	 */
	public void add(CmdbClass cmdbClass) {
		// The father is found by the superclass value, so a class can be added only after its
		// superclass; if none is found, father is null and the node constructor throws
		// IllegalArgumentException.
		ModifiableClassTreeNode father = (ModifiableClassTreeNode) _mapOfNodes.get(cmdbClass.getSuperClass());
		ModifiableClassTreeNode nodeToAdd = new ModifiableClassTreeNodeImpl(cmdbClass, father);
		father.addChild(nodeToAdd);
		// Registered after linking so that later classes can name this one as their superclass; a
		// duplicate name replaces the earlier map entry.
		_mapOfNodes.put(cmdbClass.getName(), nodeToAdd);
	}

	public ClassModelEntity getDeepReadOnlyCopy() {
		return new CmdbClassTreeImpl(this);
	}
}
