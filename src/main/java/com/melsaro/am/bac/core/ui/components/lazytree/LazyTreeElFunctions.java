/*
 * Static helpers the tree page calls from EL to ask the model about a node. getChildren uses the
 * node-state map from LazyTreeAction to choose the full, first or last child iterator.
 */
package com.melsaro.am.bac.core.ui.components.lazytree;

import com.melsaro.topaz.webinfra.utils.JSObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Holds static methods that are used as EL functions by JSP pages
 *
 */
public class LazyTreeElFunctions {

	public static boolean hasChildren(LazyTreeModel tree, LazyNode node) {
		return tree.isHasChildren(node);
	}
	
	/**
	 * A null map or an id missing from it means "all". Any state other than "all", "first" or
	 * "last" throws a RuntimeException.
	 */
	public static Iterator getChildren(LazyTreeModel tree, LazyNode node, Map nodeStates) {
		String nodeState;

		if (nodeStates == null)
			nodeState = "all";
		else
			nodeState = (String)nodeStates.get(node.getId());
		if (nodeState == null)
			nodeState = "all";
		if (nodeState.equals("all"))
			return tree.getAllChildren(node);
		if (nodeState.equals("first"))
			return tree.getFirstChildren(node);
		if (nodeState.equals("last"))
			return tree.getLastChildren(node);
		throw new RuntimeException("Unsupported node state: "+nodeState);
	}
	
	public static LazyNode getParent(LazyTreeModel tree, LazyNode node) {
		return tree.getParent(node);
	}
	
	public static String encodeNodeAttributes(Map attributes) {
		return JSObject.encode(attributes);
	}
}
