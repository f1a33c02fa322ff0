/*
 * Assistant for the PROFILE_WORK_MANIPULATION resource type; it reports no child instances for any
 * parent.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.ProfileWorkManipulationResourceItem;

public class ProfileWorkManipulationAssistant extends PlatformConfigurationAssistant
{
    /**
     * Static, so all instances share one value. Each constructor call resets it to
     * PROFILE_WORK_MANIPULATION, and a setResourceType call on any instance changes it for every
     * instance.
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


    public ProfileWorkManipulationAssistant()
    {
        setResourceType("PROFILE_WORK_MANIPULATION");
    }

    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException
    {
        // The parent is ignored and nothing is thrown; callers always get a new empty array.
        return new ProfileWorkManipulationResourceItem[0];
    }

}
