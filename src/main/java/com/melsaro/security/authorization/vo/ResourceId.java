package com.melsaro.security.authorization.vo;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A single element of a path on the resource tree: the id (name, instance or display name)
 * of the resource together with its resource type.<p>
 * 
 * A whole path is built by linking resource ids in a {@link FullyQualifiedResourceId}.
 */
public class ResourceId implements Serializable
{
    private final String resourceType;
    private final Object id;
    
    public ResourceId(Object id,String resourceType)
    {
        this.id = id;
        this.resourceType = resourceType;
    }
    
    /**
     * Gets the name, instance, or display name of the resource.
     * @return the name, instance, or display name of the resource.
     */
    public Object getId()
    {
        return this.id;
    }
    
    /**
     * Gets the typed resourceType of the resource.
     * @return the typed resourceType of the resource.
     */
    public String getResourceType()
    {
        return this.resourceType;
    }
    
    public FullyQualifiedResourceId getFullyQualifiedResourceId()
    {
        return new FullyQualifiedResourceId(this);
    }
    
    /**
     * Hashes the resource type without regard to case, consistent with equals.
     */
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).
                append(resourceType == null ? null : resourceType.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT)).
                append(id).toHashCode();
    }
    
    /**
     * ResourceId.getId() is the ID for the resource. Primitives are objectified.
     * The resource type is compared ignoring case.
     * @see com.melsaro.security.authorization.vo.ResourceId#getId()
     */
    public boolean equals(Object obj)
    {
        ResourceId resId = (ResourceId) obj;
        // The id is compared with equals and the resource type without regard to case. A null id
        // on the other side throws NullPointerException.
        return resId.id.equals(id) && resId.resourceType.equalsIgnoreCase(resourceType);
    }
}
