/*
 * Assistant for the "HOSTS_MANAGEMENT" resource type, which reports no host instances for any
 * parent.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.HostResourceItem;

public class HostAssistant extends PlatformConfigurationAssistant
{
	/**
	 * Static field shared by all HostAssistant objects, and overwritten on each construction.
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
	
	public HostAssistant()
    {
        setResourceType("HOSTS_MANAGEMENT");
    }
		
	public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId)
    throws UnknownResourceException
    {
        // A new empty array is returned each call, whatever parent is given.
        return new HostResourceItem[]{};
    }
}
