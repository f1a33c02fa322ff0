/*
 * Defines the profile resource type: the usual view, remove, change and add operations plus
 * execute, and a factory for the profiles type node under a given parent.
 */
package com.melsaro.topaz.security.authorization.engine.support.admincenter;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class Profile extends TasResourceItem {
  private static final String name = "PROFILE";

  public Profile(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
    super(parentPath, resourceId, presentationString);
  }

  public static final Operation VIEW = TopazOperation.VIEW.getOperation("PROFILE");
  public static final Operation REMOVE = TopazOperation.REMOVE.getOperation("PROFILE");
  public static final Operation CHANGE = TopazOperation.CHANGE.getOperation("PROFILE");
  public static final Operation ADD = TopazOperation.ADD.getOperation("PROFILE");
  /**
   * EXECUTE appears only on profiles among these resource types, so it is the operation to check
   * before running a profile.
   */
  public static final Operation EXECUTE = TopazOperation.EXECUTE.getOperation("PROFILE");
  
  public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent) {
    // Called through the nested PROFILE class with type name PROFILE and label Profiles;
    // CUSTOMER.getChild supplies the parent at index 0.
    return AdminCenterContext.ENTERPRISE.CUSTOMER.PROFILE.resourceType(parent, name, "Profiles");
  }
}
