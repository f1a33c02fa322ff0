/*
 * Wraps a metadata Role as a TopazRole that also records which resource types its operations
 * touch, and finds in a context's resource type tree the first type that this role covers. The
 * constructor copies the role's name, operations and id, and collects each operation's resource
 * type key into resources. getApplicableParent walks the tree below its direct children using
 * those keys, and isApplicable compares the item it finds with a node's resource type.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TopazRole extends Role
{
	// resource type keys covered by this role's operations
	private Set resources = Collections.synchronizedSet(new HashSet());
	/**
	 * Copies the source role through the Role constructor, then fills resources from this role's
	 * own operation list; duplicate keys collapse in the set.
	 */
	public TopazRole(Role r)
	{
		super(r.getAuthorizationSystemName(),r.getOperationsList(),r.getRoleId());
		List list = this.getOperationsList();
		Iterator iterator = list.iterator();
		while(iterator.hasNext())
		{
			Operation o = (Operation)iterator.next();
			resources.add(o.getResourceTypeKey());
		}

	}
	/**
	 * Tries each top-level resource type in order and returns the first match found beneath it.
	 * The top-level types themselves are never tested, only items below them. It returns null if
	 * the tree has no direct children or nothing matches.
	 */
	public ResourceItem getApplicableParent(AuthorizationContext ctx) throws TopazEngineException
	{
           TopazAuthorizationManagement mng = new TopazAuthorizationManagement(ctx);
           ResourceTree tree = mng.getResourceTreeTypes();
           ResourceItem[] item = tree.getDirectChildren();
           if (item == null){return null;}
           for(int i = 0;i<item.length;i++)
           {
        	   ResourceItem resourceItem = getApplicableParent(item[i]);
        	   if(resourceItem != null){return resourceItem;}
           }
           return null;
	}
	// checks all children first, then descends into each child's subtree
	private ResourceItem getApplicableParent(ResourceItem subtreeRoot)
	{
		ResourceItem[] item = subtreeRoot.getChildren();
		if(item == null){return null;}
		for(int i = 0;i<item.length;i++)
		{
			if(resources.contains(item[i].getName())){return item[i];}
		}
		for(int i = 0;i<item.length;i++)
		{
			ResourceItem resourceItem = getApplicableParent(item[i]);
			if(resourceItem != null){return resourceItem;}
		}
		return null;

	}
	public boolean isApplicable(FullyQualifiedResourceId node,AuthorizationContext ctx) throws TopazEngineException
	{
		ResourceItem item = getApplicableParent(ctx);
		return  item.equals(node.getResourceId().getResourceType());
	}
}
