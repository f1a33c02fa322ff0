/*
 * Assistant for the SYSTEM_NOTIFICATION resource type that reports an empty set of child instances
 * for every parent.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.SystemNotificationResourceItem;

public class SystemNotificationAssistant extends PlatformConfigurationAssistant
{
    /**
     * Static, so the value is shared class-wide; each new instance resets it to
     * SYSTEM_NOTIFICATION, and setResourceType alters it for all.
     */
    private static String resourceType;

    public String getResourceType()
    {
        return resourceType;
    }


    public void setResourceType(String newType)
    {
        resourceType = newType;
    }


    public SystemNotificationAssistant()
    {
        setResourceType("SYSTEM_NOTIFICATION");
    }



    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException
    {
        // Always returns a new zero-length array without reading the parent.
        return new SystemNotificationResourceItem[0];
    }

}
