/*
 * Reads the platform-configuration resource type tree through static helpers. Each public call
 * obtains the PLATFORM_CONFIGURATION authorization context, builds a new
 * TopazAuthorizationManagement around it and fetches the type tree again. It then looks up the
 * node for the requested resource type.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.adapters;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationContext;
import com.melsaro.topaz.security.authorization.api.AuthorizationContextFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;

public class ResourceTreeAdapter
{
  /**
   * Works on the type of the given parent id, so every instance of the same type gives the same
   * child names.
   */
  public static String[] getChildrenTypesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws TopazEngineException {
    ResourceTree resourceTree = null;
    resourceTree = getResourceTreeTypes();

    return getChildrenTypesForSpecifiedParent(resourceTree, parentFullyQualifiedResourceId);
  }

  public static ResourceTree getResourceTreeTypes() throws TopazEngineException {
      PlatformConfigurationContext platformConfigurationContext = null;

      platformConfigurationContext = (PlatformConfigurationContext)AuthorizationContextFactory.getAuthorizationContext("PLATFORM_CONFIGURATION");

      TopazAuthorizationManagement authorizationManagement= new TopazAuthorizationManagement(platformConfigurationContext);

      return authorizationManagement.getResourceTreeTypes();

  }

  private static String[] getChildrenTypesForSpecifiedParent(ResourceTree tree, FullyQualifiedResourceId instanceOfParentUIFullyQualifiedResourceId){

    String parentType =instanceOfParentUIFullyQualifiedResourceId.getResourceId().getResourceType();
    // Finds the node by the parent's resource type and takes its direct children.
    ResourceItem[] requestedChildren = tree.getResourceItem(parentType).getChildren();
    // When there are no children, an empty array is returned instead of null.
    if(null == requestedChildren || requestedChildren.length == 0)
      return new String[0];

    String [] requestedTypes=new String[requestedChildren.length];
    for (int index=0;index<requestedTypes.length;index++)
    {
      // The child names keep the order of the node's children array.
      requestedTypes[index] = requestedChildren[index].getName();
    }

    return requestedTypes;

  }

  public static boolean isLeaf(String resourceType) throws TopazEngineException
  {
      ResourceTree resourceTree = null;

      resourceTree = getResourceTreeTypes();

      ResourceItem currentNode =resourceTree.getResourceItem(resourceType);
      // Any one of three conditions counts as a leaf: the node is flagged as a leaf, it is the
      // last node in its branch, or it has no children at all.
      if (currentNode.isLeaf() || currentNode.isLastNodeInBranch() || currentNode.getAllChildren().length==0)
      {
        return true;
      }
      return false;
  }

  /**
   * The constructor is private, so the class is used only through its static methods.
   */
  private ResourceTreeAdapter()
  {
  }

}
