/*
 * Security resource type for monitoring-template containers. Its TYPE name keys the per-type
 * operations, the type check and the inherited lookups from MonitoringTasResouceItem. Its
 * constructors only forward to the parent class.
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

public class MonitoringTemplateContainer extends MonitoringTasResouceItem{

    public static final String TYPE = "MonitoringTemplateContainer";

    public static final String PRESENTATION_NAME ="Monitoring_Templates_Container";

    /**
     * Each operation constant is the generic operation bound to this container TYPE, computed once
     * when the class loads.
     */
    public static final Operation VIEW = TopazOperation.VIEW.getOperation(TYPE);

    public static final Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);

    public static final Operation REMOVE = TopazOperation.REMOVE.getOperation(TYPE);

    public static final Operation ADD = TopazOperation.ADD.getOperation(TYPE);

    public static final Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);


    public MonitoringTemplateContainer(FullyQualifiedResourceId resourcePath, ResourceId resourceId, String displayName){
        super(resourcePath,resourceId,displayName);
    }

    public MonitoringTemplateContainer(ResourceId resourceId, String displayName){
        super(resourceId,displayName);
    }

    public MonitoringTemplateContainer(ResourceId resourceId, ResourceId parentId, String displayName){
        super(resourceId,parentId,displayName);
    }
    public MonitoringTemplateContainer(FullyQualifiedResourceId resourcePath, String attributeId, String attributeValue,
            ResourceType resourceType) {
        super(resourcePath, attributeId, attributeValue, resourceType);
    }

    /***
     * Returns the monitoring template containers the user is allowed to perform the operation on.
     *
     * @param userId
     * @param operation
     *            the operation to check for
     * @param customerPath
     *            path of the resource to be checked on
     */
    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation,
            FullyQualifiedResourceId customerPath) throws AuthorizationException {
      // Passes TYPE, so the inherited walk stops at container instances and does not go down to
      // the templates beneath them.
      return getAllowedResourceInstances(userId,operation,customerPath,TYPE);
  }

  /**
   * Compares only the resource type of the given path's own id with TYPE, with exact,
   * case-sensitive string equality.
   */
  public static boolean isEqualType(FullyQualifiedResourceId resourcePath ){

      return resourcePath.getResourceId().getResourceType().equals(TYPE);
  }
  /**
   * Uses the inherited resourceType helper, labelled with PRESENTATION_NAME, to build the item
   * that represents this type under the wrapper.
   */
  public static TasResourceItem getResourceType(UIFullyQualifiedResourceId wrapper, String displayName){
      return resourceType(wrapper, displayName,PRESENTATION_NAME);

  }
  /**
   * Sends customerId boxed as an Integer, then the container name, as the parameters for TYPE. A
   * RemoteException from the business process is logged and rethrown.
   */
  public static TasResourceItem getMonitoringTemplateContainer(int customerId, String monitoringTemplateContainerName) throws Exception {
      Object [] params = {new Integer(customerId),monitoringTemplateContainerName};
      return getTasResourceItem(TYPE, params);
  }
}
