/*
 * Answers authorization questions for the subject held in the field. Each method takes its own
 * management-database connection from PermissionsRDBMS and commits and releases it in a finally
 * block. Checks on one resource read the subject's permission rows along the resource path and
 * decide in memory with PermissionsRDBMS.isGranted, where the nearest path level holding matching
 * rows decides and a deny there wins. The listing methods read granted rows per action and turn
 * table indexes back into operations, resources or subjects. SQL failures become EJBException or
 * TopazEngineException, depending on the method.
 */
package com.melsaro.topaz.security.authorization.engine.ejbs.controller;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;

/**
 * The authorization engine's answers for one subject (see PermissionsRDBMS for how permissions
 * are kept and decided): the members of EngineController and LocalEngineController.
 */
public class EngineControllerImpl {

    /** The subject every check runs for. */
    protected TopazSubject subject;

    /**
     * Leaves subject null. It must be set before any check, as EngineControllerBean.ejbCreate
     * does.
     */
    public EngineControllerImpl() {
    }

    public EngineControllerImpl(TopazSubject subject) {
        this.subject = subject;
    }

    /**
     * Every operation must be granted, and an empty array gives true. For example, rows {level 2,
     * action 7, grant} and {level 1, action 7, deny} give true for action 7, because the level 2
     * row is nearer and the level 1 row is skipped.
     */
    public boolean isSubjectAllowed(FullyQualifiedResourceId resource, Operation[] operations) throws UnknownResourceException {
        List rows = getPathPermissions(resource);
        for (int i = 0; i < operations.length; i++) {
            if (!PermissionsRDBMS.isGranted(rows, 1, PermissionsRDBMS.getActionIndex(operations[i]))) {
                return false;
            }
        }
        return true;
    }

    /** The check on the resource parent's child with the given id. */
    public boolean isSubjectAllowed(FullyQualifiedResourceId parent, ResourceId resource, Operation[] operations)
            throws UnknownResourceException {
        return isSubjectAllowed(new FullyQualifiedResourceId(parent, resource), operations);
    }

    /** The operations (of any resource type) the subject may perform on the resource. */
    public Operation[] getAllowedOperations(FullyQualifiedResourceId resource) throws UnknownResourceException {
        List rows = getPathPermissions(resource);
        Set actions = new LinkedHashSet();
        for (Iterator i = rows.iterator(); i.hasNext();) {
            // Column 1 of a row is the action. The LinkedHashSet drops repeated actions and keeps
            // the order in which they were first seen.
            long action = ((long[]) i.next())[1];
            if (PermissionsRDBMS.isGranted(rows, 1, action)) {
                actions.add(new Long(action));
            }
        }
        Connection conn = null;
        try {
            conn = PermissionsRDBMS.getConnection();
            List operations = new ArrayList();
            for (Iterator i = actions.iterator(); i.hasNext();) {
                Operation operation = PermissionsRDBMS.getOperation(conn, ((Long) i.next()).longValue());
                // Actions with no ACTIONS_TYPE_CONF row are left out.
                if (operation != null) {
                    operations.add(operation);
                }
            }
            return (Operation[]) operations.toArray(new Operation[operations.size()]);
        } catch (SQLException e) {
            throw new EJBException("Could not read the allowed operations", e);
        } finally {
            PermissionsRDBMS.release(conn);
        }
    }

    public Operation[] getAllowedOperations(FullyQualifiedResourceId parent, ResourceId resource) throws UnknownResourceException {
        return getAllowedOperations(new FullyQualifiedResourceId(parent, resource));
    }

    /** The operations of the resource type that the subject is granted on some resource. */
    public Operation[] getAllowedOperations(String resourceType) throws UnknownResourceException {
        Operation[] all = MetaDataCache.getAllOperations(resourceType);
        List allowed = new ArrayList();
        Connection conn = null;
        try {
            conn = PermissionsRDBMS.getConnection();
            for (int i = 0; i < all.length; i++) {
                // One query per operation. An operation counts as allowed when any grant row
                // exists for the subject or its groups on any resource; deny rows are not read
                // here.
                if (!PermissionsRDBMS.getGrantedResources(conn, subject, PermissionsRDBMS.getActionIndex(all[i])).isEmpty()) {
                    allowed.add(all[i]);
                }
            }
            return (Operation[]) allowed.toArray(new Operation[allowed.size()]);
        } catch (SQLException e) {
            throw new EJBException("Could not read the allowed operations of " + resourceType, e);
        } finally {
            PermissionsRDBMS.release(conn);
        }
    }

    /** Every operation defined for the resource's type. */
    public Operation[] getAllOperations(FullyQualifiedResourceId resource) throws UnknownResourceException {
        return MetaDataCache.getAllOperations(resource.getResourceId().getResourceType());
    }

    /** The resources on which the subject is granted all the operations. */
    public FullyQualifiedResourceId[] getAllowedResourceInstances(Operation[] operations) throws AuthorizationException {
        Connection conn = null;
        try {
            conn = PermissionsRDBMS.getConnection();
            List resources = null;
            for (int i = 0; i < operations.length; i++) {
                List granted = PermissionsRDBMS.getGrantedResources(conn, subject, PermissionsRDBMS.getActionIndex(operations[i]));
                // The first operation's list is the base, and each later list narrows it. For
                // example, {5, 8, 9} and {8, 9, 12} leave {8, 9}; Long equality makes retainAll
                // compare the values.
                if (resources == null) {
                    resources = granted;
                } else {
                    resources.retainAll(granted);
                }
            }
            List ret = new ArrayList();
            // With no operations, resources stays null and the result is empty.
            for (Iterator i = resources == null ? new ArrayList().iterator() : resources.iterator(); i.hasNext();) {
                // Rebuilds the full path by following parent rows. Rows that are gone by now are
                // skipped.
                FullyQualifiedResourceId resource = PermissionsRDBMS.getResource(conn, ((Long) i.next()).longValue());
                if (resource != null) {
                    ret.add(resource);
                }
            }
            return (FullyQualifiedResourceId[]) ret.toArray(new FullyQualifiedResourceId[ret.size()]);
        } catch (SQLException e) {
            throw new TopazEngineException("Could not read the allowed resources", e);
        } finally {
            PermissionsRDBMS.release(conn);
        }
    }

    /** The allowed resources that are under the parent, or above it. */
    public FullyQualifiedResourceId[] getAllowedResourceInstancesForParent(Operation[] operations, FullyQualifiedResourceId parent)
            throws AuthorizationException {
        FullyQualifiedResourceId[] all = getAllowedResourceInstances(operations);
        List ret = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            // Keeps resources on the parent's own branch: those below it and its ancestors.
            if (parent.isParentOf(all[i]) || all[i].isParentOf(parent)) {
                ret.add(all[i]);
            }
        }
        return (FullyQualifiedResourceId[]) ret.toArray(new FullyQualifiedResourceId[ret.size()]);
    }

    /** The subjects granted the operation on the resource itself (a group counts as its members). */
    public SubjectWrapper[] getAllowedSubjects(Operation operation, FullyQualifiedResourceId resource) throws AuthorizationException {
        Connection conn = null;
        try {
            conn = PermissionsRDBMS.getConnection();
            long[] path = PermissionsRDBMS.getPathIndexes(conn, resource, false);
            // The last entry is the resource itself. It is 0 when its row, or any ancestor's row,
            // is missing, because getPathIndexes stops finding rows after the first missing level.
            // Then no permission row can point at it.
            long index = path[path.length - 1];
            if (index == 0) {
                return new TopazSubject[0];
            }
            // Only grant rows on the resource itself count; ancestor levels and deny rows are not
            // weighed.
            Object[] params = {new Long(PermissionsRDBMS.getActionIndex(operation)), new Long(index)};
            String granted = "FROM PERMISSIONS_AUTH WHERE PRM_ACTION_ID = ? AND PRM_RESOURCE_TYPE_ID = ? AND PRM_PERMISSION_FLAG = 0";
            // Principal flag 0 selects direct subject rows, and 2 selects group rows, whose
            // members are found through SUBJECTS_TO_GROUPS_AUTH. The granted subquery appears
            // twice, so its parameters are bound as action, resource, action, resource.
            return PermissionsRDBMS.getSubjects(conn, "WHERE SBJ_SUBJECT_ID IN (SELECT PRM_USER_USERSGROUP_ID " + granted
                    + " AND PRM_USER_USERSGROUP_FLAG = 0) OR SBJ_SUBJECT_ID IN (SELECT STG_SUBJECT_ID FROM SUBJECTS_TO_GROUPS_AUTH "
                    + "WHERE STG_GROUP_ID IN (SELECT PRM_USER_USERSGROUP_ID " + granted + " AND PRM_USER_USERSGROUP_FLAG = 2))",
                    new Object[] {params[0], params[1], params[0], params[1]});
        } catch (SQLException e) {
            throw new TopazEngineException("Could not read the allowed subjects", e);
        } finally {
            PermissionsRDBMS.release(conn);
        }
    }

    public boolean isSubjectInGroup(String groupName) throws TopazEngineException {
        Connection conn = null;
        try {
            conn = PermissionsRDBMS.getConnection();
            // Gives 0 for a subject without a SUBJECTS_AUTH row, which then matches no membership
            // and gives false.
            long subjectIndex = PermissionsRDBMS.getSubjectIndex(conn, subject);
            // Matches the group by name only, with any namespace or group type.
            return !PermissionsRDBMS.selectLongs(conn, "SELECT STG_GROUP_ID FROM SUBJECTS_TO_GROUPS_AUTH, GROUPS_AUTH "
                    + "WHERE STG_GROUP_ID = GRP_GROUP_ID AND STG_SUBJECT_ID = ? AND GRP_GROUP_NAME = ?",
                    new Object[] {new Long(subjectIndex), groupName}).isEmpty();
        } catch (SQLException e) {
            throw new TopazEngineException("Could not read the groups of " + subject, e);
        } finally {
            PermissionsRDBMS.release(conn);
        }
    }

    /** Whether the role is granted to the subject on the resource or above it. */
    public boolean isSubjectInRole(Role role, FullyQualifiedResourceId resource) throws TopazEngineException, AuthorizationItemNotExist {
        Connection conn = null;
        try {
            conn = PermissionsRDBMS.getConnection();
            // Throws AuthorizationItemNotExist for a null role or an unknown role name.
            long roleIndex = PermissionsRDBMS.getRoleIndex(conn, role);
            List rows = PermissionsRDBMS.getPathPermissions(conn, subject, PermissionsRDBMS.getPathIndexes(conn, resource, false));
            // Column 2 is the role. A role grant stores one row per operation, each carrying the
            // role id, so the nearest level with any row of the role decides, and any deny row of
            // the role there gives false.
            return PermissionsRDBMS.isGranted(rows, 2, roleIndex);
        } catch (SQLException e) {
            throw new TopazEngineException("Could not read the roles of " + subject, e);
        } finally {
            PermissionsRDBMS.release(conn);
        }
    }

    /**
     * Shared by the single-resource checks. The connection is released before any decision, which
     * is then made in memory from the returned rows.
     */
    private List getPathPermissions(FullyQualifiedResourceId resource) throws UnknownResourceException {
        Connection conn = null;
        try {
            conn = PermissionsRDBMS.getConnection();
            return PermissionsRDBMS.getPathPermissions(conn, subject, PermissionsRDBMS.getPathIndexes(conn, resource, false));
        } catch (SQLException e) {
            throw new EJBException("Could not read the permissions on " + resource.getUniqueStringId(), e);
        } finally {
            PermissionsRDBMS.release(conn);
        }
    }
}
