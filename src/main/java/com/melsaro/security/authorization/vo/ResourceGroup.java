package com.melsaro.security.authorization.vo;

import java.util.ArrayList;
import java.util.List;

public class ResourceGroup implements ResourceAuthorizationItem, AuthorizationItem
{
    private final String resourceType;
    private final List resourceInstances;
    private final String name;
    private final String description;

    /**
     * Constructs a new resource authorization item against resourceInstances.
     * @param description description.
     * @param name name.
     * @param resourceType the resource type that has the resource instances.
     * @param resourceInstances The instances of resources that this resource group applies to.
     */
    public ResourceGroup(String description,
                         String name,
                         String resourceType,
                         List resourceInstances)
    {
        this.name = name;
        this.description = description;
        this.resourceType = resourceType;
        this.resourceInstances = resourceInstances;
    }
    
    /**
     * Get the instances of resources that this resource group applies to.
     * @return the instances of resources that this resource group applies to.
     */
    public ResourceAuthorizationItem[] getResourceInstances()
    {
        // Throws ArrayStoreException if the list holds something that is not a
        // ResourceAuthorizationItem.
        return (ResourceAuthorizationItem[]) resourceInstances.toArray(new ResourceAuthorizationItem[resourceInstances.size()]);
    }
    
    /**
     * Gets the resource type that has the resource instances.
     * @return the resource type that has the resource instances.
     */
    public String getResourceType()
    {
        return resourceType;
    }

    
    /**
     * Returns the ids of all resourceInstances of this group.
     * @see com.melsaro.security.authorization.vo.ResourceAuthorizationItem#getFullyQualifiedResourceId()
     */
    public FullyQualifiedResourceId[] getFullyQualifiedResourceId()
    {
        // Each element is cast to FullyQualifiedResourceId, so any other element throws
        // ClassCastException here.
        FullyQualifiedResourceId[] toRet = new FullyQualifiedResourceId[resourceInstances.size()];
        for (int i=0 ; i< resourceInstances.size();i++)
        {
            toRet[i] = (FullyQualifiedResourceId) resourceInstances.get(i);
        }
        return toRet;
    }

    /**
     * Wrapped in a one-element list so that groups fit the list-based AuthorizationItem interface.
     */
    public List getAuthorizationSystemName()
    {
        List lst = new ArrayList(1);
        lst.add(name);
        return lst;
    }

    public List getAuthorizationSystemDescription()
    {
        List lst = new ArrayList(1);
        lst.add(description);
        return lst;
    }

}
