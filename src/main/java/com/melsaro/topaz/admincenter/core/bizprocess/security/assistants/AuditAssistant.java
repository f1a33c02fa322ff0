/*
 * Assistant for the "AUDIT" resource type, which reports no instances under any parent and always
 * answers with an empty array.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.AuditResourceItem;

public class AuditAssistant extends PlatformConfigurationAssistant
{
    /**
     * Static, so every AuditAssistant shares one value, and each constructor call or
     * setResourceType call overwrites it for all of them.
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

     public AuditAssistant()
     {
         setResourceType("AUDIT");
     }

    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId)
     throws UnknownResourceException
    {
        // The parent argument is ignored, and a new empty array is returned on each call.
        return new AuditResourceItem[] {};
    }

}
