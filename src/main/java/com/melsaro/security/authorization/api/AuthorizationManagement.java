package com.melsaro.security.authorization.api;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.authorization.vo.SubjectGroup;
import com.melsaro.security.authorization.vo.SubjectWrapper;

import java.util.Map;

/**
 * AuthorizationManagement interface defines methods for management of external
 * resources to access them later from {@link AuthorizationControl}
 */

public interface AuthorizationManagement {
    /**
     * applyPermissions method sets permissions for subject
     * 
     * @param subject
     *            the subject
     * @param permission
     *            - permission to apply
     * @throws AuthorizationException
     */
    public void applyPermissions(SubjectWrapper subject,
            FullyQualifiedResourceId resourceTypeId, Operation[] operations,
            Permissions permission) throws AuthorizationException;

    /**
     * applyPermissions method sets permissions for subject
     * If the subject group does not exist it will be created.
     * 
     * @param subject
     *            the subject
     * @param permission
     *            - permission to apply
     * @throws AuthorizationException
     */
    public void applyPermissions(SubjectWrapper subject,
            FullyQualifiedResourceId resourceTypeId, Operation[] operations,
            Permissions permission, String groups) throws AuthorizationException;

    /**
     * applyPermissions method sets permissions for subject
     * 
     * @param subject
     *            the subject
     * @param permission
     *            - permission to apply
     * @throws AuthorizationException
     */
    public void applyPermissions(SubjectWrapper subject,
            FullyQualifiedResourceId resourceTypeId, Role role,
            Permissions permission) throws AuthorizationException;

    /**
     * applyPermissions method sets permissions for subject
     * 
     * @param subject
     *            the subject
     * @param roles
     *            - array of roles
     * @throws AuthorizationException
     */
    public void applyPermissions(SubjectWrapper subject,
            FullyQualifiedResourceId resourceTypeId, Role[] roles,
            Permissions permissions) throws AuthorizationException;

    /**
     * applyPermissions method sets permissions for subjects
     * 
     * @param subjects
     *            array of subjects
     * @param permissions
     *            - permission to apply
     * @throws AuthorizationException
     */
    public void applyPermissions(SubjectWrapper[] subjects,
            FullyQualifiedResourceId resourceTypeId, Operation[] operations,
            Permissions permissions) throws AuthorizationException;

    /**
     * applyPermissions method sets permissions for subjects
     * 
     * @param subjects
     *            array of subjects
     * @param permissions
     *            - permission to apply
     * @throws AuthorizationException
     */
    public void applyPermissions(SubjectWrapper[] subjects,
            FullyQualifiedResourceId resourceTypeId, Role role,
            Permissions permissions) throws AuthorizationException;

    /**
     * applyPermissions method sets permissions for subjects
     * 
     * @param subjects
     *            array of subjects
     * @param permissions
     *            - permission to apply
     * @throws AuthorizationException
     */
    public void applyPermissions(SubjectWrapper[] subjects,
            FullyQualifiedResourceId resourceTypeId, Role[] roles,
            Permissions permissions) throws AuthorizationException;

    /**
     * getSupportedTypeOperations method returns operations supported for the
     * resource type
     * 
     * @param resId
     *            resource type
     * @return array of operations
     * @throws AuthorizationException
     */
    public Operation[] getSupportedTypeOperations(String resId)
            throws AuthorizationException;

    /**
     * getResourceTypes method returns array if resource types defined for
     * application context
     * 
     * @return array of Strings resourceIds
     */
    public String[] getResourceTypes();

    /**
     * getSupportedInstanceOperations method returns operations supported for
     * instances of the resource type
     * 
     * @param resourceType
     *            resource type
     * @return array of operations
     * @throws AuthorizationException
     */
    public Operation[] getSupportedInstanceOperations(String resourceType)
            throws AuthorizationException;

    /**
     * getSubjectGroups method returns array of the subject groups for the
     * subject
     * 
     * @param subject
     * @return array of the subject groups the string
     * @throws AuthorizationException
     */
    public String[] getSubjectGroups(SubjectWrapper subject)
            throws AuthorizationException;

    /**
     * getSubjectGroups method returns array of subject groups
     * 
     * @return array of the subject groups the string
     * @throws AuthorizationException
     */
    public SubjectGroup[] getSubjectGroups() throws AuthorizationException;

    /**
     * getRoles method returns array of roles
     * 
     * @return array of roles
     * @throws AuthorizationException
     */
    public Role[] getRoles() throws AuthorizationException;

    /**
     * removeSubject method removes subject from the security system
     * 
     * @param subject
     *            to be removed
     * @throws AuthorizationException
     */
    public void removeSubject(SubjectWrapper subject)
            throws AuthorizationException;

    /**
     * removeSubjectGroup method removes subject group from the security system
     * 
     * @param subjectGroup
     *            to be removed
     * @throws AuthorizationException
     */
    public void removeSubjectGroup(SubjectGroup subjectGroup)
            throws AuthorizationException;

    /**
     * removeResourceInstance method removes resource from the security system
     * @param res to be removed
     * @throws AuthorizationException
     */
    public void removeResourceInstance(FullyQualifiedResourceId res)
            throws AuthorizationException;

    /**
     * removeResourceType method removes resource freom the security system
     * @param resType to be removed
     * @throws AuthorizationException
     */
    public void removeResourceType(String resType)
            throws AuthorizationException;

    /**
     * addResourceType method adds a new resource type and makes in not visible
     * 
     * @param resourceTypeId
     *            i.e. Namespace:MyResource:
     * @param resourceTypeName -
     *          internal name of resourc type
     * @throws AuthorizationException
     */
    public void addResourceType(String resourceTypeId, String resourceTypeName)
            throws AuthorizationException;

    /**
     * addResourceType method adds a new resource type
     * 
     * @param resourceTypeId
     *            i.e. Namespace:MyResource:Edit:Thing/Cell
     * @param resourceTypeName -
     *          internal name of resourc type
     * @param visible - shows should this resource type is visible
     *          in UI or not
     * @throws AuthorizationException
     */
    public void addResourceType(String resourceTypeId,
            String resourceTypeName, boolean visible)
            throws AuthorizationException;

    /**
     * addOperation method adds the new Operation to the supported operation.
     * 
     * @param operation
     *            - new operation to add
     * @param appliesTo
     *            - specifies is it applies to type or instance
     * @param operationName - descriptive name of operation. Should be
     * used as key for internationalization. If null operation will be returned instead
     * @throws AuthorizationException
     */
    public void addOperation(String operation, OperationApplies appliesTo, String operationName)
            throws AuthorizationException;

    /**
     *addRole method add new roles and internalize names. It also creates
     *new subject groups with same internalizedNames.
     *If any of the SubjectGroups does not exist it will be added as well.
     */
    public void addRole(String roleName, String[] resourceTypes,
            String[] operations)
            throws AuthorizationException;

    /**
     * applySubjectGroup method puts the subjectGroup in the security system or
     * updates the one aready exist.
     * The subjectGroup param is just a desription of what to persist.
     * The returned SubjectGroup containes the full description of what was persisted.
     * @param subjectGroup
     * @throws AuthorizationException
     */
    public SubjectGroup applySubjectGroup(SubjectGroup subjectGroup)
            throws AuthorizationException;

    /**
     * clonePermissions method clones the permission from the Object with
     * sourceId to the object with target id. cloning is first slashed level
     * deep.
     * 
     * @param sourceId
     * @param targetId
     * @throws AuthorizationException
     */
    public void clonePermissions(FullyQualifiedResourceId sourceId,
            FullyQualifiedResourceId targetId) throws AuthorizationException;

    /**
     * clonePermissions method clones the permissions from the Object with
     * sourceId to the object with target id. cloning is first slashed level
     * deep.
     * The mapings map containes which subject were mapped to subjects from the 
     * target clone if any.
     * @param sourceId
     * @param mappings - the subjectWrapper to subjectWrapper mappings that used 
     * during cloning. If during cloning the permissions of a subject that is not
     * in the target group is found this subejct will be mapped to
     * somebody from this group .
     * @param targetId
     * @throws AuthorizationException
     */
    public void clonePermissions(FullyQualifiedResourceId sourceId, Map mappings,
            FullyQualifiedResourceId targetId) throws AuthorizationException;

}
