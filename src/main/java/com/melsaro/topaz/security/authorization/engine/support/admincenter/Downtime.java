/*
 * Defines the downtime resource type: operations for viewing, removing, changing and adding
 * downtimes, and a factory for the downtimes type node under a parent.
 */
package com.melsaro.topaz.security.authorization.engine.support.admincenter;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class Downtime extends TasResourceItem{
  private static final String name = "DOWNTIME";

  public Downtime(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
    super(parentPath, resourceId, presentationString);
  }

  /**
   * Built once when the class loads from the matching TopazOperation entries, each with DOWNTIME
   * as its resource type.
   */
  public static final Operation VIEW = TopazOperation.VIEW.getOperation("DOWNTIME");
  public static final Operation REMOVE = TopazOperation.REMOVE.getOperation("DOWNTIME");
  public static final Operation CHANGE = TopazOperation.CHANGE.getOperation("DOWNTIME");
  public static final Operation ADD = TopazOperation.ADD.getOperation("DOWNTIME");
  
  public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent) {
    // Called through the nested DOWNTIME class with type name DOWNTIME and label Downtimes;
    // PROFILE.getChild passes the profile node as parent at index 1.
    return AdminCenterContext.ENTERPRISE.CUSTOMER.PROFILE.DOWNTIME.resourceType(parent, name, "Downtimes");
  }
}
