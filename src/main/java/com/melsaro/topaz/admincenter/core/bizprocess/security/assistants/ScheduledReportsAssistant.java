/*
 * Assistant for the SCHEDULED_REPORTS resource type whose lookup always yields an empty
 * ScheduledReportsResourceItem array.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.ScheduledReportsResourceItem;

public class ScheduledReportsAssistant extends PlatformConfigurationAssistant
{
    /**
     * Static, so one value is shared by all instances; the constructor writes SCHEDULED_REPORTS to
     * it each time an instance is created.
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


    public ScheduledReportsAssistant()
    {
        setResourceType("SCHEDULED_REPORTS");
    }



    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException
    {
        // No lookup is made and the parent is unused; each call allocates a new zero-length array.
        return new ScheduledReportsResourceItem[0];
    }

}
