/*
 * Assistant for the SCRIPTS_REPOSITORY resource type that returns no child instances for any
 * parent.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.ScriptsRepositoryResourceItem;

public class ScriptsRepositoryAssistant extends PlatformConfigurationAssistant
{
    /**
     * Shared across all instances because it is static; each constructor call sets it to
     * SCRIPTS_REPOSITORY, and setResourceType changes it globally.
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


    public ScriptsRepositoryAssistant()
    {
        setResourceType("SCRIPTS_REPOSITORY");
    }



    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException
    {
        // The parent is ignored; each call gives a new empty array and never throws.
        return new ScriptsRepositoryResourceItem[0];
    }

}
