/*
 * Works out which resource instances of a given monitoring type a user may act on, and maps them
 * to profile ids. The authorization engine returns allowed instances as fully qualified ids.
 * getTrueTypes builds the chain of type names from the expected type up to the root of the
 * resource-type tree and replaces an enterprise-level grant with one id per customer.
 * getInstancesRecursivly then walks down through the integration adapter, following only child
 * types in that chain, until it reaches instances of the expected type. Item and profile lookups
 * by task type go through one lazily created MonitoringTASTBP that all callers share.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.security.monitoring.api.MonitoringAuthorizationContext;
import com.melsaro.security.monitoring.api.MonitoringIntegrationAdapter;
import com.melsaro.security.monitoring.ejb.MonitoringTASFactory;
import com.melsaro.security.monitoring.ejb.MonitoringTASTBP;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.response.TMCBooleanResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;

public class MonitoringTasResouceItem extends TasResourceItem{

    private static Log logger = LogFactory.getEasyLog(MonitoringTasResouceItem.class);
    /**
     * Holds one instance for all callers. getMonitoringTASTBP creates it on first use, and it
     * stays null for as long as creation keeps failing.
     */
    private static MonitoringTASTBP monitoringTASTBP = null;

    /**
     * Creates the business process once and caches it. If creation throws, the error is logged and
     * null is returned; the field stays null, so the next call tries again.
     */
    private static MonitoringTASTBP getMonitoringTASTBP(){

        if(monitoringTASTBP == null){
            try{
                monitoringTASTBP =  MonitoringTASFactory.create();
            } catch (Exception e) {
            logger.error("Unable to create MonitoringTASTBP, This may occur if the monitoringTASTBP " +
         "EJB is not deployed yet due to wrong deployment dependencies.", e);
            }
        }
        return monitoringTASTBP;
    }



    public MonitoringTasResouceItem(FullyQualifiedResourceId resourcePath, ResourceId resourceId, String displayName){
        super(resourcePath,resourceId,displayName);
    }

    public MonitoringTasResouceItem(ResourceId resourceId, String displayName){
        super(resourceId,displayName);
    }

    public MonitoringTasResouceItem(ResourceId resourceId, ResourceId parentId, String displayName){
        super(resourceId,parentId,displayName);
    }
    public MonitoringTasResouceItem(FullyQualifiedResourceId resourcePath, String attributeId, String attributeValue,
            ResourceType resourceType) {
        super(resourcePath, attributeId, attributeValue, resourceType);
    }

    /**
     * This variant takes an authorization control instead of a user id. It asks for instances
     * allowed for the type-specific form of the operation under customer, then expands them with
     * aggregation off.
     */
    public static TasResourceItem[] getAllowedResourceInstances(TopazAuthorizationControl topazAuthorizationControl, TopazOperation operation,
            FullyQualifiedResourceId customer,String resourceType) throws AuthorizationException {

       FullyQualifiedResourceId[] allowedInstances = TasResourceItem.getAllowedResourceInstances(topazAuthorizationControl, operation.getOperation(resourceType), customer);
       TasResourceItem []  allowedItems = getTrueTypes(allowedInstances, resourceType, false);
       return allowedItems;

    }

    /**
     * Same as the five-argument overload with aggregate set to false, so attribute children are
     * reached only through their instance children.
     */
    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation,
            FullyQualifiedResourceId customerPath,String resourceType) throws AuthorizationException {
        return getAllowedResourceInstances(userId, operation, customerPath,
            resourceType, false);
    }

    /**
     * Builds a subject for the user id and gets the instances allowed under customerPath, passing
     * the last argument as null. It then expands them into items of resourceType through
     * getTrueTypes.
     */
    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation,
            FullyQualifiedResourceId customerPath,String resourceType, boolean aggregated) throws AuthorizationException {
        TopazSubject subject = TopazAuthorizationManagement
        .createTopazSubject(userId);
        FullyQualifiedResourceId[] allowedInstances = TasResourceItem.getAllowedInstances(subject,
            operation.getOperation(resourceType), customerPath, null);
        TasResourceItem []  allowedItems = getTrueTypes(allowedInstances, resourceType , aggregated);
        return allowedItems;
    }

    /**
     * Expands the allowed instances into items of the expected type, walking down
     * through the expected type and its ancestor types only.
     */
    private static TasResourceItem[] getTrueTypes(FullyQualifiedResourceId [] instances, String expectedType ,boolean aggregate){
        // Returning early on an empty array also protects the instances[0] check below.
        if (instances.length == 0) {
            return new TasResourceItem[0];
        }
        ArrayList ret = new ArrayList();
        MonitoringIntegrationAdapter adapter = new MonitoringIntegrationAdapter();
        MonitoringAuthorizationContext autContext = new MonitoringAuthorizationContext();
        // tam is used here only to read the resource-type tree.
        TopazAuthorizationManagement tam = new TopazAuthorizationManagement(autContext);
        ArrayList initialResourcesList = new ArrayList();

        // get initial ResourceTree
        try {
            // Builds the list of type names the walk may enter: the expected type first, then each
            // parent up to the root. For a type tree A > B > C with expected type C, the list
            // becomes [C, B, A].
            ResourceTree initialResourceTree = tam.getResourceTreeTypes();
            ResourceItem resItem = initialResourceTree.getResourceItem(expectedType);
            initialResourcesList.add(resItem.getName());
            while (true) {
                resItem = resItem.getParent();
                if (resItem != null) {
                    initialResourcesList.add(resItem.getName());
                } else {
                    break;
                }
            }
        } catch (TopazEngineException tee) {
            // If reading the tree fails, the list stays empty. The walk below then keeps only
            // instances that are already of the expected type and descends nowhere.
            logger.error("Failed to get initial ResourceTree: " + tee);
        }

        // Only the first instance is checked. If it is the enterprise, the whole array is replaced
        // by one id per customer; for example, three customers give three customer ids to walk.
        if (Enterprise.isEnterprise(instances[0]) ) {
            int customersNum = Customer.getCount();
            instances = new FullyQualifiedResourceId[customersNum];
            FullyQualifiedResourceId customer;
            for (int i = 0; i < customersNum; ++i) {
                customer = Customer.getCustomerInstance(i);
                instances[i] = customer;
            }
        }

        // Each instance is walked on its own into the same ret list. Results keep walk order and
        // are not deduplicated.
        for (int i = 0; i < instances.length; ++i) {
            FullyQualifiedResourceId aggregatedInstance = instances[i];
            getInstancesRecursivly(ret, aggregatedInstance, expectedType,adapter,initialResourcesList,aggregate);
        }
        return (TasResourceItem[]) ret
            .toArray(new TasResourceItem[ret.size()]);
    }



    /***
     * Collects into ret the instances of the expected type found under the given instance.
     */
    private static void getInstancesRecursivly(ArrayList ret, FullyQualifiedResourceId aggregatedInstance,
             String expectedType, MonitoringIntegrationAdapter adapter, ArrayList initialResourcesList,
             boolean aggregate) {

        // This is where the recursion stops. An instance already of the expected type is wrapped
        // as an item under its parent path, with the display name "UI_WRAPPER", and its children
        // are not visited.
        if (aggregatedInstance.getResourceId().getResourceType().equals(expectedType)) {
            TasResourceItem instance = new TasResourceItem(aggregatedInstance
                .getParentPath(), aggregatedInstance.getResourceId(), "UI_WRAPPER");
            ret.add(instance);
            return;
        }

        // The wrapper lets the adapter treat this instance as a node whose child resource types it
        // can list.
        UIFullyQualifiedResourceId uiWrapper = new TasResourceItem(
            aggregatedInstance.getParentPath(),
                                                                 aggregatedInstance.getResourceId(),
                                                                 "UI_WRAPPER");
        int childCount =adapter.getResourceTypeChildCount(uiWrapper);
        for(int i =0 ;i<childCount;i++){
            FullyQualifiedResourceId resourceChild = adapter.getResourceTypeChild(uiWrapper, i);
            // Child types outside the ancestor chain are skipped, so only branches that can lead
            // down to the expected type are explored.
            if(initialResourcesList.contains(resourceChild.getResourceId().getResourceType())){
                // Attribute types are descended into directly; other types through their instance children.
                if (aggregate && resourceChild.isAttribute()) {
                    getInstancesRecursivly(ret, resourceChild, expectedType, adapter,initialResourcesList, aggregate);
                }  else {
                    // Every instance under this child type is walked recursively with the same
                    // expected type and chain.
                    int instancesCount =adapter.getInstanceChildCount(resourceChild);
                    for(int j =0;j<instancesCount;j++){
                        FullyQualifiedResourceId instance = adapter.getInstanceChild(resourceChild, j);
                        getInstancesRecursivly(ret, instance, expectedType, adapter,initialResourcesList, aggregate);
                    }
                }
            }
        }
    }
    /**
     * Returns false when nothing is allowed, and true when the first allowed instance is already
     * of the requested type. Otherwise it asks the customers business process whether the customer
     * in customerPath has profiles, parsing the customer id from the id's string form.
     */
    public static boolean hasAllowedResourceInstances(int userId, TopazOperation operation,
            FullyQualifiedResourceId customerPath, String type) throws Exception {
        TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId);
        FullyQualifiedResourceId[] instances = TasResourceItem.getAllowedInstances(subject,
            operation.getOperation(type), customerPath, null);

        if ((instances.length > 0 )) {
            if (instances[0].getResourceId().getResourceType().equals(type))
                return true;
        } else {
            return false;
        }
        boolean result = false;
        CustomersTBP customersTBP = null;
        try {
            // Any exception in this block, including a non-numeric id, gives false. The finally
            // block passes the reference to removeEJBObject on every path, null if creation
            // failed.
            customersTBP = CustomersFactory.create();
            Integer customerId = new Integer(customerPath.getResourceId()
                .getId().toString());
            TMCBooleanResponse tmcResp = customersTBP
                .hasProfiles(customerId.intValue());
            result = ((Boolean) tmcResp.getRetVal()).booleanValue();
        } catch (Exception e) {
            result = false;
        } finally {
            BizProcessUtils.removeEJBObject(customersTBP);
        }
        return result;
    }

    /**
     * Passes the request on to the shared business process. On RemoteException it logs each
     * parameter as class=value; and rethrows. The log loop calls getClass on every element, so the
     * elements are expected to be non-null.
     */
    protected static TasResourceItem getTasResourceItem(String taskType, Object[] params) throws Exception {
        TasResourceItem instance = null;
        try {
            instance = getMonitoringTASTBP().getTasResourceItem(taskType, params);
        } catch (RemoteException e) {
            StringBuffer paramsString = new StringBuffer();
          for (int i = 0; i < params.length; i++) {
            Object param = params[i];
            paramsString.append(param.getClass().getName()).append("=")
                .append(param.toString()).append(";");
          }
            logger.debug("Failed to create instance of type" + taskType + "with params " + paramsString, e);
            throw e;
        }
        return instance;
    }
    /**
     * Passes the items to the shared business process for their profile ids. RemoteException is
     * logged at debug level and rethrown.
     */
    protected static int[] getProfilesIds(String taskType, TasResourceItem [] childrens) throws Exception {
        int[] profilesIds = null;
        try {
            profilesIds = getMonitoringTASTBP().getProfilesIds(taskType,childrens);
        } catch (RemoteException e) {
            logger.debug("Failed to getProfilesIds of type" + taskType ,e);
            throw e;
        }
        return profilesIds;
    }



   /**
    * When the only allowed instance is a customer, the grant covers the whole customer, so all
    * profiles of profileType are fetched for the customer in customerPath. Otherwise the allowed
    * instances are expanded to items, and the parent id of each item is taken as a profile id.
    */
   protected static HashSet getPropfilesIdForResources(int userId, TopazOperation operation,
            FullyQualifiedResourceId customerPath,String resourceType, int profileType, boolean aggregateSelection) throws AuthorizationException {
        TopazSubject subject = TopazAuthorizationManagement
        .createTopazSubject(userId);
        FullyQualifiedResourceId[] allowedInstances = TasResourceItem.getAllowedInstances(subject,
            operation.getOperation(resourceType), customerPath, null);
        if ((allowedInstances.length == 1) &&
            (allowedInstances[0].getResourceId().getResourceType().equals(Customer.getName()))) {
            Integer customerId = new Integer(customerPath.getResourceId().getId().toString());
            return getProfeilsIdFromTMC(customerId.intValue(), profileType);
        }
        TasResourceItem[] items = getTrueTypes(allowedInstances, resourceType, aggregateSelection);
        return getProfilesIdsFromTasResourceItem(items);
    }


    /**
     * Returns the ids of the customer's profiles of profileType. It gives an empty set when the
     * response reports failure and null when any exception is thrown. The business process is
     * released in finally on every path.
     */
    private static HashSet getProfeilsIdFromTMC(int customerID, int profileType) {
        CustomersTBP customerTBP = null;
        HashSet<Integer> profilesIds = new HashSet<Integer>();
        try{
            customerTBP = CustomersFactory.create();
            TMCListResponse res = customerTBP.getProfiles(customerID, null,profileType);
            if (res.isFailure()) {
                String errMsg = "Error occurred while retrieving customer associated profiles for customer id="+customerID+"\n"+res.getDescription();
                logger.error(errMsg);
                return profilesIds;
            }

            ProfileTBO[] allProfiles = (ProfileTBO[]) res.getList().toArray(new ProfileTBO[0]);
            for(int i  =0 ;i<allProfiles.length;i++){
                // Each profile's id is boxed into the set, so a repeated id is kept once.
                profilesIds.add(new Integer(allProfiles[i].getID()));
            }
        }catch (Exception e){
            logger.error("Error while getting profiles from DB.", e);
            profilesIds = null;
        }finally{
            BizProcessUtils.removeEJBObject(customerTBP);
        }
        return profilesIds;
     }
     private static HashSet getProfilesIdsFromTasResourceItem(TasResourceItem [] items) {
         HashSet profileIds = new HashSet ();
         for (int i =0 ; i<items.length ;i++){
             TasResourceItem item = items[i];
             // The parent id must be a String holding a decimal number. For example, a parent id
             // of "42" adds 42, and items sharing a parent add it once.
             int profileId = Integer.parseInt((String)item.getParentPath().getResourceId().getId());
             profileIds.add(new Integer(profileId));
         }
         return profileIds;
     }
}
