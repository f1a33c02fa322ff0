/*
 * Security resource type for monitoring templates. Its TYPE name keys the per-type operations, the
 * type check and the inherited lookups from MonitoringTasResouceItem. Its constructors only
 * forward to the parent class.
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

public class MonitoringTemplate extends MonitoringTasResouceItem{

    public  static final  String TYPE = "MonitoringTemplate";

    public  static final String PRESENTATION_NAME = "Monitoring_Templates";

    /**
     * Each operation constant is the generic operation bound to TYPE, computed once when the class
     * loads.
     */
    public static final Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);

    public static final Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);

    public static final Operation REMOVE = TopazOperation.REMOVE.getOperation(TYPE);

    public static final Operation ADD = TopazOperation.ADD.getOperation(TYPE);

    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);



    public MonitoringTemplate(FullyQualifiedResourceId resourcePath, ResourceId resourceId, String displayName){
        super(resourcePath,resourceId,displayName);
    }

    public MonitoringTemplate(ResourceId resourceId, String displayName){
        super(resourceId,displayName);
    }

    public MonitoringTemplate(ResourceId resourceId, ResourceId parentId, String displayName){
        super(resourceId,parentId,displayName);
    }
    public MonitoringTemplate(FullyQualifiedResourceId resourcePath, String attributeId, String attributeValue,
            ResourceType resourceType) {
        super(resourcePath, attributeId, attributeValue, resourceType);
    }

    /***
     * Returns the monitoring templates the user is allowed to perform the operation on.
     *
     * @param userId
     * @param operation
     *            the operation to check for
     * @param customerPath
     *            path of the resource to be checked on
     */
    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation,
            FullyQualifiedResourceId customerPath) throws AuthorizationException{
      // Passes TYPE, so the inherited walk stops at monitoring-template instances and aggregation
      // stays off.
      return getAllowedResourceInstances(userId,operation,customerPath,TYPE);
  }
  /**
   * True only when the path's own resource type equals TYPE exactly; the parent path is not looked
   * at.
   */
  public static boolean isEqualType(FullyQualifiedResourceId resourcePath ){

      return resourcePath.getResourceId().getResourceType().equals(TYPE);
  }
  /**
   * Builds a resource-type item for the wrapper through the inherited resourceType helper,
   * labelled with PRESENTATION_NAME.
   */
  public static TasResourceItem getResourceType(UIFullyQualifiedResourceId wrapper, String displayName){
      return resourceType(wrapper, displayName,PRESENTATION_NAME);

  }
  /**
   * Sends customerId boxed as an Integer, then the container name, then the template name, in that
   * order, as the parameters for TYPE. Any RemoteException is logged with these parameters and
   * rethrown.
   */
  public static TasResourceItem getMonitoringTemplate(int customerId, String containerName, String monitoringTemplateName) throws Exception {
      Object []params = {new Integer(customerId),containerName,monitoringTemplateName};
      return getTasResourceItem(TYPE, params);
  }
}
