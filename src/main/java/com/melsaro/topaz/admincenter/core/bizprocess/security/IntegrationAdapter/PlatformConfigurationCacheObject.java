/*
 * Maps a parent resource id to the array of its child ids in a HashMap, so lookups depend on the
 * id's equals and hashCode.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.IntegrationAdapter;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;

import java.io.Serializable;
import java.util.HashMap;

public class PlatformConfigurationCacheObject implements Serializable
{

    private HashMap cache = new HashMap();

    //get the cache object
    public UIFullyQualifiedResourceId[] getCachedChildren(FullyQualifiedResourceId parentFullyQualifiedResourceId)
    {
        // Returns null both for a missing key and for a key stored with a null array.
        return (UIFullyQualifiedResourceId[])cache.get(parentFullyQualifiedResourceId);
    }

    //set the cache object
    public void setCachedChildren(FullyQualifiedResourceId parentFullyQualifiedResourceId, UIFullyQualifiedResourceId[] childrenUIFullyQualifiedResourceId)
    {
        cache.put(parentFullyQualifiedResourceId,childrenUIFullyQualifiedResourceId);
    }

    //clear the cache
    public void clearCache()
    {
        // Swaps in a new map instead of emptying the old one.
        cache = new HashMap();
    }
}
