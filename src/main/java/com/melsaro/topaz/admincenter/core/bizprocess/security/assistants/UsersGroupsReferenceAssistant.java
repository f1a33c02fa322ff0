/*
 * Lists, for a customer resource, the user groups that belong to that customer, as TasResourceItem
 * entries typed "USERS_GROUP_REFERENCE". getResourceInstancesForSpecifiedParent accepts only
 * customer parents and parses the customer id.
 * getUIFullyQualifiedResourceIdsForTopazSubjectsGroupReferences then reads every subject group
 * from the platform configuration authorization context and keeps those whose namespace is that
 * id. Unlike UsersGroupAssistant, it leaves out groups in the ALL namespace. The resource type is
 * a static field set by the constructor, so all instances share it.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationContext;
import com.melsaro.topaz.security.authorization.api.AuthorizationContextFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubjectGroup;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.ArrayList;

import org.apache.log4j.Category;

public class UsersGroupsReferenceAssistant extends PlatformConfigurationAssistant {
    /**
     * Static and separate from the field of the same name in UsersGroupAssistant; the last write
     * from any instance wins.
     */
    private static String resourceType;
    /**
     * referenceClass is still null when this runs, since static fields initialize in text order,
     * so loadClass resolves it here once.
     */
    private static Category cat =  Log4jCategoryFactory.getInstance((((UsersGroupsReferenceAssistant.referenceClass == null) ?(UsersGroupsReferenceAssistant.referenceClass =  loadClass("com.melsaro.topaz.admincenter.core.bizprocess.security.assistants.UsersGroupsReferenceAssistant")) : UsersGroupsReferenceAssistant.referenceClass)));


    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String newType) {
        resourceType = newType;
    }


    /**
     * Every construction resets the shared type to USERS_GROUP_REFERENCE.
     */
    public UsersGroupsReferenceAssistant() {
        setResourceType("USERS_GROUP_REFERENCE");
    }

    /**
     * Any parent that is not a customer, such as an enterprise, gets an empty array rather than
     * null.
     */
    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException {
        UIFullyQualifiedResourceId[] groupsUIFullyQualifiedResourceIds = new UIFullyQualifiedResourceId[0];
        if (Customer.isCustomer(parentFullyQualifiedResourceId)) {
            // The customer id must be a String of decimal digits; "42" becomes 42, and a
            // non-numeric id throws NumberFormatException.
            int customerId = Integer.parseInt((String)parentFullyQualifiedResourceId.getResourceId().getId() );
            groupsUIFullyQualifiedResourceIds = getUIFullyQualifiedResourceIdsForTopazSubjectsGroupReferences(customerId);
            if (null != groupsUIFullyQualifiedResourceIds  &&
                 0 != groupsUIFullyQualifiedResourceIds.length) {
                return groupsUIFullyQualifiedResourceIds;
            } else {
                return new UIFullyQualifiedResourceId[0];
            }
        }   else {
            return new UIFullyQualifiedResourceId[0];
        }
    }

   private UIFullyQualifiedResourceId[] getUIFullyQualifiedResourceIdsForTopazSubjectsGroupReferences (int customerId)  {

        UIFullyQualifiedResourceId[] groupReferencesUIFullyQualifiedResourceId = new UIFullyQualifiedResourceId[0];
        PlatformConfigurationContext platformConfigurationContext = null;

        try {
            platformConfigurationContext = (PlatformConfigurationContext)AuthorizationContextFactory.getAuthorizationContext("PLATFORM_CONFIGURATION");
            TopazAuthorizationManagement mng = new TopazAuthorizationManagement(platformConfigurationContext);

            TopazSubjectGroup [] allTopazSubjectGroups = (TopazSubjectGroup[]) mng.getSubjectGroups();

            ArrayList listOfGroupsUnderTheGivenSubject  = new ArrayList(0);
            if (null == allTopazSubjectGroups ||
                0 == allTopazSubjectGroups.length)
                return groupReferencesUIFullyQualifiedResourceId;

            for (int j = 0; j < allTopazSubjectGroups.length; j++) {
                // Only a namespace equal to the customer id string matches, e.g. "42" for customer
                // 42; groups of other customers and of ALL are dropped.
                if(allTopazSubjectGroups[j].getNamespace().equalsIgnoreCase( Integer.toString(customerId).toString())) {
                    listOfGroupsUnderTheGivenSubject.add(allTopazSubjectGroups[j]);
                }
            }

            TopazSubjectGroup[] groupsUnderTheGivenSubject =
                (TopazSubjectGroup[])listOfGroupsUnderTheGivenSubject.toArray(new TopazSubjectGroup[0]);
            // Returns a fresh empty array when no group matched the customer.
            if (null == groupsUnderTheGivenSubject ||
                0 == groupsUnderTheGivenSubject.length)
                return new UIFullyQualifiedResourceId[0];

            groupReferencesUIFullyQualifiedResourceId = new UIFullyQualifiedResourceId[groupsUnderTheGivenSubject.length];
            for (int j = 0; j < groupsUnderTheGivenSubject.length; j++) {
                // The group name serves as the resource id, typed with the shared resourceType,
                // and is passed again as the item's third argument.
                groupReferencesUIFullyQualifiedResourceId[j] =
                    new TasResourceItem(
                    Customer.getCustomer(customerId),
                    new ResourceId(groupsUnderTheGivenSubject[j].getName(), resourceType),
                    groupsUnderTheGivenSubject[j].getName());
            }
            return groupReferencesUIFullyQualifiedResourceId;

        }  catch (TopazEngineException e) {
            // Logs at error level with the exception attached, then returns a fresh empty array,
            // so callers never see the engine failure.
            cat.error("UsersGroupReferenceAssistant: Failed to retrieve Topaz Subjects groups for customer"+customerId + "due to a thrown TopazEngineException ", e);
            return new UIFullyQualifiedResourceId[0];
        }
    }
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError so the failure aborts the logger's
     * static initialization.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage( ) );
        }
    }
    static Class referenceClass;
}
