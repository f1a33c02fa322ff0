/*
 * Assistant for the USER resource type whose instance list is a lazily created, shared empty
 * array, returned unchanged for any parent.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.UserResourceItem;

public class UserAssistant extends PlatformConfigurationAssistant
{
    /**
     * Static and shared; the constructor sets it to USER on every instantiation.
     */
    private static String resourceType;
    /**
     * Static cache, null until the first getInstances call, then one empty array shared by all
     * instances.
     */
    private static UserResourceItem[] instances = null;

    public String getResourceType()
    {
        return resourceType;
    }


    public void setResourceType(String newType)
    {
        resourceType = newType;
    }


    public UserAssistant()
    {
        setResourceType("USER");
    }



    /**
     * Creates the empty array on the first call and returns that same array afterwards. The null
     * check is not synchronized, so concurrent first calls may each create one.
     */
    private UserResourceItem[] getInstances()
    {
        if(instances == null)
            instances = new UserResourceItem[0];

        return instances;
    }


    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException
    {
        // The parent is not consulted; every caller receives the same cached array.
        return getInstances();
    }

}
