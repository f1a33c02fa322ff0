/*
 * Local EJB view of the same subject-bound authorization checks as EngineController, for callers
 * in the same container; EngineFactory obtains it through LocalEngineControllerHome. Its methods
 * drop RemoteException, and it adds getAllOperations and isSubjectInRole, which the remote view
 * lacks.
 */
package com.melsaro.topaz.security.authorization.engine.ejbs.controller;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;

import javax.ejb.EJBLocalObject;

public interface LocalEngineController extends EJBLocalObject
{
    public boolean isSubjectAllowed(FullyQualifiedResourceId resource, Operation[] operations) throws UnknownResourceException, InappropriateActionException;

    /**
     * The three-argument overload adds the parent ResourceId of the resource, matching the remote
     * view's overload.
     */
    public boolean isSubjectAllowed(FullyQualifiedResourceId resource, ResourceId parent, Operation[] operations) throws UnknownResourceException, InappropriateActionException;

    public Operation[] getAllowedOperations(FullyQualifiedResourceId resource) throws UnknownResourceException;

    public Operation[] getAllowedOperations(FullyQualifiedResourceId resource, ResourceId parent) throws UnknownResourceException;

    public Operation[] getAllowedOperations(String resourceType) throws UnknownResourceException;

    /**
     * Takes the same resource argument as getAllowedOperations but has no counterpart in
     * EngineController, so only local callers can reach it.
     */
    public Operation[] getAllOperations(FullyQualifiedResourceId resource) throws UnknownResourceException;

    public FullyQualifiedResourceId[] getAllowedResourceInstancesForParent(Operation[] operations, FullyQualifiedResourceId parent) throws AuthorizationException;

    public FullyQualifiedResourceId[] getAllowedResourceInstances(Operation[] operations) throws AuthorizationException;

    /**
     * Unlike the other queries, this one returns SubjectWrapper entries for an operation and
     * resource rather than answering about the bound subject.
     */
    public SubjectWrapper[] getAllowedSubjects(Operation operation, FullyQualifiedResourceId resource) throws AuthorizationException;
    
    /**
     * Checks whether the current subject is a member of the specified group.
     * 
     * @param groupName
     * @return boolean
     * @throws TopazEngineException
     */
    boolean isSubjectInGroup(String groupName) throws TopazEngineException;
    
    /**
     * checks if the subject is in specific role on the specified resource.
     *
     * @param role
     * @param resource
     * @throws TopazEngineException
     * @throws AuthorizationItemNotExist
     */
    boolean isSubjectInRole(Role role, FullyQualifiedResourceId resource) throws TopazEngineException, AuthorizationItemNotExist;
    
}
