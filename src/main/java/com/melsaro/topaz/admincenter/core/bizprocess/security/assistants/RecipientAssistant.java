/*
 * Assistant for the RECIPIENT resource type that lists no child instances, whatever parent it is
 * given.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.RecipientResourceItem;

public class RecipientAssistant extends PlatformConfigurationAssistant
{
    /**
     * Static field shared by every instance: each constructor call sets it back to RECIPIENT, and
     * setResourceType on one instance affects all.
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


    public RecipientAssistant()
    {
        setResourceType("RECIPIENT");
    }



    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException
    {
        // Always returns a fresh empty array; the parent argument is not read.
        return new RecipientResourceItem[0];
    }

}
