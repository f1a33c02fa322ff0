package com.melsaro.topaz.tmc.bizobjects.aims.groups;

import com.melsaro.topaz.tmc.bizobjects.tree.Node;
import com.melsaro.topaz.util.AbstractXMLSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Common part of the nodes of the AIMs groups tree (groups and measurements): id, name,
 * description, parent and children. A node that holds children creates its _childs list; a leaf
 * keeps it null.
 */
public abstract class AIMsNodeAbstract extends AbstractXMLSerializable implements Node
{
	protected int _id;
	protected String _name;
	protected String _description;
	protected Node _parent;
	protected Vector _childs;
	/**
	 * Set when the children were only counted and not read (see GroupNode), so hasChilds can
	 * answer without _childs.
	 */
	protected boolean _hasChilds;

	protected AIMsNodeAbstract(int id, String name)
	{
		this(id, name, null, null);
	}

	protected AIMsNodeAbstract(int id, String name, Node parent)
	{
		this(id, name, null, parent);
	}

	protected AIMsNodeAbstract(int id, String name, String description)
	{
		this(id, name, description, null);
	}

	protected AIMsNodeAbstract(int id, String name, String description, Node parent)
	{
		_id = id;
		_name = name;
		_description = description;
		_parent = parent;
	}

	/**
	 * @return the kind of the node, e.g. "Measurement"
	 */
	public abstract String getTypeName();

	public int getID()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	public String getDescription()
	{
		return _description;
	}

	public Node getParent()
	{
		return _parent;
	}

	public Node[] getChilds()
	{
		return (Node[]) getChildsList().toArray(new Node[0]);
	}

	/**
	 * @return the children in their order, or an empty list for a node without children
	 */
	public List getChildsList()
	{
		// Gives back the live list when there is one, but a new list when there is not, so adding
		// to that empty result does not add a child; use addChild.
		return (null == _childs) ? new ArrayList() : _childs;
	}

	public void addChild(final Node child)
	{
		if (null == _childs)
		{
			// Children are created lazily, so a leaf keeps _childs null.
			_childs = new Vector();
		}
		_childs.add(child);
		// Keeps the flag true as long as a child was added, so counted and read nodes answer
		// hasChilds the same.
		_hasChilds = true;
	}

	public void removeChild(final Node child)
	{
		if (null != _childs)
		{
			// Removal uses equals; the flag then follows the remaining list.
			_childs.remove(child);
			_hasChilds = _childs.size() > 0;
		}
	}

	public boolean hasChilds()
	{
		// True if the flag is set even with no children read, or if children are held.
		return _hasChilds || (null != _childs && _childs.size() > 0);
	}

	public void setHasChilds(boolean hasChilds)
	{
		// Setting false does not hide children already held; hasChilds still finds them.
		_hasChilds = hasChilds;
	}
}
