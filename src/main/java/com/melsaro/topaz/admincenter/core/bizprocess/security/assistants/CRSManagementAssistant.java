/*
 * Assistant for the CRS-management resource type, which lists no instances and returns an empty
 * array for any parent.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.CRSManagementResourceItem;

public class CRSManagementAssistant extends PlatformConfigurationAssistant
{
    /**
     * Shared by all instances of this class, so the most recent setResourceType call wins
     * everywhere.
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

     public CRSManagementAssistant()
     {
         // The type comes from CRSManagementResourceItem itself, so it is the same key
         // AssistantsFactory registers this assistant under.
         setResourceType(CRSManagementResourceItem.getResourceName());
     }

     public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId)
     throws UnknownResourceException
    {
        // The parent id is not consulted, so the result is empty for every parent.
        return new CRSManagementResourceItem[] {};
    }
}
