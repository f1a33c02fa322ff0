/*
 * Holds a role as a name plus a list of Operation objects, taking its resource type from the first
 * operation's key unless setResourceType later replaces it. Roles compare and hash by name alone,
 * so roles with different operations or ids but the same name are equal.
 */
package com.melsaro.security.authorization.vo;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class Role implements Serializable
{
    protected String resourceType;
    private final List/*<Operation>*/ operations;
    private final String name;
    private long roleId;
    private static final long serialVersionUID = -5053932524480182495L;

    
    public Role(String name,List/*<Operation>*/ operations)
    {
        // An empty operations list makes get(0) throw IndexOutOfBoundsException; only the first
        // operation's resource type key is read.
        Operation o = (Operation) operations.get(0);
        this.resourceType = o.getResourceTypeKey();
        this.operations = operations;
        this.name = name;
        // -1 marks a role built without an id; the three-argument constructor takes one instead.
        this.roleId = -1;
    }
    
    public Role(String name,List/*<Operation>*/ operations,long roleId)
    {
        Operation o = (Operation) operations.get(0);
        this.resourceType = o.getResourceTypeKey();
        this.operations = operations;
        this.name = name;
        this.roleId = roleId;
    }
    
    public String getResourceType()
    {
        return resourceType;
    }
    
    /**
     * @param resourceType The resourceType to set.
     */
    public void setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
    }

    public List/*<Operation>*/ getOperationsList()
    {
        return operations;
    }

    public String getAuthorizationSystemName()
    {
        return name;
    }

    public long getRoleId()
    {
        return roleId;
    }

    public int hashCode()
    {
        return new HashCodeBuilder().
            append(name).toHashCode();
    }

    /**
     * Only the name is compared, and hashCode likewise uses only the name.
     */
    public boolean equals(Object obj)
    {
        // The cast is unchecked, so a non-Role argument throws ClassCastException.
        Role r = (Role) obj;
        return name.equals(r.name);
    }
}
