/*
 * Security resource type named Opal, with view, change, execute and full-control operations bound
 * to its TYPE. It reuses the lookups from MonitoringTasResouceItem. Unlike the template types, it
 * presents itself through the attribute helper.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class Opal extends MonitoringTasResouceItem{

    public static final String TYPE = "Opal";

    public static final String PRESENTATION_NAME = "Opal";

    /**
     * Operations are bound to TYPE when the class loads; this type defines EXECUTE, with no ADD or
     * REMOVE.
     */
    public static final Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);

    public static final Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);

    public static final Operation EXECUTE = TopazOperation.EXECUTE.getOperation(TYPE);

    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);


    public Opal(FullyQualifiedResourceId resourcePath, ResourceId resourceId, String displayName) {
        super(resourcePath, resourceId, displayName);
    }

    public Opal(ResourceId resourceId, String displayName) {
        super(resourceId, displayName);
    }

    public Opal(ResourceId resourceId, ResourceId parentId, String displayName) {
        super(resourceId, parentId, displayName);
    }
    public Opal(FullyQualifiedResourceId resourcePath, String attributeId, String attributeValue,
            ResourceType resourceType) {
        super(resourcePath, attributeId, attributeValue, resourceType);
    }


    /***
     * Returns the Opal resources the user is allowed to perform the operation on.
     *
     * @param userId
     * @param operation
     *            the operation to check for
     * @param customerPath
     *            path of the resource to be checked on
     */
    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation,
            FullyQualifiedResourceId customerPath) throws AuthorizationException {
      // Passes TYPE with aggregation off, so matching Opal instances are collected as items under
      // their parent paths.
      return getAllowedResourceInstances(userId,operation,customerPath,TYPE);
  }
  /**
   * True only when the path's own resource type is exactly TYPE.
   */
  public static boolean isEqualType(FullyQualifiedResourceId resourcePath ){

      return resourcePath.getResourceId().getResourceType().equals(TYPE);
  }

  /**
   * Builds the item through attribute rather than resourceType, labelled with PRESENTATION_NAME.
   */
  public static TasResourceItem getResourceType(UIFullyQualifiedResourceId wrapper, String displayName){
      return attribute(wrapper, displayName,PRESENTATION_NAME);
  }
  /**
   * The only parameter sent for TYPE is the boxed customer id. A RemoteException is logged with it
   * and rethrown.
   */
  public static TasResourceItem getOpal(int customerId) throws Exception{
      Object [] params = {new Integer(customerId)};
      return getTasResourceItem(TYPE, params);
  }
}
