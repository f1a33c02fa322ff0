/*
 * Defines the transaction resource type: view, remove, change and add operations, and a factory
 * for the transactions type node under a given parent.
 */
package com.melsaro.topaz.security.authorization.engine.support.admincenter;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class Transaction extends TasResourceItem{
  private static final String name = "TRANSACTION";

  public Transaction(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
    super(parentPath, resourceId, presentationString);
  }

  /**
   * Each constant is created once when the class loads from TopazOperation, all with TRANSACTION
   * as resource type.
   */
  public static final Operation VIEW = TopazOperation.VIEW.getOperation("TRANSACTION");
  public static final Operation REMOVE = TopazOperation.REMOVE.getOperation("TRANSACTION");
  public static final Operation CHANGE = TopazOperation.CHANGE.getOperation("TRANSACTION");
  public static final Operation ADD = TopazOperation.ADD.getOperation("TRANSACTION");

  public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent) {
    // Called through the nested TRANSACTION class with type name TRANSACTION and label
    // Transactions; PROFILE.getChild uses it at index 2, and the node's type string is what
    // isTransaction later matches.
    return AdminCenterContext.ENTERPRISE.CUSTOMER.PROFILE.TRANSACTION.resourceType(parent, name, "Transactions");
  }
}
