package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * TreeModel implementation for ResourceTree class
 *
 */
public class TopazTreeModel implements TreeModel
{
	/**
	 * Tree created from Topaz XML metadata
	 */
	private final ResourceTree resourceTree;

	/**
	 * Constructor.
	 *
	 * @param resourceTree Tree to be viewed
	 */
	public TopazTreeModel(ResourceTree resourceTree)
	{
		this.resourceTree = resourceTree;
	}

	// ================================================================
	// TreeModel methods
	// ================================================================

	/**
	 * Get root node
	 * It is assume that tree always has just single child and that child will be root node
	 *
	 * @return root node
	 */
	public Object getRoot()
	{
		// Throws ArrayIndexOutOfBoundsException if the tree has no direct children; any children
		// after the first are not shown.
		return resourceTree.getDirectChildren()[0];
	}

	/**
	 * Get i-th child of the given parent node
	 *
	 * @param parent node
	 * @param index of child
	 * @return child node
	 */
	public Object getChild(Object parent, int index)
	{
		ResourceItem item = (ResourceItem) parent;
		ResourceItem[] children = item.getChildren();
		// The index must be within the bounds of getChildren(); there is no range check.
		return children[index];
	}

	/**
	 * Get number of children under parent node
	 *
	 * @param parent node
	 * @return number of children
	 */
	public int getChildCount(Object parent)
	{
		ResourceItem item = (ResourceItem) parent;
		ResourceItem[] children = item.getChildren();
		return children.length;
	}

	/**
	 * Check if given node is a leaf node
	 *
	 * @param node
	 * @return true if leaf, otherwise false
	 */
	public boolean isLeaf(Object node)
	{
		ResourceItem itemNode = (ResourceItem) node;
		return itemNode.isLeaf();
	}

	/**
	 * This tree view does not support this method
	 *
	 * @param path
	 * @param newValue
	 */
	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}

	/**
	 * Get index of a given child node under parent
	 *
	 * @param parent node
	 * @param child node
	 * @return -1 if there is no such child, otherwise index
	 */
	public int getIndexOfChild(Object parent, Object child)
	{
		// A null parent returns -1, but a null child throws a NullPointerException at getName.
		if (parent == null) return -1;

		ResourceItem item = (ResourceItem) parent;
		ResourceItem[] children = item.getChildren();
		ResourceItem c = (ResourceItem) child;
		for (int i = 0; i < children.length; i++)
		{
			// Children are matched by name rather than by identity, so the first sibling with an
			// equal name is returned.
			if (children[i].getName().equals(c.getName()))
				return i;
		}
		return -1;
	}

	/**
	 * This tree view does not support this method
	 *
	 * @param l
	 */
	public void addTreeModelListener(javax.swing.event.TreeModelListener l)
	{
	}

	/**
	 * This tree view does not support this method
	 *
	 * @param l
	 */
	public void removeTreeModelListener(javax.swing.event.TreeModelListener l)
	{
	}

}
