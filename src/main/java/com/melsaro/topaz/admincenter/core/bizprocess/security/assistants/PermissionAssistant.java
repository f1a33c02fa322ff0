/*
 * Assistant for the "PERMISSION" resource type, which returns a lazily created, cached empty array
 * of permission items for every parent.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.PermissionResourceItem;

public class PermissionAssistant extends PlatformConfigurationAssistant
{
    /**
     * Static value shared by all PermissionAssistant instances and set by each constructor call.
     */
    private static String resourceType;
    /**
     * Filled on first request by getInstances and then kept for the life of the class, so all
     * callers share one array.
     */
    private static PermissionResourceItem[] instances = null;

    public String getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(String newType)
    {
        resourceType = newType;
    }

    /**
     * Creates the empty array only while the cache is still null, then returns that same array on
     * later calls.
     */
    private PermissionResourceItem[] getInstances()
    {
        if (instances == null)
        {
            instances = new PermissionResourceItem[]{};
        }

        return instances;
    }

    public PermissionAssistant()
    {
        setResourceType("PERMISSION");
    }

    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId)
    throws UnknownResourceException
    {
        // The parent argument is not used, and the cached empty array is returned.
        return getInstances();
    }
}
