/*
 * Assistant for the "DATABASE" resource type, which returns one lazily created empty array of
 * database items for every parent.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.DatabaseResourceItem;

public class DatabaseAssistant extends PlatformConfigurationAssistant
{
   /**
    * Created on first use by getInstances and then reused, so every caller receives the same array
    * object.
    */
   private static DatabaseResourceItem[] instances = null;
   private static String resourceType;

    public String getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(String newType)
    {
        resourceType = newType;
    }

    /**
     * Creates the cached array only if it is still null. Because the field is static, the first
     * call from any instance fills it for all of them.
     */
    private DatabaseResourceItem[] getInstances()
    {
        if (instances == null)
        {
            instances = new DatabaseResourceItem[] {};
        }

        return instances;
    }

    public DatabaseAssistant()
    {
        setResourceType("DATABASE");
    }

    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId)
    throws UnknownResourceException
    {
        // The parent is ignored, and the shared empty array is returned.
        return getInstances();
    }

}
