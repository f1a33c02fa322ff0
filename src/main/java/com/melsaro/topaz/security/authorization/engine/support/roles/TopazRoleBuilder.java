/*
 * Collects operation grants per role name in a static registry of builders and pushes them to
 * TopazAuthorizationManagement. getRoleBuilder returns or creates the builder for a name,
 * addOperation files each grant as inherited or not, addRoles registers every collected role, and
 * clearRoles removes each role's operations and empties the registry. Inherited grants are widened
 * to every descendant resource type, in every authorization context, that lists the same operation
 * name. Operations should be added before addRoles runs, because addRole reads both sets at that
 * moment.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.api.AuthorizationContextFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TopazRoleBuilder implements Serializable
{
	private static final long serialVersionUID = 997335210038202800L;
	/**
	 * Operations added with inherit false; they are sent to the role as given.
	 */
	private Set notInheritoperations = Collections.synchronizedSet(new HashSet());
	/**
	 * Operations added with inherit true; each is also expanded to matching descendant types when
	 * the role is added.
	 */
	private Set inheritoperations = Collections.synchronizedSet(new HashSet());
	private final String roleName;
	/**
	 * Registry shared by all callers and keyed by role name; getRoleBuilder fills it and
	 * clearRoles empties it.
	 */
	private static Map roles = new HashMap(); 
	private TopazRoleBuilder(String roleName)
	{
	  this.roleName = roleName;
	}
	/**
	 * Passes resourceName, then operationName, to Operation as an instance-level operation.
	 * Nothing reaches the authorization system until addRoles runs.
	 */
	public void addOperation(String operationName, String resourceName, boolean inherit)
	{
	 Operation  operation = new Operation(resourceName,operationName, OperationApplies.TO_INSTANCE);
           if(!inherit){notInheritoperations.add(operation);}
           else {inheritoperations.add(operation);}
	}
	/**
	 * Repeated calls with the same name return the same builder, so operations from several
	 * callers accumulate on one role.
	 */
	public static TopazRoleBuilder getRoleBuilder(String name)
	{
		if(roles.containsKey(name)){return (TopazRoleBuilder)roles.get(name);}
		TopazRoleBuilder b = new TopazRoleBuilder(name);
		roles.put(name,b);
		return b;
	}
	/**
	 * Removes each role's operations, logging and skipping any builder whose removal fails, then
	 * empties the registry even if some removals failed.
	 */
	public static void clearRoles()
	{
		if ((roles == null) || roles.size() == 0) return;
	    Collection c = roles.values();
	    Iterator i = c.iterator();
	    while(i.hasNext())
	    {
	    	TopazRoleBuilder topazRoleBuilder = (TopazRoleBuilder)i.next();
	    	try
	    	{
	    	topazRoleBuilder.removeRoleOperations();
	    	}
	    	catch(TopazEngineException e)
	    	{
	    		_logger.error("Failed to remove role operations for role "+topazRoleBuilder.roleName,e);
	    	}
	    }
	    roles.clear();
	}
	/**
	 * Registers every builder's role; a failure for one role is logged at debug level and the
	 * others still run. The registry is left intact, so calling this again submits the same roles
	 * again.
	 */
	public static void addRoles()
	{
		if((roles == null)||(roles.size() == 0)) return;
		Collection c = roles.values();
		Iterator i = c.iterator();
		while(i.hasNext())
		{
			TopazRoleBuilder topazRoleBuilder = (TopazRoleBuilder)i.next();
			try
			{
			topazRoleBuilder.addRole();
			}
			catch(TopazEngineException e)
			{
				_logger.debug("Failed to add Role "+topazRoleBuilder.roleName,e);
			}
		}
	}
	private void removeRoleOperations() throws TopazEngineException
	{
		TopazAuthorizationManagement mng = new TopazAuthorizationManagement(new TopazAuthorizationContext());
		mng.removeRoleOperations(roleName);
	}

	/**
	 * Builds two parallel arrays in which position k holds an operation name and its resource type
	 * key, and passes them with the role name to addRole. For example, one inherited grant on type
	 * A whose two descendants list the same operation adds three pairs: one for A and one for each
	 * descendant.
	 */
	private void addRole() throws TopazEngineException
	{
		ArrayList operationNames = new ArrayList();
		ArrayList resourceNames = new ArrayList();
		Iterator i = notInheritoperations.iterator();
           while(i.hasNext())
           {
               Operation o = (Operation)i.next();
               operationNames.add(o.getAuthorizationSystemName());
               resourceNames.add(o.getResourceTypeKey());
           }
           // inherited operations also apply to all child resource types
           i = inheritoperations.iterator();
           while(i.hasNext())
           {
           	  Operation o = (Operation)i.next();
           	  operationNames.add(o.getAuthorizationSystemName());
           	  resourceNames.add(o.getResourceTypeKey());
           	  ArrayList l = (ArrayList)getOperations(o);
			  Iterator j = l.iterator();
			  while(j.hasNext())
			  {
				if(l != null)
				{
					Operation x = (Operation)j.next();
					operationNames.add(x.getAuthorizationSystemName());
					resourceNames.add(x.getResourceTypeKey());
				}
			  }
           }
           // When the sizes differ, the role is not added and the failure is only logged.
           if(operationNames.size() != resourceNames.size()) {_logger.error("init of operations and resources failed for role "+roleName); return;} 
           TopazAuthorizationManagement mng = new TopazAuthorizationManagement(new TopazAuthorizationContext());
           mng.addRole(roleName,(String[])operationNames.toArray(new String[operationNames.size()]),(String[])resourceNames.toArray(new String[resourceNames.size()]));
	}
	/**
	 * For every known authorization context, finds the operation's resource type in that context's
	 * type tree and adds an instance-level operation for each descendant whose operation list
	 * contains the same operation name. A context that fails to load is logged and skipped, and a
	 * type missing from a context adds nothing. A descendant found in several contexts yields one
	 * entry per context.
	 */
	private Collection getOperations(Operation o) throws TopazEngineException
	{
		ArrayList list = new ArrayList();
		Set contextes = AuthorizationContextFactory.getAuthorizationContexts();
		Iterator i = contextes.iterator();
		while(i.hasNext())
		{
			String ctxName = (String)i.next();
			AuthorizationContext ctx = null;
			try
			{
				ctx = AuthorizationContextFactory.getAuthorizationContext(ctxName);
			}
			catch(TopazEngineException e)
			{
				_logger.error("Could not init context - "+ctxName+". This will cause role "+roleName+" to ignore the resources of this context.");
				continue;
			}
	           ResourceTree tree = new TopazAuthorizationManagement(ctx).getResourceTreeTypes();
	           ResourceItem item = tree.getResourceItem(o.getResourceTypeKey());
	           if(item != null)
	           {
	           	ResourceItem[] items = item.getAllChildren();
				for(int j=0;j<items.length;j++)
				{
					// getOperationName is the child's list of operation names; this is a list membership test.
					if(items[j].getOperationName().contains(o.getAuthorizationSystemName())) 
						list.add(new Operation(items[j].getName(),o.getAuthorizationSystemName(),OperationApplies.TO_INSTANCE));
				}
	           }
		}
		return list;
	}
	private static Log _logger = LogFactory.getEasyLog(TopazRoleBuilder.class);
}
