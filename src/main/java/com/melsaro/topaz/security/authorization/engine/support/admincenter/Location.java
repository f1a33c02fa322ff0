/*
 * Defines the location resource type: view, remove, change and add operations, and a factory for
 * the locations type node under the enterprise.
 */
package com.melsaro.topaz.security.authorization.engine.support.admincenter;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

public class Location extends TasResourceItem {
  private static final String name = "LOCATION";

  public Location(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
    super(parentPath, resourceId, presentationString);
  }

  /**
   * Built once when the class loads, each bound to LOCATION through the corresponding
   * TopazOperation entry.
   */
  public static final Operation VIEW = TopazOperation.VIEW.getOperation("LOCATION");
  public static final Operation REMOVE = TopazOperation.REMOVE.getOperation("LOCATION");
  public static final Operation CHANGE = TopazOperation.CHANGE.getOperation("LOCATION");
  public static final Operation ADD = TopazOperation.ADD.getOperation("LOCATION");

  public static TasResourceItem getResourceType() {
    // Always built under Enterprise.getEnterprise() with type name LOCATION and label Locations;
    // ENTERPRISE.getChild returns it at index 1.
    return AdminCenterContext.ENTERPRISE.LOCATION.resourceType(Enterprise.getEnterprise(), name,
                                                                                                         "Locations");
  }
}
