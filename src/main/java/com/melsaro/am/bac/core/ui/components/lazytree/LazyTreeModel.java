/*
 * Tree view that LazyTreeAction and the EL functions render. Nodes are looked up by string id, and
 * children come as full, first or last iterators.
 */
package com.melsaro.am.bac.core.ui.components.lazytree;

import java.util.Iterator;

public interface LazyTreeModel {

	public LazyNode getRoot();

	public LazyNode getNode(String nodeId);

	public LazyNode getParent(LazyNode node);

	public String[] getPathFromRootToNode(LazyNode node);

	/**
	 * LazyTreeAction loads a node partially only when this is above 0 and its child count exceeds
	 * it.
	 */
	public int getInitialBranchSize();

	public Iterator getAllChildren(LazyNode node);

	public Iterator getFirstChildren(LazyNode node);

	public Iterator getLastChildren(LazyNode node);

	public boolean isHasChildren(LazyNode node);

	public int getChildCount(LazyNode node);

}
