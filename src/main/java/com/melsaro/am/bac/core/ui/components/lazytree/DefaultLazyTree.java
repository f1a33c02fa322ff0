/*
 * In-memory LazyTreeModel that keeps one NodeRelatives record per node id in a HashMap. Each
 * record holds the node, its parent and its ordered children. A node must be registered with
 * addNode before addChild or removeChild can link it. The constructor registers a root with id
 * "__ROOT". For an unregistered node, getNode returns null, but getParent, getAllChildren and the
 * other relative queries throw NullPointerException.
 */
package com.melsaro.am.bac.core.ui.components.lazytree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class DefaultLazyTree implements LazyTreeModel {

	private LazyNode root;

	private Map hierarchy;

	

	public DefaultLazyTree() {

		hierarchy = new HashMap();

		root = new DefaultLazyNode("__ROOT", "Root", null);

		addNode(root);

	}

	

	/**
	 * A node whose id is already registered replaces the old record, dropping its parent and child
	 * links.
	 */
	public void addNode(LazyNode node) {

		NodeRelatives rel = new NodeRelatives(node);

		hierarchy.put(node.getId(), rel);

	}

	

	/**
	 * Only this id's record goes; a parent's child list still holds the node.
	 */
	public void removeNode(LazyNode node) {

		hierarchy.remove(node.getId());

	}

	

	private NodeRelatives getNodeRelatives(String nodeId) {

		NodeRelatives rel = (NodeRelatives)hierarchy.get(nodeId);

		return rel;

	}

	

	private void checkNode(LazyNode node) {

		if (getNodeRelatives(node.getId()) == null)

			throw new RuntimeException("Node ["+node.getId()+"] not added to model yet!");

	}

		

	

	/**
	 * Fixed at 3, so getFirstChildren stops after three children and LazyTreeAction loads a node
	 * with four or more children partially.
	 */
	public int getInitialBranchSize() {

		return 3;

	}

	

	public LazyNode getRoot() {

		return root;

	}

	

	public LazyNode getParent(LazyNode node) {

		return getNodeRelatives(node.getId()).getParent();

	}

	

	/**
	 * Ids run from the given node up to the top ancestor: for __ROOT > a > b it returns {b, a,
	 * __ROOT}. A null node gives null.
	 */
	public String[] getPathFromRootToNode(LazyNode node) {

		if (node == null)

			return null;

		LinkedList idPath = new LinkedList();

		LazyNode parent = getParent(node);

		idPath.add(node.getId());

		while (parent != null) {

			idPath.add(parent.getId());

			parent = getParent(parent);

		}

		return (String[])idPath.toArray(new String[0]);

	}

	

	/**
	 * Both nodes must be registered or a RuntimeException is thrown. The child is not removed from
	 * an earlier parent's list, and adding it twice lists it twice.
	 */
	public void addChild(LazyNode node, LazyNode child) {

		checkNode(node);

		checkNode(child);

		getNodeRelatives(node.getId()).addChild(child);

		getNodeRelatives(child.getId()).setParent(node);

	}

	

	public void removeChild(LazyNode node, LazyNode child) {

		checkNode(node);

		checkNode(child);

		getNodeRelatives(node.getId()).removeChild(child);

		getNodeRelatives(child.getId()).setParent(null);

	}

	

	/**
	 * The node id is ignored; every node gets the same size.
	 */
	public int getInitialBranchSize(String nodeId) {

		return getInitialBranchSize();

	}

	

	public Iterator getAllChildren(LazyNode node) {

		return getNodeRelatives(node.getId()).getChildren();

	}

	

	public boolean isHasChildren(LazyNode node) {

		return getNodeRelatives(node.getId()).hasChildren();

	}

	

	public Iterator getFirstChildren(LazyNode node) {

		return new FirstChildrenIterator(getAllChildren(node), getInitialBranchSize());

	}

	

	public Iterator getLastChildren(LazyNode node) {

		return new LastChildrenIterator(getAllChildren(node), getInitialBranchSize());

	}

	

	public LazyNode getNode(String nodeId) {

		NodeRelatives rel = getNodeRelatives(nodeId);

		if (rel == null)

			return null;

		return rel.getNode();

	}

	public int getChildCount(LazyNode node) {

		return getNodeRelatives(node.getId()).getChildCount();

	}

}
