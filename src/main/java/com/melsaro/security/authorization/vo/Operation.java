package com.melsaro.security.authorization.vo;

import com.melsaro.security.authorization.enums.OperationApplies;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Represents an authorization operation on a resource type.<P>
 *
 */
public class Operation implements Serializable
{
    static final long serialVersionUID = -9079754146309220246L;
        
    private final OperationApplies operationApplies;
    private final String name;
    private final String description;
	private final String resourceTypeKey;
	
    /**
     * The argument order is description before name; the three-argument constructor takes name
     * right after the resource type.
     */
    public Operation(String resourceType,String description, String name, OperationApplies operationApplies)
	{
	    this.resourceTypeKey = resourceType;
        this.operationApplies = operationApplies;
        this.name = name;
        this.description = description;
    }
    
	/**
	 * The operation constructor with an empty description.
	 */
	public Operation(String resourceType,String name,OperationApplies operationApplies)
	{
	    this.resourceTypeKey = resourceType;
		this.operationApplies = operationApplies;
		this.name = name;
		description = "";
	}
    
    /**
     * Defines what types can have this operation applied to them.<p>
     * For instance the write operation might apply to all types or resources, while
     * the Delete may apply to all instances.
     * @return What the Operation is applicable for.
     */
    public OperationApplies getOperationAppliesTo()
    {
        return operationApplies;
    }

	/**
	 * The Resource that this operation applies to.
	 */
	public String getResourceTypeKey()
	{
		return resourceTypeKey;
	}
    
    public String getAuthorizationSystemName()
    {
        return name;
    }

    public String getAuthorizationSystemDescription()
    {
        return description;
    }
    
    /**
     * Gives name:description:applies to - operationApplies, for example "read:Read files:applies
     * to - " followed by the applies value.
     */
    public String getDetailedString()
    {
        StringBuffer buff = new StringBuffer(name).
                                    append(":").
                                    append(description).
                                    append(":applies to - ").
                                    append(operationApplies);
        return buff.toString();
    }
    
    public String toString()
    {
        // All operation keys will be in lower case.
        return getAuthorizationSystemName().toLowerCase();
    }
    
    public Operation[] getAsArray()
    {
        Operation[] o = {this};
        return o;
    }
    
    /**
     * Creates a copy of this Operation but copies it to the passed in resourceType.
     */
    public Operation cloneTo(String resourceType)
    {
        // Keeps the name, description and applies values. Since equality includes the resource
        // type key, the copy is not equal to the original unless the keys match.
        return new Operation(resourceType, description, name, operationApplies);
    }

    /**
     * Adds an operation to the end of the array.
     * @return a copy of the operations passed in with 'this' operation appended to the end.
     */
    public Operation[] appendTo(Operation[] operations)
    {
        // The input array is left unchanged; a new array one longer than it is returned with this
        // operation in the last slot.
        Operation[] ret = new Operation[operations.length + 1];
        for (int i=0;i<operations.length;i++)
        {
            ret[i] = operations[i];
        }
        ret[operations.length] = this;
        return ret;
    }
    
    public boolean equals(Object o)
    {
        // Throws ClassCastException for other types. Equality and the hash ignore the description
        // and applies values.
        Operation operation = (Operation) o;
        
        // An operation is only equal within the same resource type.
        if (name.equals(operation.name) && resourceTypeKey.equals(operation.resourceTypeKey))
            return true;
        return false;
    }
    
    public int hashCode()
    {
    	return new HashCodeBuilder().append(resourceTypeKey).append(name).toHashCode();
    }
    
    /**
     * Matching is exact and case-sensitive, and returns an empty array when nothing matches.
     */
    public static Operation[] filterByResource(Operation[] operations,String resourceName)
    {
    	ArrayList list = new ArrayList();
    	for (int i=0; i<operations.length;i++)
    	{
    		if (operations[i].getResourceTypeKey().equals(resourceName))
    			list.add(operations[i]);
    	}
    	return (Operation[]) list.toArray(new Operation[list.size()]);
    }
}
