/*
 * Answers tree-navigation queries about resource types and instances by asking a
 * PlatformConfigurationTBP created in the constructor. Child arrays are kept in a per-adapter
 * cache keyed by the parent id. The child and child-count methods look in the cache first and only
 * call the TBP on a miss, and getResourceTypeChild and getInstanceChild store what they fetch.
 * clearCache drops every entry. A RemoteException is logged and replaced by a default result: -1
 * from getInstanceChildCount, 0 from getResourceTypeChildCount and false from the leaf checks.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.IntegrationAdapter;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationFactory;
import com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

import java.io.Serializable;
import java.rmi.RemoteException;

public class PlatforConfigurationIntegrationAdapter extends IntegrationAdapter implements Serializable
{
    private PlatformConfigurationTBP platformConfigurationTBP = null;
    /**
     * The cache lives as long as this adapter, and its entries are dropped only through
     * clearCache.
     */
    private PlatformConfigurationCacheObject cache = new PlatformConfigurationCacheObject();
    //lazily resolved class reference used to create the logger
    static Class adapterClass;
    /**
     * The class reference is resolved through loadClass while the static initializer runs, and a
     * missing class surfaces as NoClassDefFoundError.
     */
    private static Log logger = LogFactory.getEasyLog(
                                                      (adapterClass == null) ? (adapterClass = loadClass("com.melsaro.topaz.admincenter.core.bizprocess.security.IntegrationAdapter.PlatforConfigurationIntegrationAdapter")) : adapterClass);
    /**
    * Constructor
    */
    public PlatforConfigurationIntegrationAdapter()
    {
        try
        {
            // If the factory throws, the error is logged and the field stays null instead of
            // construction failing.
            platformConfigurationTBP = PlatformConfigurationFactory.create();
        }
        catch (Exception e)
        {
            logger.error("PlatforConfigurationIntegrationAdapter() Failed to create a platformConfigurationTBP.",e);
        }
    }

    /**
     * Returns the child type at position index for a parent instance, taking the array from the
     * cache or else fetching it from the TBP and caching it.
     */
    protected UIFullyQualifiedResourceId getResourceTypeChild(UIFullyQualifiedResourceId instanceOfParentUIFullyQualifiedResourceId, int index)
    {
        UIFullyQualifiedResourceId[] childrenUIFullyQualifiedResourceIds = null;
        childrenUIFullyQualifiedResourceIds = cache.getCachedChildren(instanceOfParentUIFullyQualifiedResourceId);
        if (childrenUIFullyQualifiedResourceIds != null)
        {
            // index must be below the array length or ArrayIndexOutOfBoundsException is thrown;
            // for an Enterprise parent, getResourceTypeChildCount reports one less than this
            // length.
            return childrenUIFullyQualifiedResourceIds[index];
        }
        //else ask TBP
        try
        {
            childrenUIFullyQualifiedResourceIds = platformConfigurationTBP.getChildrenTypesForGivenInstance(instanceOfParentUIFullyQualifiedResourceId);
        }
        catch (RemoteException e)
        {
            logger.error("PlatforConfigurationIntegrationAdapter.getResourceTypeChild(), a RemoteException was thrown.");
        }
        //cache the children
        cache.setCachedChildren(instanceOfParentUIFullyQualifiedResourceId,childrenUIFullyQualifiedResourceIds);
        return childrenUIFullyQualifiedResourceIds[index];
    }

    /**
     * Follows the same cache-then-TBP path as getResourceTypeChild, but for the instances under a
     * type id.
     */
    protected UIFullyQualifiedResourceId getInstanceChild(FullyQualifiedResourceId typeFullyQualifiedResourceId, int index)
    {
        UIFullyQualifiedResourceId[] childrenUIFullyQualifiedResourceIds = null;
        childrenUIFullyQualifiedResourceIds = cache.getCachedChildren(typeFullyQualifiedResourceId);
        if (childrenUIFullyQualifiedResourceIds != null)
        {
            return childrenUIFullyQualifiedResourceIds[index];
        }
        //else ask TBP
        try
        {
            childrenUIFullyQualifiedResourceIds = platformConfigurationTBP.getChildrenInstancesForGivenType(typeFullyQualifiedResourceId);
        }        catch (RemoteException e)
        {
            logger.error("PlatforConfigurationIntegrationAdapter.getInstanceChild(), a RemoteException was thrown.");
        }

        //cache the children
        cache.setCachedChildren(typeFullyQualifiedResourceId,childrenUIFullyQualifiedResourceIds);
        return childrenUIFullyQualifiedResourceIds[index];
    }

    /**
     * Counts the child types of an instance; for an Enterprise instance one is subtracted from the
     * array length, so 4 child types are reported as 3.
     */
    protected int getResourceTypeChildCount(UIFullyQualifiedResourceId instanceFullyQualifiedResourceId)
    {
        UIFullyQualifiedResourceId[] childrenUIFullyQualifiedResourceIds = null;
        childrenUIFullyQualifiedResourceIds = cache.getCachedChildren(instanceFullyQualifiedResourceId);
        if (childrenUIFullyQualifiedResourceIds != null)
        {
            if(Enterprise.isEnterprise(instanceFullyQualifiedResourceId))
            {
              return childrenUIFullyQualifiedResourceIds.length -1;
            }
            return childrenUIFullyQualifiedResourceIds.length;
        }
        //else ask TBP
        try
        {
            // The fetched array is not cached here, so a following getResourceTypeChild for the
            // same parent calls the TBP again.
            childrenUIFullyQualifiedResourceIds = platformConfigurationTBP.getChildrenTypesForGivenInstance(instanceFullyQualifiedResourceId);
        }
        catch (RemoteException e)
        {
            logger.error("PlatforConfigurationIntegrationAdapter.getResourceTypeChildCount(), a RemoteException was thrown.");
        }

        // A null array, which is also what remains after a RemoteException, or an empty one gives
        // 0; because this check comes before the Enterprise branch, an empty Enterprise array does
        // not report -1.
        if(null == childrenUIFullyQualifiedResourceIds || childrenUIFullyQualifiedResourceIds.length == 0) {
          return 0;
        }
        else if(Enterprise.isEnterprise(instanceFullyQualifiedResourceId))
        {
          return childrenUIFullyQualifiedResourceIds.length -1;
        }

        return childrenUIFullyQualifiedResourceIds.length;
    }

    /**
     * A cache hit returns the array length; otherwise only the count is fetched from the TBP and
     * nothing is cached.
     */
    protected int getInstanceChildCount(FullyQualifiedResourceId typeFullyQualifiedResourceId)
    {
        UIFullyQualifiedResourceId[] childrenUIFullyQualifiedResourceIds = null;
        childrenUIFullyQualifiedResourceIds = cache.getCachedChildren(typeFullyQualifiedResourceId);
        if (childrenUIFullyQualifiedResourceIds != null)
        {
            return childrenUIFullyQualifiedResourceIds.length;
        }
        //else ask TBP
        int count = -1;
        try
        {
            count = platformConfigurationTBP.getNumberOfChildrenForType(typeFullyQualifiedResourceId);
        }
        catch (RemoteException e)
        {
            logger.error("PlatforConfigurationIntegrationAdapter.getInstanceChildCount(), a RemoteException was thrown.");
        }

        // The count stays -1 when the remote call throws, so callers see a negative count on
        // failure.
        return count;

    }

    /**
     * Every call goes to the TBP with no caching, and a RemoteException yields false.
     */
    protected boolean isInstanceLeaf(UIFullyQualifiedResourceId instanceFullyQualifiedResourceId)
    {
        boolean isLeaf = false;
        try
        {
            isLeaf = platformConfigurationTBP.isInstanceLeaf(instanceFullyQualifiedResourceId);
        }
        catch (RemoteException e)
        {
            logger.error("PlatforConfigurationIntegrationAdapter.isInstanceLeaf(), a RemoteException was thrown.");
        }

        return isLeaf;
    }

    protected boolean isResourceTypeLeaf(FullyQualifiedResourceId FullyQualifiedResourceId)
    {
        //check the cached value - if not null it means it is not a leaf and we don't need to ask the TBP
        UIFullyQualifiedResourceId[] childrenUIFullyQualifiedResourceIds = null;
        childrenUIFullyQualifiedResourceIds = cache.getCachedChildren(FullyQualifiedResourceId);
        if (childrenUIFullyQualifiedResourceIds != null)
        {
            return false;
        }
        //else ask TBP
        boolean isLeaf = false;
        try
        {
            //this is done here because we need the children list - not just the number of children as in the getResourceTypeChildCount()



            UIFullyQualifiedResourceId[] children = platformConfigurationTBP.getChildrenInstancesForGivenType(FullyQualifiedResourceId);

            // A null or empty instance list marks a leaf, so 0 instances gives true; a
            // RemoteException leaves isLeaf false.
            if (null == children || children.length == 0)
            {
                isLeaf = true;
            }
            else
            {
                isLeaf = false;
            }
        }
        catch (RemoteException e)
        {
            logger.error("PlatforConfigurationIntegrationAdapter.isResourceTypeLeaf(), a RemoteException was thrown.");
        }
        //cache children
        cache.setCachedChildren(FullyQualifiedResourceId,childrenUIFullyQualifiedResourceIds);
        return isLeaf;
    }

    protected int getIndexOfChild(FullyQualifiedResourceId parentId, FullyQualifiedResourceId childId)
    {
        //not implemented, always returns 0
        return 0;
    }

    /**
     * clearCache clears the entire cache
     * The cache is not cleared on object's destruction so this method can be called by anyone
     * needing to free the cache.
     */
    public void clearCache()
    {
        cache.clearCache();
    }

    /**
     * Wraps Class.forName so the static logger initializer can turn a ClassNotFoundException into
     * an unchecked NoClassDefFoundError with the same message.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
