/*
 * Adapts the monitoring resource hierarchy to the authorization framework's tree navigation,
 * answering which children a node has at the type level and at the instance level. Type-level
 * queries read a ResourceTree of types loaded in the constructor, keep only the dynamic types that
 * belong to the given parent, drop one customer-specific type depending on the ActiveWatch flag,
 * and map a type name to a class in the resources subpackage whose static getResourceType is
 * invoked by reflection. Instance-level queries go to a lazily created MonitoringTASTBP, and their
 * results are sorted and then cached per parent id inside this adapter. The ActiveWatch flag is
 * read once per class load from the deployment configuration.
 */
package com.melsaro.security.monitoring.api;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.security.monitoring.api.resources.SiteScopeGroup;
import com.melsaro.security.monitoring.ejb.MonitoringTASFactory;
import com.melsaro.security.monitoring.ejb.MonitoringTASTBP;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class MonitoringIntegrationAdapter extends IntegrationAdapter {

    private static Log logger = LogFactory.getEasyLog(MonitoringIntegrationAdapter.class);
    /**
     * Type hierarchy fetched in the constructor; it stays null if that fetch fails.
     */
    private ResourceTree resourceTypesTree;
    /**
     * Created lazily by getMonitoringTASTBP and null until the first successful creation.
     */
    private MonitoringTASTBP monitoringTASTBP = null;
    /**
     * Maps a parent FullyQualifiedResourceId to its sorted TasResourceItem array, so lookups
     * depend on that id's equals and hashCode; entries are only added, never removed, for the life
     * of the adapter.
     */
    private HashMap instancesCache = new HashMap();
    private TasResourceItemsUIComparator uiComparator = new TasResourceItemsUIComparator();
    
    /**
     * Separates a base type name from a parent id in dynamic type names: a type named Host_090_42
     * maps to class Host and is offered only under a parent whose id is "42".
     */
    public static String DYNAMIC_TYPE_DELIMITER = "_090_";



    /**
     * Set once by the static block below and left false if reading the install flavor throws.
     */
    private static boolean isAW = false;

    static {
        // Failures are only logged, so loading this class does not fail because of the deployment
        // lookup.
        try {
            isAW =  isActiveWatch();
        } catch (Exception e) {
            logger.warn("failed to get isActiveWatch() mode from deployment configurator,therefore the extra contexts for AW will not be available",e);
        }
    }





    public MonitoringIntegrationAdapter(){
        // Loads the type tree before any type query can run.
        initResourceType();
    }

    private MonitoringTASTBP getMonitoringTASTBP(){
        // When creation fails, the error is logged and null is returned; the next call tries to
        // create the handle again.
        if (monitoringTASTBP == null){
            try {
                monitoringTASTBP = MonitoringTASFactory.create();
            } catch (Exception e) {
                logger.error("Unable to create MonitoringTASTBP, This may occur if the monitoringTASTBP EJB is not deployed yet. wrong deployment dependencies.",e);
            }
        }
        return monitoringTASTBP;
    }

    private void initResourceType(){
        MonitoringAuthorizationContext monitoringAuthorizationContext = new MonitoringAuthorizationContext();
        // A new context and management object is built here only to read the type tree.
        TopazAuthorizationManagement mng = new TopazAuthorizationManagement(monitoringAuthorizationContext);
        if (resourceTypesTree == null)
        {
            try
            {
                resourceTypesTree = mng.getResourceTreeTypes();
            }
            catch (TopazEngineException ex)
            {
                // The error is logged and not rethrown, which leaves the tree null.
                logger.error("Failed to get initial ResourceTree: " + ex);
            }
        }
    }

    // Returns whether a resource instance is a leaf.
    public boolean isInstanceLeaf(UIFullyQualifiedResourceId uiFullyQualifiedResourceId){
        String type = uiFullyQualifiedResourceId.getResourceId().getResourceType();
        // SiteScopeGroup is handled outside the type tree and is always reported as expandable.
        if (type.equals("SiteScopeGroup")){
            return false;
        }

         ResourceItem resourceItem = resourceTypesTree.getResourceItem(type);
         // A type counts as a leaf when the tree marks it either as the last node in its branch or
         // as a leaf.
         if (resourceItem.isLastNodeInBranch() || resourceItem.isLeaf()){
             return true;
         }
         return false;

    }

    // Returns the number of resource types under the input resource type.
    // Note: number of types --> number of groups and NOT resources.
    public int getResourceTypeChildCount(UIFullyQualifiedResourceId uiFullyQualifiedResourceId){

        int ret = 0;
        String type = uiFullyQualifiedResourceId.getResourceId().getResourceType();
        // The id is cast to String because it is compared with the suffix of dynamic child type
        // names.
        String id = (String) uiFullyQualifiedResourceId.getResourceId().getId();

        // Reports exactly one child type, matching getResourceTypeChild, which returns a single
        // type for SiteScopeGroup.
        if (type.equals("SiteScopeGroup")){
            return 1;
        }

         ResourceItem resourceItem = resourceTypesTree.getResourceItem(type);   // for example Monitored Device
         // Keeps static child types and only the dynamic ones whose suffix equals this id; for
         // example, children A, B_090_7 and C_090_9 under id "7" leave A and B_090_7, giving a
         // count of 2.
         ResourceItem[] resourceItems = filterResourceTypes(resourceItem.getChildren(), id);
         ret = resourceItems.length;
         // For an enterprise, the count is one lower than the number of filtered children.
         if (Enterprise.isEnterprise(uiFullyQualifiedResourceId)){
             ret--; // decrease one for an enterprise
         }

        // decrease one if customer -- because of customer notification format type
        if (!isAW && Customer.isCustomer(uiFullyQualifiedResourceId)){
            ret--;
        }

        // For AW: to be consistent with "getResourceTypeChild" (which gets rid of "AlertLogEvent" for Customer),
        // a decrement is needed.
        if (isAW && Customer.isCustomer(uiFullyQualifiedResourceId)){
             ret--;
        }

        return ret;
    }


    // Returns the resource type under the input resource type with the input index.
    public UIFullyQualifiedResourceId getResourceTypeChild(UIFullyQualifiedResourceId uiFullyQualifiedResourceId, int index){

        UIFullyQualifiedResourceId ret = null;

        String type = uiFullyQualifiedResourceId.getResourceId().getResourceType();
        if (type.equals("SiteScopeGroup")){
            // SiteScopeGroup bypasses the tree and resolves its child type directly.
            return SiteScopeGroup.getResourceType(uiFullyQualifiedResourceId, "SiteScopeGroup");
        }

        String id = (String) uiFullyQualifiedResourceId.getResourceId().getId();
         ResourceItem resourceItem = resourceTypesTree.getResourceItem(type);  // for example monitored device
         // Uses the same filtering as getResourceTypeChildCount, so indexes line up with that
         // count.
         ResourceItem[] resourceItems = filterResourceTypes(resourceItem.getChildren(), id);
         // for customer drop the customer notification format type

         if (!isAW && Customer.isCustomer(uiFullyQualifiedResourceId)){
             // removeResource expects exactly one child with this name, because its result is one
             // element shorter than its input.
             resourceItems = removeResource(resourceItems, "CustomerNotificationFormat");
         }

         // For AW: the "AlertLogEvent" item is filtered out under Customer.
        if (isAW && Customer.isCustomer(uiFullyQualifiedResourceId)){
              resourceItems = removeResource(resourceItems, "AlertLogEvent");
        }

         // An index outside the filtered array throws ArrayIndexOutOfBoundsException here, before
         // the try block below.
         String resourceType = (resourceItems[index]).getName();

         try {
             // For example, type Host_090_5 resolves to class <this package>.resources.Host, whose
             // static getResourceType(UIFullyQualifiedResourceId, String) then receives the full
             // type name Host_090_5.
             String className = getClassName(resourceType);
             Class tasResourceItemClass = MonitoringIntegrationAdapter.class.getClassLoader().loadClass(className);
             Class[] paramsClass = new Class[2];
             paramsClass[0]  = UIFullyQualifiedResourceId.class;
             paramsClass[1]  = java.lang.String.class;

             Object[] params = new Object[2];
             params[0] = uiFullyQualifiedResourceId;
             params[1] = resourceType;

             Method getInstancesMethod = tasResourceItemClass.getMethod("getResourceType", paramsClass);
             // The target is null because getResourceType is called as a static method.
             ret = (UIFullyQualifiedResourceId) getInstancesMethod.invoke(null, params);
         } catch (Exception e) {
             logger.error("Failed to getResourceTypeChild with parent id="+uiFullyQualifiedResourceId+" and type ="+resourceType+e);
         }

         return ret;
    }


    /**
     * Helper method. remove the given typeToRemove from the given resourceItems array.
     * @param resourceItems
     * @param typeToRemove
     * @return a new array without the typeToRemove.
     */
    private ResourceItem[] removeResource(ResourceItem resourceItems[], String typeToRemove) {

        // Sized for exactly one match: with no match, the last write goes past the end of the
        // array; with two matches, the last slot stays null.
        ResourceItem filteredResourceItems[] = new ResourceItem[resourceItems.length-1];

        int index=0;
        for (int i = 0; i < resourceItems.length; i++) {
            ResourceItem resourceItem =  resourceItems[i];
            if (!resourceItem.getName().equals(typeToRemove)) {
                filteredResourceItems[index] = resourceItem;
                index++;
            }
        }
        return filteredResourceItems;
    }

    private static String getClassName(String className) {
        String baseResourceType = className;
        // Only the part before the first delimiter selects the class; a name without the delimiter
        // is used whole.
        int index = className.indexOf(DYNAMIC_TYPE_DELIMITER);
        if (index != -1) {
            baseResourceType = className.substring(0, index);
        }

        String packageName = MonitoringIntegrationAdapter.class.getPackage().getName();
        String fullClassName =  packageName + ".resources." + baseResourceType;
        return fullClassName;
    }



    private ResourceItem[] filterResourceTypes(ResourceItem[] children,
            final String parentId) {

        ArrayList filteredResourceTypes = new ArrayList();

        for (int i = 0; i < children.length; i++) {
            ResourceItem child = children[i];
            String childName = child.getName();
            // Names without the delimiter are static types and are always kept.
            if (childName.indexOf(DYNAMIC_TYPE_DELIMITER) == -1) {
                // not dynamic type.
                filteredResourceTypes.add(child);
            } else {
                // dynamic.
                String childParentId = childName.substring(childName
                        .indexOf(DYNAMIC_TYPE_DELIMITER) + DYNAMIC_TYPE_DELIMITER.length());
                if (childParentId.equals(parentId)) {
                    filteredResourceTypes.add(child);
                }
            }
        }

        return (ResourceItem[]) filteredResourceTypes
                .toArray(new ResourceItem[filteredResourceTypes.size()]);

    }


    // Returns whether a resource type is a leaf.
    public boolean isResourceTypeLeaf(FullyQualifiedResourceId fullyQualifiedResourceId){
        // A type counts as a leaf when its instance list is empty, which includes the case where
        // the remote call failed.
        int count = getInstanceChildCount(fullyQualifiedResourceId);
        if (count == 0){
            return true;
        }
        return false;
    }

    // Returns the number of resource instances of a resource type under a resource instance.
    public int getInstanceChildCount(FullyQualifiedResourceId fullyQualifiedResourceId){
       TasResourceItem[] ret = getInstances(fullyQualifiedResourceId);
       return ret.length;
    }



    // Returns the resource instance under a resource instance with an input index.
    public UIFullyQualifiedResourceId getInstanceChild(FullyQualifiedResourceId fullyQualifiedResourceId,int index){
        // Reads the same cached, sorted array as getInstanceChildCount, so an index taken from
        // that count refers to the same order for this adapter.
        TasResourceItem[] instances = getInstances(fullyQualifiedResourceId);
        return instances[index];
    }

    // Checks whether a resource type has instances.
    public boolean hasInstances(FullyQualifiedResourceId parentFullyQualifiedResourceId,String resourceType){

        try
        {
            // Not cached; when the remote call fails, this reports that there are no instances.
            return getMonitoringTASTBP().hasReasourceInstances(parentFullyQualifiedResourceId,resourceType);
        }
        catch (RemoteException e)
        {
            logger.error("MonitoringIntegrationAdapter: Failed to retrieve Instances that their parent's id is:"+parentFullyQualifiedResourceId.toString(),e);
            return false;
        }
    }

    /**
     * Results are cached per parent id only on success. If the remote call fails, an empty array
     * is returned and is not cached, so a later call tries again.
     */
    private TasResourceItem[] getInstances(FullyQualifiedResourceId fullyQualifiedResourceId){
        // A cached array is returned as is, without another remote call.
        TasResourceItem[] ret = (TasResourceItem[]) instancesCache.get(fullyQualifiedResourceId);
        if (ret != null)
            return ret;

        try
        {
            ret = getMonitoringTASTBP().getResourceInstances(fullyQualifiedResourceId);
            // Sorting by presentation string fixes the order that child indexes refer to before
            // the array is cached and shared by later calls.
            Arrays.sort(ret, uiComparator);
            instancesCache.put(fullyQualifiedResourceId,ret);
        }
        catch (RemoteException e)
        {
            logger.error("MonitoringIntegrationAdapter: Failed to retrieve Instances that their parent's id is:"+fullyQualifiedResourceId.toString(),e);
            ret = new TasResourceItem[0];
        }

        return ret;
    }

    // Always returns -1.
    public int getIndexOfChild(FullyQualifiedResourceId fullyQualifiedResourceId, FullyQualifiedResourceId child){
       return -1;
    }

    // return true in case the deployment is ActiveWatch, false otherwise.
    private static boolean isActiveWatch() throws Exception, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Returns true only when the install-flavor response value is 2.
        Boolean isActiveWatch = new Boolean(false);

        // Connects to the Deployment Configuration TBP
        DeploymentConfigurationTBP dep = null;
        try
        {
            dep = DeploymentConfigurationFactory.create();
            TMCIntegerResponse res = dep.getTopazInstallFlavor();

            // A failed response is logged, but its value is still read below from the same
            // response.
            if(res.isFailure())
            {
            	String errMsg = "Error occurred while retrieving the installation type.\n" + res.getDescription();
                logger.error(errMsg);
                isActiveWatch= new Boolean(false);
            }

            isActiveWatch = new Boolean(res.intValue() == 2);
        }
        finally
        {
            // Removes the handle
            try
            {
                // The EJB handle is released even when the query throws, and removal errors are
                // only logged so they do not replace the result.
                if (null != dep)
                {
                    dep.remove();
                }
            }
            catch (Exception e)
            {
                logger.warn("Failed to remove an EJBObject", e);
            }
        }
        return isActiveWatch;
    }

    /**
     * Orders instances by presentation string using String.compareTo, which is case-sensitive.
     */
    public class TasResourceItemsUIComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            TasResourceItem tasResourceItem1 = (TasResourceItem)o1;
            TasResourceItem tasResourceItem2 = (TasResourceItem)o2;

            return tasResourceItem1.getPresentationString().compareTo(tasResourceItem2.getPresentationString());
        }
    }

}
