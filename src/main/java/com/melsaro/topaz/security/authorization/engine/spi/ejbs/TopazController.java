/*
 * Remote interface of a controller bean for authorization checks. It asks whether the subject may
 * perform operations on a resource or holds a role there. It lists all or allowed operations,
 * allowed resource instances and allowed subjects. It also drops cached data and validates. Every
 * method may raise RemoteException, alongside the authorization exceptions each one declares.
 */
package com.melsaro.topaz.security.authorization.engine.spi.ejbs;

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

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface TopazController extends EJBObject
{
	/**
	 * The two isSubjectAllowed overloads differ only in this extra resource type argument, and
	 * both declare the same exceptions.
	 */
	public boolean isSubjectAllowed(FullyQualifiedResourceId resourceId, ResourceId resourceType, Operation operations[])
            throws UnknownResourceException, InappropriateActionException, TopazEngineException, RemoteException;
	public boolean isSubjectAllowed(FullyQualifiedResourceId resource, Operation operations[])
	        throws UnknownResourceException, InappropriateActionException, TopazEngineException, RemoteException;
	public Operation[] getAllOperations(FullyQualifiedResourceId resourceId)
	        throws UnknownResourceException, RemoteException;
	public Operation[] getAllowedOperations(FullyQualifiedResourceId resourceId)
            throws UnknownResourceException, RemoteException;
	/**
	 * Takes a parent resource id in addition to the operation, unlike getAllowedResourceInstances
	 * below.
	 */
	public FullyQualifiedResourceId[] getAllowedResourceInstancesForParent(Operation operation, FullyQualifiedResourceId parentResourceId)
            throws AuthorizationException, RemoteException;
	public FullyQualifiedResourceId[] getAllowedResourceInstances(Operation operation)
            throws AuthorizationException, RemoteException;
	public SubjectWrapper[] getAllowedSubjects(Operation operation, FullyQualifiedResourceId resourceId)
            throws AuthorizationException, RemoteException;
	/**
	 * The only method declaring AuthorizationItemNotExist.
	 */
	public boolean isSubjectInRole(Role role, FullyQualifiedResourceId resourceId)
            throws RemoteException, TopazEngineException, AuthorizationItemNotExist;

	/**
	 * One overload takes a subnode and the other takes no argument.
	 */
	public void dropCache(FullyQualifiedResourceId subnode) throws RemoteException;

	public void dropCache() throws RemoteException;

	public void validate() throws RemoteException;
}
