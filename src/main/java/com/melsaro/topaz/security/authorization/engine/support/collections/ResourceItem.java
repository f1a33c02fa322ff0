/*
 * Node of a serializable resource tree carrying an index, id, name, parent link, operation list
 * and UI parameters. The parent is fixed at construction and children are attached later through
 * setChildren, so trees are built top-down. Recursive methods walk the children to gather
 * operations, render indented text or HTML, find a node by name and flatten all descendants.
 */
package com.melsaro.topaz.security.authorization.engine.support.collections;

import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.engine.support.enums.UIParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourceItem implements Serializable
{
    private final int index;
    private final String id;
    private final String name;
    /**
     * Stays null until setChildren is called; null and an empty array both count as a leaf in
     * isLeaf.
     */
    private ResourceItem children[] = null;
    private final ResourceItem parent;
    private final List operation;
	private final UIParams uiParams ;
	
	public ResourceItem(int index, String id, String name, ResourceItem parent, List operation, UIParams uiParamas)
    {
        this.index = index;
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.operation = operation;
        this.uiParams = uiParamas ;
	}

	public ResourceItem getParent() {
		return parent;
	}
	
	/**
	 * With recursive true on a non-leaf node, returns a new list of this node's operations
	 * followed by each child's recursive operations in child order; otherwise returns the stored
	 * list itself.
	 */
	public List getOperation(boolean recursive) 
	{
		if (!isLeaf() && recursive)
		{
			List arr = new ArrayList() ;
			arr.addAll(operation) ;
			for (int i=0; i<children.length; i++)
			{
				arr.addAll(children[i].getOperation(true)) ;
			}
			return arr ;			
		}
		else
		{
			return operation;
		}
	}

	public List getOperation()
	{
		return getOperation(false) ;
	}
	
	public UIParams getUiParams()
	{
		return uiParams ;
	}
	
	public boolean isLastNodeInBranch()
	{
		// Needs uiParams to be non-null, since equals is called on it.
		return uiParams.equals(UIParams.LAST_NODE_IN_BRANCH) ;
	}

	public void setChildren(ResourceItem children[])
    {
        this.children = children;
    }

    public ResourceItem[] getChildren()
    {
        return children;
    }

    public boolean isLeaf()
    {
        return children == null || children.length == 0;
    }

    public int getIndex()
    {
        return index;
    }
    
    public String getId() {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String toString() {
        return getName();
    }

    /**
     * Each deeper level gets one more dash: node A with child B, whose child is C, called with
     * tabs 1 renders "A\n-B\n--C".
     */
    public String subtreeToString(int tabs) {
        StringBuffer buff = new StringBuffer(name);
        if(isLeaf())
            return buff.toString();
        StringBuffer dashes = new StringBuffer();
        for(int j = 0; j < tabs; j++)
            dashes.append("-");

        for(int i = 0; i < children.length; i++) {
            buff.append("\n").append(dashes).append(children[i].subtreeToString(tabs + 1));
        }

        return buff.toString();
    }

    public String subtreeToString()
    {
        return subtreeToString(1);
    }
 
    /**
     * Same layout as subtreeToString, but lines are separated with <br> tags.
     */
    public String subtreeToHTML(int tabs) {
        StringBuffer buff = new StringBuffer(name);
        if(isLeaf())
            return buff.toString();
        StringBuffer dashes = new StringBuffer();
        for(int j = 0; j < tabs; j++)
            dashes.append("-");

        for(int i = 0; i < children.length; i++) {
            buff.append("<br>").append(dashes).append(children[i].subtreeToHTML(tabs + 1));
        }

        return buff.toString();
    }
    

    /**
     * Depth-first search by case-insensitive name, checking this node before its children and
     * returning the first match, or null when none matches.
     */
    public ResourceItem getResourceItem(String resourceName) {
        if(name.equalsIgnoreCase(resourceName))
            return this;
        if(children == null)
            return null;
        for(int i = 0; i < children.length; i++) {
            ResourceItem item = children[i].getResourceItem(resourceName);
            if(item != null)
                return item;
        }

        return null;
    }

    /**
     * Adds descendants in pre-order, each child before its own descendants.
     */
    private void getAllChildren(ResourceItem item, List list) {
        ResourceItem child[] = item.getChildren();
        if(child == null)
            return;
        for(int i = 0; i < child.length; i++) {
            list.add(child[i]);
            if(!child[i].isLeaf())
                getAllChildren(child[i], list);
        }

    }

    /**
     * The node itself is not included, and an empty array rather than null is returned when there
     * are no descendants.
     */
    public ResourceItem[] getAllChildren() {
        ArrayList list = new ArrayList();
        getAllChildren(this, list);
        if(list.size() == 0)
            return new ResourceItem[0];
        else
            return (ResourceItem[])list.toArray(new ResourceItem[list.size()]);
    }

    /**
     * Maps only this node's own operations (non-recursive) to their authorization system names,
     * keeping list order.
     */
    public List getOperationName()
    {
        List list = new ArrayList();
        for (Iterator iterator = getOperation().iterator(); iterator.hasNext();) {
			Operation o = (Operation) iterator.next();
			list.add(o.getAuthorizationSystemName());
		}
	     return list;     
    }
}
