/*
 * Remote EJB view of the authorization engine's checks for the subject given to
 * EngineControllerHome.create when the bean was made. Its methods take no subject argument of
 * their own; they ask whether that subject may perform operations on a resource, which operations
 * it holds, which resource instances it may reach and whether it is in a group. getAllowedSubjects
 * instead lists subjects for one operation and resource. Being a remote interface, every method
 * can also fail with RemoteException.
 */
package com.melsaro.topaz.security.authorization.engine.ejbs.controller;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface EngineController extends EJBObject {

    public boolean isSubjectAllowed(FullyQualifiedResourceId resource, Operation[] operations)
        throws UnknownResourceException, InappropriateActionException,
            java.rmi.RemoteException;

    public boolean isSubjectAllowed(FullyQualifiedResourceId resource, ResourceId parent, Operation[] operations)
        throws UnknownResourceException, InappropriateActionException,
            java.rmi.RemoteException;

    public Operation[] getAllowedOperations(FullyQualifiedResourceId resource)
        throws UnknownResourceException, java.rmi.RemoteException;

    public Operation[] getAllowedOperations(FullyQualifiedResourceId resource, ResourceId parent)
        throws UnknownResourceException, java.rmi.RemoteException;

    public Operation[] getAllowedOperations(String resourceType)
        throws UnknownResourceException, java.rmi.RemoteException;

    public FullyQualifiedResourceId[] getAllowedResourceInstances(Operation[] operations)
        throws java.rmi.RemoteException, AuthorizationException;

    /**
     * Same query as getAllowedResourceInstances, restricted by a parent given as a fully qualified
     * id rather than the bare ResourceId used by the other parent overloads.
     */
    public FullyQualifiedResourceId[] getAllowedResourceInstancesForParent(Operation[] operations, FullyQualifiedResourceId parent)
        throws java.rmi.RemoteException, AuthorizationException;

    public SubjectWrapper[] getAllowedSubjects(Operation operation, FullyQualifiedResourceId resource)
        throws AuthorizationException, java.rmi.RemoteException;
    
    boolean isSubjectInGroup(String groupName)
    throws TopazEngineException, RemoteException;
}
