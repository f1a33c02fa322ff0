/*
 * Assistant for the "PACKAGE_WORK_MANIPULATION" resource type, which reports no instances and
 * returns an empty array for any parent.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.PackageWorkManipulationResourceItem;

public class PackageWorkManipulationAssistant extends PlatformConfigurationAssistant
{
   /**
    * Static, so all instances share it, and each constructor call resets it to the same constant.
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

    public PackageWorkManipulationAssistant()
    {
        setResourceType("PACKAGE_WORK_MANIPULATION");
    }

    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId)
    throws UnknownResourceException
    {
        // The parent is not examined, and a new empty array is returned each time.
        return new PackageWorkManipulationResourceItem[] {};
    }
}
