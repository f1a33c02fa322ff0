/*
 * Defines the host resource type with only view and remove operations, and a factory that places
 * the hosts type node directly under the enterprise.
 */
package com.melsaro.topaz.security.authorization.engine.support.admincenter;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

public class Host extends TasResourceItem{
  private static final String name = "HOST";

  public Host(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
    super(parentPath, resourceId, presentationString);
  }

  /**
   * Unlike Location there are no CHANGE or ADD constants, so only these two host permissions
   * exist.
   */
  public static final Operation VIEW = TopazOperation.VIEW.getOperation("HOST");
  public static final Operation REMOVE = TopazOperation.REMOVE.getOperation("HOST");
  
  public static TasResourceItem getResourceType() {
    // Needs no parent argument, because the parent is always Enterprise.getEnterprise();
    // ENTERPRISE.getChild returns this node at index 0.
    return AdminCenterContext.ENTERPRISE.HOST.resourceType(Enterprise.getEnterprise(), name, "Hosts");
  }
}
