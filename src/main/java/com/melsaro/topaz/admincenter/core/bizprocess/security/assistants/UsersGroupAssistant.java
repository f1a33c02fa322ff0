/*
 * Lists the user groups that sit under an enterprise or customer resource in the platform
 * configuration authorization model, as items typed "USERS_GROUP". getGroupInstances chooses which
 * customers to cover. For an enterprise it asks the customers service for every customer id and
 * merges each customer's groups, and for a customer it uses that one id.
 * getGroupInstancesForCustomer then reads all subject groups from the authorization engine and
 * keeps those whose namespace is the customer id or "ALL". The static resourceType, set by the
 * constructor, is shared by all instances and stamped on every item built.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationContext;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.UsersGroupResourceItem;
import com.melsaro.topaz.security.authorization.api.AuthorizationContextFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubjectGroup;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.response.TMCMapResponse;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UsersGroupAssistant extends PlatformConfigurationAssistant {

    /**
     * Private and only ever set to an empty array by getInstances, so it stays empty for the life
     * of the class.
     */
    private static UsersGroupResourceItem[] instances = null;
    private static String resourceType;
    /**
     * Static fields initialize in text order and assistantClass has no initializer, so it is still
     * null here and loadClass resolves it once before the log is created.
     */
    private static Log _logger = LogFactory.getEasyLog((((UsersGroupAssistant.assistantClass == null) ?
            (UsersGroupAssistant.assistantClass = loadClass("com.melsaro.topaz.admincenter.core.bizprocess.security.assistants.UsersGroupAssistant")) :UsersGroupAssistant.assistantClass)));

    public String getResourceType() {
        return resourceType;
    }

    /**
     * Writes a static field, so the change is seen by every instance and by every item built
     * afterwards.
     */
    public void setResourceType(String newType) {
        resourceType = newType;
    }

    /**
     * Each construction resets the shared type to USERS_GROUP, undoing any earlier setResourceType
     * call.
     */
    public UsersGroupAssistant() {
        setResourceType("USERS_GROUP");
    }

    private UsersGroupResourceItem[] getInstances() {
        if (instances == null) {
            instances = new UsersGroupResourceItem[0];
        }
        return instances;
    }

    /**
     * Returns the shared empty array whatever the parent is.
     */
    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId
                                                                                       parentFullyQualifiedResourceId
                                                                                       ) throws UnknownResourceException {
        return getInstances();
    }

    public UIFullyQualifiedResourceId[] getGroupInstances(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException {
        Object[] groupItems = null;
        // Enterprise parent: gather groups across every customer the customers service reports.
        if (Enterprise.isEnterprise(parentFullyQualifiedResourceId)) {
            Set ids = null;
            CustomersTBP oCusts = null;
            ArrayList listOfUIFullyQualifiedResourceId = new ArrayList();

            // The RuntimeException thrown on a failed response is caught by the catch below, so
            // any failure here is only logged and leaves ids null, which leads to an empty result.
            try {
                oCusts = CustomersFactory.create();
                TMCMapResponse res = oCusts.getCustomers();
                if ( res.isFailure() )
                {
                    _logger.warn ( "UsersGroupAssistant:Error occurred while retrieving all customers" );
                    throw new RuntimeException("Error occurred while retrieving all customers");
                }
                Map map = res.getMap();
                ids = map.keySet();
            }
            catch (Exception e) {
                _logger.warn ( "UsersGroupAssistant: Failed to retrieve all customers ids." );
            }
            finally
            {
                // The service object is removed whether or not the lookup succeeded; a
                // RemoteException from removal is logged and swallowed.
                try
                {
                    if (null != oCusts) {
                        oCusts.remove();
                    }
                }
                catch (RemoteException e)
                {
                    _logger.warn("UsersGroupAssistant: Failed to Remove CustomersTBP." );
                }
            }
            if (null != ids && 0 != ids.size()) {
                Iterator iterator = ids.iterator();
                while (iterator.hasNext()) {
                    UIFullyQualifiedResourceId[] usersGroupUIFullyQualifiedResourceIds = new UIFullyQualifiedResourceId[0];
                    // Map keys are expected to be Integer customer ids; any other key type fails
                    // this cast.
                    int customerId =  ((Integer)iterator.next()).intValue();
                    usersGroupUIFullyQualifiedResourceIds = getGroupInstancesForCustomer(customerId);
                    // A group in the ALL namespace is returned for every customer, so it appears
                    // once per customer in the merged list.
                    if (null != usersGroupUIFullyQualifiedResourceIds &&
                        0 != usersGroupUIFullyQualifiedResourceIds.length) {
                        for (int i = 0; i < usersGroupUIFullyQualifiedResourceIds.length; i++) {
                            listOfUIFullyQualifiedResourceId.add(usersGroupUIFullyQualifiedResourceIds[i]);
                        }
                    }
                }
                groupItems = convertListToArray(listOfUIFullyQualifiedResourceId);
            }
        } else if (Customer.isCustomer(parentFullyQualifiedResourceId)) {
            // Customer parent: its resource id must be a String of decimal digits, e.g. "42" gives
            // customer 42; otherwise the cast fails or parseInt throws NumberFormatException.
            int customerId = Integer.parseInt((String)parentFullyQualifiedResourceId.getResourceId().getId() );
            groupItems = getGroupInstancesForCustomer(customerId);
        }
         // Also covers a parent that is neither enterprise nor customer, which leaves groupItems
         // null.
         if (null == groupItems || 0 == groupItems.length) {
            return new UIFullyQualifiedResourceId[0];
         }
        return (UIFullyQualifiedResourceId[])groupItems;
    }

    private UIFullyQualifiedResourceId[] getGroupInstancesForCustomer (int customerId) {

        // Starts as an empty array so an empty engine result or a caught engine error still
        // returns a non-null array.
        Object[] groupItems = new UIFullyQualifiedResourceId[0];
        PlatformConfigurationContext platformConfigurationContext = null;

        try
        {
            platformConfigurationContext = (PlatformConfigurationContext)AuthorizationContextFactory.getAuthorizationContext("PLATFORM_CONFIGURATION");
            TopazAuthorizationManagement mng = new TopazAuthorizationManagement(platformConfigurationContext);

            TopazSubjectGroup[] allTopazSubjectGroups = (TopazSubjectGroup[]) mng.getSubjectGroups();

            ArrayList listOfGroupsUnderTheGivenCustomer = new ArrayList();

            if (null == allTopazSubjectGroups ||
                 0 == allTopazSubjectGroups.length ) {
                return (UIFullyQualifiedResourceId[])groupItems;
            }

            for (int j = 0; j < allTopazSubjectGroups.length; j++) {
                 // Keeps a group whose namespace equals the decimal id exactly, e.g. "42" for
                 // customer 42, or is ALL in any letter case.
                 if(allTopazSubjectGroups[j].getNamespace().equals( Integer.toString(customerId)) 
                   ||  allTopazSubjectGroups[j].getNamespace().equalsIgnoreCase("ALL"))
                    listOfGroupsUnderTheGivenCustomer.add(allTopazSubjectGroups[j]);
            }
            TopazSubjectGroup[] groupsUnderTheGivenCustomer = (TopazSubjectGroup[])
                listOfGroupsUnderTheGivenCustomer.toArray(new TopazSubjectGroup[listOfGroupsUnderTheGivenCustomer.size()]);
            // Each item is parented by the customer and uses the group name as the resource id,
            // typed with the shared resourceType, and again as the third argument.
            groupItems = new UsersGroupResourceItem[groupsUnderTheGivenCustomer.length];
            for (int j = 0; j < groupsUnderTheGivenCustomer.length; j++) {

                groupItems[j] =
                        new UsersGroupResourceItem(
                                Customer.getCustomer(customerId),
                                new ResourceId(groupsUnderTheGivenCustomer[j].getName(),resourceType),
                                groupsUnderTheGivenCustomer[j].getName());

            }
        }
        catch (TopazEngineException e)
        {
            // The exception is logged and swallowed; the method then returns groupItems as it
            // stands.
            _logger.warn("UsersGroupAssistant: Failed to retrieve Topaz Subjects groups for customer"+customerId );
        }
        return (UIFullyQualifiedResourceId[])groupItems;
   }

   /**
    * Turns a missing class into NoClassDefFoundError, an Error, so the logger's static
    * initialization fails instead of going on.
    */
   static Class loadClass(String className) {
       try {
           return Class.forName( className );
       } catch ( ClassNotFoundException e ) {
           throw new NoClassDefFoundError( e.getMessage( ) );
       }
   }
   /**
    * Caches the Class for the logger initializer; it is null until that first use.
    */
   static Class assistantClass;
}
