/*
 * Defines the alert resource type: four Operation constants made by TopazOperation for the type
 * ALERT, and a factory for the alerts type node under a given parent.
 */
package com.melsaro.topaz.security.authorization.engine.support.admincenter;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class Alert extends TasResourceItem{
  private static final String name = "ALERT";

  public Alert(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
    super(parentPath, resourceId, presentationString);
  }

  /**
   * Each constant is created once when the class loads; VIEW, REMOVE, CHANGE and ADD are all bound
   * to the ALERT type.
   */
  public static final Operation VIEW = TopazOperation.VIEW.getOperation("ALERT");
  public static final Operation REMOVE = TopazOperation.REMOVE.getOperation("ALERT");
  public static final Operation CHANGE = TopazOperation.CHANGE.getOperation("ALERT");
  public static final Operation ADD = TopazOperation.ADD.getOperation("ALERT");
  
  public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent) {
    // Called through the nested ALERT class with type name ALERT and label Alerts; the parent is
    // normally the profile node that PROFILE.getChild passes in at index 0.
    return AdminCenterContext.ENTERPRISE.CUSTOMER.PROFILE.ALERT.resourceType(parent, name, "Alerts");
  }
}
