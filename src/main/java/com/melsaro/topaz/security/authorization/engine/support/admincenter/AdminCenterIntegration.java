/*
 * Adapts the admin-center type tree to IntegrationAdapter callbacks. For type nodes it works out
 * which level the parent is (enterprise, customer, profile or transaction) and delegates to that
 * level's static getChild or getChildCount in AdminCenterContext. Instance nodes are not loaded
 * from a store but synthesized as four numbered items per type. The injected ResourceTree is
 * consulted only to decide whether an instance node is a leaf.
 */
package com.melsaro.topaz.security.authorization.engine.support.admincenter;

import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.admincenter.AdminCenterContext.ENTERPRISE;
import com.melsaro.topaz.security.authorization.engine.support.admincenter.AdminCenterContext.ENTERPRISE.CUSTOMER;
import com.melsaro.topaz.security.authorization.engine.support.admincenter.AdminCenterContext.ENTERPRISE.CUSTOMER.PROFILE;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;

public class AdminCenterIntegration extends IntegrationAdapter {

  /**
   * Supplied once by AdminCenterContext.getIntegrationAdapter; read only by isInstanceLeaf.
   */
  private final ResourceTree resourceTree;

  public AdminCenterIntegration(ResourceTree resourceTree) {
    this.resourceTree = resourceTree;
  }

  @Override
  protected UIFullyQualifiedResourceId getResourceTypeChild(UIFullyQualifiedResourceId parent, int index) {
    UIFullyQualifiedResourceId ret;
    // Checks run in order and the first match wins; a parent that matches no level gives null
    // instead of an exception.
    if (ENTERPRISE.isEnterprise(parent))
      ret = ENTERPRISE.getChild(index);
    else if (ENTERPRISE.CUSTOMER.isCustomer(parent))
      ret = ENTERPRISE.CUSTOMER.getChild(parent, index);
    else if (CUSTOMER.PROFILE.isProfile(parent))
      ret = PROFILE.getChild(parent, index);
    else if (PROFILE.TRANSACTION.isTransaction(parent))
      ret = PROFILE.TRANSACTION.getChild(parent, index);
    else
      ret = null;
    return ret;
  }

  protected int getIndexOfChild(FullyQualifiedResourceId fullyQualifiedResourceId, FullyQualifiedResourceId fullyQualifiedResourceId1) {
    // Inverts the 1-based numbering of getInstanceChild: a child id of "3" gives index 2. The id
    // must be a String holding digits, otherwise the cast or Integer.parseInt throws.
    return Integer.parseInt((String) fullyQualifiedResourceId1.getResourceId().getId()) - 1;
  }

  @Override
  protected UIFullyQualifiedResourceId getInstanceChild(FullyQualifiedResourceId resourceType, int index) {
    // Converts the caller's 0-based index to the 1-based number used in ids and labels, so index 0
    // becomes instance 1.
    index += 1;
    // Display id is the parent path text followed by the instance number, so index 0 gives that
    // path with 1 appended.
    Object id = new StringBuffer().append(resourceType.getParentPath().getPath()).append(index).toString();
    // The resource id holds just the number, "1" for index 0, and keeps the type of resourceType,
    // which lets getIndexOfChild parse it back.
    ResourceId resourceId = new ResourceId(new StringBuffer().append("").append(index).toString(), resourceType.getResourceId().getResourceType());
    // Label is the lowercased type, a space and the display id; for an ALERT type at index 0 it
    // reads "alert " followed by the parent path and 1.
    UIFullyQualifiedResourceId ret = new TasResourceItem(resourceType.getParentPath(), resourceId, new StringBuffer().append(resourceType.getResourceId().getResourceType().toLowerCase())
        .append(" ").append(id).toString());
    return ret;
  }

  @Override
  protected int getResourceTypeChildCount(UIFullyQualifiedResourceId parent) {
    int ret;
    // Uses the same level order as getResourceTypeChild, with 0 for an unrecognised parent, so the
    // count and child lookups agree.
    if (ENTERPRISE.isEnterprise(parent))
      ret = ENTERPRISE.getChildCount();
    else if (ENTERPRISE.CUSTOMER.isCustomer(parent))
      ret = ENTERPRISE.CUSTOMER.getChildCount();
    else if (CUSTOMER.PROFILE.isProfile(parent))
      ret = PROFILE.getChildCount();
    else if (PROFILE.TRANSACTION.isTransaction(parent))
      ret = PROFILE.TRANSACTION.getChildCount();
    else
      ret = 0;
    return ret;
  }

  @Override
  protected int getInstanceChildCount(FullyQualifiedResourceId resourceType) {

    // Every type reports four instances, so getInstanceChild is asked for indexes 0 to 3 and
    // produces ids "1" to "4".
    int count = 4;

    return count;
  }

  @Override
  protected boolean isInstanceLeaf(UIFullyQualifiedResourceId node) {
    // Looks up the tree item by the node's resource type string. The node is treated as a leaf
    // when that item has no children or is the last node in its branch.
    ResourceItem resourceItem = resourceTree.getResourceItem(node.getResourceId().getResourceType());
    return resourceItem.isLeaf() || resourceItem.isLastNodeInBranch();
  }

  @Override
  protected boolean isResourceTypeLeaf(FullyQualifiedResourceId parent) {
    // Type nodes are never reported as leaves, so the tree always asks for their children.
    return false;
  }

}
