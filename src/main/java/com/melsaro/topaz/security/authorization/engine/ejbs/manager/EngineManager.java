/*
 * Remote EJB interface for administering the authorization model that the controllers query:
 * subjects, resource types and instances, operations, roles, subject groups, authorization
 * contexts and permission grants. EngineFactory.getEngineManager creates it from a home that takes
 * no arguments, so unlike the controllers it is not bound to a subject; methods that act on a
 * subject take it as a parameter. Definition calls name an AuthorizationContext to say which
 * context they change or read, and most methods can fail with TopazEngineException besides
 * RemoteException.
 */
package com.melsaro.topaz.security.authorization.engine.ejbs.manager;

import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.authorization.vo.SubjectGroup;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubjectGroup;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;
import com.melsaro.topaz.util.TopazVersion;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBObject;

public interface EngineManager extends EJBObject {

    /**
     * Builds a TopazSubject from a numeric entity id and a SubjectType; the result is the type the
     * controller homes and the permission methods below take.
     */
    public TopazSubject createTopazSubject(long entityId, SubjectType subjectType) throws TopazEngineException, java.rmi.RemoteException;

    public void addResourceType(String resourceName, String displayName, AuthorizationContext resourceTree, boolean hier) throws TopazEngineException, java.rmi.RemoteException;

    public void addOperation(String operationName, OperationApplies appliesTo, String description, AuthorizationContext resourceTree) throws java.rmi.RemoteException, TopazEngineException;

    /**
     * Clears a role's operations by name alone, with no context argument, unlike addRole and
     * editRole.
     */
    public void removeRoleOperations(String roleName) throws TopazEngineException, java.rmi.RemoteException;

    public void addRole(String roleName, String[] operationNames, AuthorizationContext resourceTree, String[] customRoleName) throws java.rmi.RemoteException, TopazEngineException;

    /**
     * Declares no TopazEngineException, so only remote failures reach the caller.
     */
    public void dropCache() throws java.rmi.RemoteException;

    /**
     * Applies to each resource in the array with a set of operations; the next overload does the
     * same with a set of roles, and both take the Permissions value last.
     */
    public void applyPermissions(TopazSubject subject, FullyQualifiedResourceId[] resource, Operation[] operations, Permissions allow) throws java.rmi.RemoteException, TopazEngineException, InappropriateActionException;

    public void applyPermissions(TopazSubject subject, FullyQualifiedResourceId[] resource, Role[] role, Permissions allow) throws java.rmi.RemoteException, TopazEngineException, InappropriateActionException;

    public Role[] getRoles(AuthorizationContext authctx) throws java.rmi.RemoteException, TopazEngineException;

    public TopazSubjectGroup applySubjectGroup(SubjectGroup subjectGroup, AuthorizationContext authContext) throws java.rmi.RemoteException, TopazEngineException;

    public String[] getSubjectGroups(SubjectWrapper subjWrapper) throws java.rmi.RemoteException, TopazEngineException;

    public SubjectGroup[] getSubjectGroups(AuthorizationContext authContext) throws java.rmi.RemoteException, TopazEngineException;

    /**
     * Returns a String rather than an AuthorizationContext for the context just added.
     */
    public String addAuthorizationContext(String contextName) throws java.rmi.RemoteException, TopazEngineException;

    /**
     * Raw HashMap; its key and value types are not declared here.
     */
    public HashMap getAuthorizationContextMap() throws TopazEngineException, java.rmi.RemoteException;

    public ResourceTree getResourceTreeTypes(AuthorizationContext authContext) throws TopazEngineException, java.rmi.RemoteException;

    /**
     * Edits by difference: addedOperations and removedOperations carry only the changes, so
     * callers need not resend the role's full operation list.
     */
    public void editRole(String roleName, String[] addedOperations, String[] removedOperations, AuthorizationContext authContext) throws TopazEngineException, java.rmi.RemoteException;

    public String[] getResourceTypes(AuthorizationContext authContext) throws java.rmi.RemoteException, TopazEngineException;

    /**
     * Takes a single resource and no operation or role list, unlike applyPermissions.
     */
    public void setFullPermissions(TopazSubject subject, FullyQualifiedResourceId resourceId, Permissions
        allow) throws java.rmi.RemoteException, TopazEngineException;

    public void removeSubjectGroup(SubjectGroup subjectGroup) throws java.rmi.RemoteException, TopazEngineException;

    public void removeSubjectGroupPermissions(SubjectGroup subjectGroup) throws java.rmi.RemoteException, TopazEngineException;

    public void updateSubjectGroup(SubjectGroup subjectGroup, String newName, String newDesc) throws java.rmi.RemoteException, TopazEngineException;

    public void removeResourceType(String resourceTypeName) throws java.rmi.RemoteException, TopazEngineException;

    /**
     * Instances are addressed here by long ids; getAllChildrenInstancesOf and
     * getResourceInstanceIndex produce such ids from a FullyQualifiedResourceId.
     */
    public void removeResourceInstances(long[] instanceIds) throws java.rmi.RemoteException, TopazEngineException;

    public long[] getAllChildrenInstancesOf(FullyQualifiedResourceId qualifiedResourceId) throws java.rmi.RemoteException, TopazEngineException;

    public long getResourceInstanceIndex(FullyQualifiedResourceId resourceId) throws java.rmi.RemoteException, TopazEngineException;

    public void removeResourceInstancesPermissions(long[] instanceIds, TopazSubject subject, boolean removeAll) throws java.rmi.RemoteException, TopazEngineException;

    public SubjectWrapper[] getTopazSubjects() throws java.rmi.RemoteException, TopazEngineException;

    public void removeSubject(TopazSubject subject) throws java.rmi.RemoteException, TopazEngineException;

    public void removeSubjectFromGroups(TopazSubject subject, String ldapGroupName) throws java.rmi.RemoteException, TopazEngineException;

    /**
     * Neither this nor getTopazSubjectVersionByEntityId declares TopazEngineException.
     */
    public boolean isTMS() throws java.rmi.RemoteException;

    /**
     * Looks up by the same long entity id that createTopazSubject takes.
     */
    public TopazVersion getTopazSubjectVersionByEntityId(long entityId) throws java.rmi.RemoteException;
    
    /**
     * Clones(copies) permissions from one resource instance to another. Permissions for the source resource are
     * copied to the resource instance using provided mapping.
     */
    public void clonePermissions(FullyQualifiedResourceId sourceResource, Map mapping, Role role, FullyQualifiedResourceId targetResource) throws java.rmi.RemoteException, TopazEngineException;
}
