/*
 * Mutable record that DefaultLazyTree keeps for each registered id. It stores the node, a single
 * parent reference and the children in insertion order, with no checks on what is linked.
 */
package com.melsaro.am.bac.core.ui.components.lazytree;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents parent and child relatives of a single tree node
 *
 */
class NodeRelatives {

	private LazyNode node;
	private List children;
	private LazyNode parent;
	
	public NodeRelatives(LazyNode node) {
		this.node = node;
		this.children = new LinkedList();
	}
	
	public LazyNode getParent() { return parent;}
	public void setParent(LazyNode parent) { this.parent = parent;}
	
	/**
	 * Duplicates are allowed; the same node added twice is listed twice.
	 */
	public void addChild(LazyNode node) {
		children.add(node);
	}
	
	/**
	 * Removes only the first entry equal to the node, so a node added twice stays listed once.
	 */
	public void removeChild(LazyNode node) {
		children.remove(node);
	}
	
	public boolean hasChildren() {
		return children.size() > 0;
	}
	
	public int getChildCount() {
		return children.size();
	}
	
	/**
	 * A live iterator over the list. Its remove changes the children, and changing the list during
	 * iteration makes the iterator throw ConcurrentModificationException.
	 */
	public Iterator getChildren() {
		return children.iterator();
	}
	
	public LazyNode getNode() {
		return node;
	}

}
