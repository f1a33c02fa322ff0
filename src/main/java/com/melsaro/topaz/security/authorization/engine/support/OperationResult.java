/*
 * Extends Operation with three flags saying whether the operation is allowed on the parent, on a
 * group and on a role. Each constructor takes either an existing Operation, whose resource type
 * key, description, name and applies-to value feed the super constructor, or those four values
 * directly. Flags a constructor does not take are set to false. Equality compares the flags only
 * when both sides are OperationResults, and hashCode rests on the Operation part alone.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.vo.Operation;

public class OperationResult extends Operation
{
	/**
	 * Fixed at construction with no setters, so a different flag needs a new instance.
	 */
	private final boolean onParent;
	private final boolean onGroup;
	private final boolean onRole;

	public OperationResult(Operation o, boolean isAllowedOnParent)
	{
		// Rebuilds the Operation part from o's four getters; onGroup and onRole are false.
		super(o.getResourceTypeKey(), o.getAuthorizationSystemDescription(), o.getAuthorizationSystemName(), o.getOperationAppliesTo());
		this.onParent = isAllowedOnParent;
		this.onGroup = false;
		this.onRole = false;
	}
	
	public OperationResult(String resourceTypeKey, String authorizationSystemDescription, String authorizationSystemName,	OperationApplies operationAppliesTo, boolean isAllowedOnParent)
	{
		super(resourceTypeKey, authorizationSystemDescription, authorizationSystemName, operationAppliesTo);
		this.onParent = isAllowedOnParent;
		this.onGroup = false;
		this.onRole = false;		
	}
	
	public OperationResult(Operation operation, boolean isAllowedOnParent, boolean isAllowedOnGroup)
	{
		super(operation.getResourceTypeKey(), operation.getAuthorizationSystemDescription(), operation.getAuthorizationSystemName(), operation.getOperationAppliesTo());
		this.onParent = isAllowedOnParent;
		this.onGroup = isAllowedOnGroup;	
		this.onRole = false;
	}

	public OperationResult(Operation operation, boolean isAllowedOnParent, boolean isAllowedOnGroup, boolean isAllowedOnRole)
	{
		super(operation.getResourceTypeKey(), operation.getAuthorizationSystemDescription(), operation.getAuthorizationSystemName(), operation.getOperationAppliesTo());
		this.onParent = isAllowedOnParent;
		this.onGroup = isAllowedOnGroup;
		this.onRole = isAllowedOnRole;
	}


	public OperationResult(String resourceTypeKey, String authorizationSystemDescription, String authorizationSystemName,	OperationApplies operationAppliesTo, boolean isAllowedOnParent, boolean isAllowedOnGroup)
	{
		super(resourceTypeKey, authorizationSystemDescription, authorizationSystemName, operationAppliesTo);
		this.onParent = isAllowedOnParent;
		this.onGroup = isAllowedOnGroup;	
		this.onRole = false;	
	}

	public OperationResult(String resourceTypeKey, String authorizationSystemDescription, String authorizationSystemName,	OperationApplies operationAppliesTo, boolean isAllowedOnParent, boolean isAllowedOnGroup, boolean isAllowedOnRole)
	{
		super(resourceTypeKey, authorizationSystemDescription, authorizationSystemName, operationAppliesTo);
		this.onParent = isAllowedOnParent;
		this.onGroup = isAllowedOnGroup;
		this.onRole = isAllowedOnRole;	
	}

	public boolean isOnGroup() 
	{
		return onGroup;
	}

	public boolean isOnParent() 
	{
		return onParent;
	}

	public boolean isOnRole() 
	{
		return onRole;
	}
	
	/**
	 * Example: two results with equal Operation parts but onParent true and false are unequal to
	 * each other, while each equals a plain Operation that the inherited comparison accepts.
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj instanceof OperationResult)
		{
			OperationResult operationResult = (OperationResult) obj;
			return super.equals(operationResult) &&
					isOnParent() == operationResult.isOnParent() &&
					isOnGroup() == operationResult.isOnGroup()  &&
					isOnRole() == operationResult.isOnRole();
		}
		else if (obj instanceof Operation)
		{
			// Against a plain Operation the flags play no part and only the inherited comparison
			// decides.
			return super.equals(obj);
		}
		return false;
	}

	/**
	 * hashCode leaves the flags out, so a result hashes the same as a plain Operation it equals.
	 */
	public int hashCode()
	{
		return super.hashCode();
	}
}
