/*
 * Serves as the base for every tree node, holding a name, a parent group and a repository node id.
 * Full paths are built by recursing up through parents, leaving out the root, which is the one
 * node whose parent is null. Equality uses nodeId, while ordering uses the lowercased name.
 */
package com.melsaro.topaz.site.prism.tree;

import com.melsaro.monitoring.repository.MonitorsNode;

public abstract class RUMNode implements Comparable
{
	private String name = null;
	private RUMGroup parent = null;
	private String nodeId = null;
	
	public static final String PATH_SEPERATOR = "/";
	
	protected RUMNode() {}
	
	protected RUMNode(MonitorsNode monitorsNode, RUMGroup parent)
	{
		this.name = monitorsNode.getName();
		this.nodeId = monitorsNode.getID();
		this.parent = parent;
	}
	
	public String getName()
	{
		return name;
	}
	
	protected void setName(String name)
	{
		this.name = name;
	}
	
	public String getNodeId()
	{
		return nodeId;
	}
	
	protected void setNodeId(String nodeId)
	{
		this.nodeId = nodeId;
	}
	
	public RUMGroup getParent()
	{
		return parent;
	}
	
	protected void setParent(RUMGroup parent)
	{
		this.parent = parent;
	}
	
	/**
	 * Casts the parentless top node to RUMTree, so a node detached from a tree throws
	 * ClassCastException.
	 */
	public RUMTree getRoot()
	{
		if (this.parent == null)
			return (RUMTree)this;
		else
			return this.parent.getRoot();
	}
	
	public abstract boolean isGroup();
	
	/**
	 * Returns null both for the root and when the built path is empty.
	 */
	public String getFullPath()
	{
		StringBuffer sb = getFullPathWithBuffer();
		if(sb != null)
		{
			String res = sb.toString();
			if(!res.equals(""))
				return res;
			else
				return null;
		}
		else
			return null;
	}
	
	/**
	 * A direct child of the root starts the path, so for tree → "E1" → "Apps" → "X" the item gets
	 * "E1/Apps/X".
	 */
	protected StringBuffer getFullPathWithBuffer(){
		if (parent == null)
			return null;
		else if (parent.getParent() == null)
			return new StringBuffer(getName());
		
		StringBuffer buffer = parent.getFullPathWithBuffer();
		String name = getName();
		// Avoids a leading "/" when every ancestor name so far is empty.
		if(buffer.toString().equals(""))
			buffer.append(name);
		else
			buffer.append("/").append(name);
		
		return buffer;
	}
	
	public String getFullIdsPath()
	{
		StringBuffer sb = getFullIdsPathWithBuffer();
		if(sb != null)
		{
			return sb.toString();
		}
		else
			return null;
	}
	
	/**
	 * Builds the id path the same way, for example "12/34/56". There is no empty-string check
	 * here.
	 */
	protected StringBuffer getFullIdsPathWithBuffer(){
		if (parent == null)
			return null;
		else if (parent.getParent() == null)
			return new StringBuffer(getNodeId());
		
		StringBuffer buffer = parent.getFullIdsPathWithBuffer();
		buffer.append("/").append(getNodeId());
		
		return buffer;
	}
	
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		else if (obj instanceof String)
		{
			// A String argument is compared with nodeId, so node.equals("12") is true when nodeId
			// is "12".
			return obj.equals(nodeId);
		}
		else if (obj instanceof RUMNode)
		{
			return ((RUMNode)obj).nodeId.equals(nodeId);
		}
		
		return false;
	}
	
	public String toString()
	{
		return nodeId;
	}
	
	/**
	 * Compares names case-insensitively. A null name on either side, or a null argument, always
	 * gives 1.
	 */
	public int compareTo(Object rumNode)
	{
		if ( (getName()!= null) && (rumNode != null) && ( ((RUMNode)rumNode).getName()!=null))
			return getName().toLowerCase().compareTo(((RUMNode)rumNode).getName().toLowerCase());
		else
			return 1;
	}
}
