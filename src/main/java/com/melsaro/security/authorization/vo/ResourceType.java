package com.melsaro.security.authorization.vo;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The different types of resources that we can consider within the same namespace.<p>
 * In an object version resourceType can be:-
 * <ul>
 * <li>Instance: Only the instance must be assigned to.
 * <li>Type:  The type and instances of type must be assigned to this.
 * <li>All - The type attributes and instances of type must be assigned to this.
 * <li>Attribute:  The type attribute only must be used.
 */
public final class ResourceType implements Serializable
{
    private final int typeInt;
    private final String type;
    private static final long serialVersionUID = -7630839966584420150L;

    private ResourceType(int type,String name)
    {
        this.typeInt = type;
        this.type = name;
    }
    
    /**
     * Fixed instances; equality uses only the int code, so the codes 0 to 3 must stay distinct.
     */
    public static final ResourceType INSTANCE = new ResourceType(0, "INSTANCE");
    public static final ResourceType TYPE = new ResourceType(1, "TYPE");
    public static final ResourceType ALL = new ResourceType(2, "ALL");
    public static final ResourceType ATTRIBUTE = new ResourceType(3, "ATTRIBUTE");

    public final String getType()
    {
        return type;
    }
    
    public final int hashCode()
    {
        return new HashCodeBuilder(17, 37).append(typeInt).
                                           append(type).toHashCode();
    }
    
    public final boolean equals(Object obj)
    {
        // Throws ClassCastException for other types. The names are ignored, so two instances with
        // the same code are equal.
        ResourceType t = (ResourceType) obj;
        return typeInt == t.typeInt;
    }
    
    public String toString()
    {
        return type;
    }    
}
