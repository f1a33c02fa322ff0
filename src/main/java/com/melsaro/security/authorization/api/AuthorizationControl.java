package com.melsaro.security.authorization.api;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.SubjectWrapper;

/**
 * AuthorizationControl interface defines methods which determine whether a
 * caller has rights to perform an action on a resource
 */

public interface AuthorizationControl {
    /**
     * isSubjectAllowed method defines whether current subject is allowed to
     * perform actions on resource type
     * 
     * @param resourceTypeId
     *            contains resourceId with zero subtype
     * @param actions
     *            - actions to perform
     * @return true, if subject is allowed to perform action and false otherwise
     */
    public boolean isSubjectAllowed(FullyQualifiedResourceId resourceTypeId,
            Operation[] actions) throws UnknownResourceException,
            InappropriateActionException, AuthorizationException;

    /**
     * isSubjectAllowed method defines whether current subject is allowed to
     * perform actions on resource instance
     * 
     * @param resourceTypeId
     *            contains resourceId with zero subtype
     * @param resourceInstanceId
     *            id of the resource instance
     * @param actions
     *            - actions to perform
     * @return true, if subject is allowed to perform action and false otherwise
     */
    public boolean isSubjectAllowed(
            FullyQualifiedResourceId resourceTypeId,
            ResourceId resourceInstanceId, Operation[] actions)
            throws UnknownResourceException, InappropriateActionException,
            AuthorizationException;

    /**
     * getAllowedOperations method returns array of Operations describing current
     * subject's rights of resourceTypeId
     * 
     * @param resourceTypeId
     *            should contain zero sub type
     * @return array of subject's rights for access resource
     * @throws UnknownResourceException
     */
    public Operation[] getAllowedOperations(
            FullyQualifiedResourceId resourceTypeId)
            throws UnknownResourceException;

    /**
     * getAllowedOperations method returns array of Operations describing current
     * subject's rights of the resource instance
     * 
     * @param resourceTypeId
     *            should contain zero sub type
     * @param resourceInstanceId
     *            id of the resource instance
     * @return array of subject's rights for access resource
     * @throws UnknownResourceException
     */
    public Operation[] getAllowedOperations(
            FullyQualifiedResourceId resourceTypeId,
            ResourceId resourceInstanceId) throws UnknownResourceException;

    /**
     * getAllowedResourceInstancesForParent method returns array of
     * FullyQualifiedResourceIds for the requested operation and parent
     * resource. ParentResource should be in format
     * {Namespace:type:Actions:ParentInstanceType} It also should have ResourceId
     * of parent's instance set. If parent's instance is not set ResourceId of
     * parent type is sufficient
     * 
     * @param operation
     * @param resourceTypeIdOfParent
     * @return array of FullyQualifiedResourceIds
     * @throws AuthorizationException
     */
    public FullyQualifiedResourceId[] getAllowedResourceInstancesForParent(
            Operation operation,
            FullyQualifiedResourceId resourceTypeIdOfParent)
            throws AuthorizationException;

    /**
     * getAllowedResourceInstances method returns array of
     * FullyQualifiedResourceIds for the requested operation. It ONLY returns the
     * instances for which this operation is set. It does not return hierarchy
     * above this instance or full resourceTypes
     * 
     * @param operation
     * @return array of FullyQualifiedResourceIds
     * @throws AuthorizationException
     */
    public FullyQualifiedResourceId[] getAllowedResourceInstances(
            Operation operation) throws AuthorizationException;

    /**
     * getAllowedSubjects returns all subjects which are allowed perform
     * operation on resource
     * 
     * @param operation
     * @param resourceTypeId
     * @return array of allowed subjects
     * @throws AuthorizationException
     */
    public SubjectWrapper[] getAllowedSubjects(Operation operation,
            FullyQualifiedResourceId resourceTypeId)
            throws AuthorizationException;

}
