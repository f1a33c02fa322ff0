/*
 * Administers the authorization store. Resource types, operations, roles and contexts are changed
 * through a MetadataEngineRDBMS obtained for each call, while subjects, groups, resource instances
 * and permission rows are written with SQL over a connection from PermissionsRDBMS. Each public
 * method packs its work into an anonymous Work or MetadataWork and hands it to run or runMetadata.
 * Those two own the connection: they roll back on failure, always release it, and wrap SQL and
 * authorization errors in TopazEngineException. Every permission row this class inserts goes
 * through setPermission, which deletes the matching row first, so a repeated grant replaces the
 * old row instead of adding one. The class holds no fields beyond SQL constants, so calls share
 * only the database and the MetaDataCache, which changes to roles, types or contexts drop
 * afterwards.
 */
package com.melsaro.topaz.security.authorization.engine.ejbs.manager;

import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.enums.GroupTypes;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.authorization.vo.SubjectGroup;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.businesslogic.manager.EngineManagerDAOFactory;
import com.melsaro.topaz.security.authorization.engine.ejbs.controller.PermissionsRDBMS;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemAlreadyExist;
import com.melsaro.topaz.security.authorization.engine.support.DbConstants;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineUtils;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubjectGroup;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.configuration.MetadataEngineRDBMS;
import com.melsaro.topaz.security.authorization.engine.support.configuration.MetadataEngineRDBMSFactory;
import com.melsaro.topaz.security.authorization.engine.support.configuration.TasContext;
import com.melsaro.topaz.security.authorization.engine.support.enums.GroupStatus;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;
import com.melsaro.topaz.security.authorization.engine.support.enums.TasTable;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.TopazVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

/**
 * Administration of the authorization model: the resource types, operations, roles and contexts
 * through the metadata engine (MetadataEngineRDBMS), and the subjects, subject groups, resources
 * and permissions over the TAS tables (see PermissionsRDBMS). The members of EngineManager.
 */
public class EngineManagerImpl {

    /**
     * Ten placeholders, bound by setPermission in this order: action, resource flag, resource
     * index, resource group, role, principal type, principal index, permission flag, metadata
     * version and TAS version number. PRM_ROLE_RES_ID is always written as 0.
     */
    private static final String INSERT_PERMISSION = "INSERT INTO PERMISSIONS_AUTH (PRM_ACTION_ID, PRM_RESOURCE_TYPE_ID_FLAG, "
            + "PRM_RESOURCE_TYPE_ID, PRM_RESOURCE_GRP_ID, PRM_ROLE_ID, PRM_USER_USERSGROUP_FLAG, PRM_USER_USERSGROUP_ID, "
            + "PRM_PERMISSION_FLAG, PRM_TAS_VERSION, PRM_TAS_VER_NUM, PRM_ROLE_RES_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)";
    /**
     * Matches one principal's row for a single action and role on a single resource. setPermission
     * runs it before INSERT_PERMISSION so the insert takes that row's place.
     */
    private static final String DELETE_PERMISSION = "DELETE FROM PERMISSIONS_AUTH WHERE PRM_RESOURCE_TYPE_ID = ? "
            + "AND PRM_ACTION_ID = ? AND PRM_ROLE_ID = ? AND PRM_USER_USERSGROUP_FLAG = ? AND PRM_USER_USERSGROUP_ID = ?";

    /** Work on the metadata engine, committed when it returns. */
    private interface MetadataWork {
        /**
         * Whatever this returns is passed back by runMetadata unchanged; null for pure updates.
         */
        Object run(MetadataEngineRDBMS engine) throws TopazEngineException;
    }

    /** Work on a connection of the management database, committed when it returns. */
    private interface Work {
        /**
         * The return value goes back through run. An SQLException or AuthorizationException thrown
         * here makes run roll back and rethrow it as TopazEngineException.
         */
        Object run(Connection conn) throws SQLException, AuthorizationException;
    }

    /**
     * Reuses the subject's SUBJECTS_AUTH row if there is one, otherwise inserts it. The returned
     * subject carries that row's index, so later calls can skip the lookup in getPrincipal.
     */
    public TopazSubject createTopazSubject(final long entityId, final SubjectType subjectType) throws TopazEngineException {
        return (TopazSubject) run(new Work() {
            public Object run(Connection conn) throws SQLException {
                return new TopazSubject(entityId, subjectType, getSubjectIndex(conn, entityId, subjectType));
            }
        });
    }

    /**
     * Runs with change set to true, so runMetadata drops the metadata cache once the engine has
     * committed or failed.
     */
    public void addResourceType(final String resourceName, final String parent, final AuthorizationContext ctx,
                                final boolean lastNodeInBranch) throws TopazEngineException {
        runMetadata(new MetadataWork() {
            public Object run(MetadataEngineRDBMS engine) throws TopazEngineException {
                engine.addResourceType(resourceName, parent, ctx, lastNodeInBranch);
                return null;
            }
        }, true);
    }

    /**
     * Only the operation name, its scope and its resource type reach the engine.
     */
    public void addOperation(final String operationName, final OperationApplies appliesTo, final String resourceName,
                             AuthorizationContext ctx) throws TopazEngineException {
        runMetadata(new MetadataWork() {
            public Object run(MetadataEngineRDBMS engine) throws TopazEngineException {
                engine.addOperation(operationName, appliesTo, resourceName);
                return null;
            }
        }, true);
    }

    /**
     * Finds the role by name in the "ALL" namespace and deletes its operation links in ROLES_AUTH.
     * The GROUPS_AUTH row itself stays.
     */
    public void removeRoleOperations(final String roleName) throws TopazEngineException {
        run(new Work() {
            public Object run(Connection conn) throws SQLException, AuthorizationException {
                long role = PermissionsRDBMS.findGroup(conn, roleName, "ALL", GroupTypes.ROLE);
                return new Integer(PermissionsRDBMS.update(conn, "DELETE FROM ROLES_AUTH WHERE RLA_GROUP_ID = ?",
                        new Object[] {new Long(role)}));
            }
        });
        // Reached only when run returned normally, because run rethrows failures. The cache is
        // dropped so it no longer holds the removed links.
        dropCache();
    }

    /**
     * Each operation name is paired with resource names by the metadata engine. A role that
     * already exists surfaces here as AuthorizationItemAlreadyExist, which editRole absorbs.
     */
    public void addRole(final String roleName, final String[] operationNames, final AuthorizationContext ctx,
                        final String[] resourceNames) throws TopazEngineException {
        runMetadata(new MetadataWork() {
            public Object run(MetadataEngineRDBMS engine) throws TopazEngineException {
                engine.addRole(roleName, operationNames, ctx, resourceNames);
                return null;
            }
        }, true);
    }

    /**
     * Clears the static metadata cache. It is shared by every caller in the JVM, not only by this
     * bean.
     */
    public void dropCache() {
        MetaDataCache.dropMetaDataCache();
    }

    /** Grants or denies each operation on each resource to the subject, in place of what it had. */
    public void applyPermissions(final TopazSubject subject, final FullyQualifiedResourceId[] resources, final Operation[] operations,
                                 final Permissions allow) throws TopazEngineException, InappropriateActionException {
        // All writes go over one connection inside one run call, so a failure on any pair rolls
        // back the pairs already written on that connection.
        run(new Work() {
            public Object run(Connection conn) throws SQLException, AuthorizationException {
                // Resolved once and used for every row. A subject with no SUBJECTS_AUTH row gets
                // one inserted here.
                long[] principal = getPrincipal(conn, subject);
                for (int i = 0; i < resources.length; i++) {
                    // With create set to true, a missing resource instance along the path is added
                    // rather than skipped.
                    long resource = getIndex(conn, resources[i], true);
                    for (int j = 0; j < operations.length; j++) {
                        // Null entries in the operation array are skipped. For example, 2
                        // resources and operations {read, null, write} give 4 delete/insert pairs.
                        if (operations[j] != null) {
                            setPermission(conn, PermissionsRDBMS.getActionIndex(operations[j]), resource, DbConstants.NO_ROLE, principal, allow);
                        }
                    }
                }
                return null;
            }
        });
    }

    /** Grants or denies each role (each of its operations) on each resource to the subject. */
    public void applyPermissions(final TopazSubject subject, final FullyQualifiedResourceId[] resources, final Role[] roles,
                                 final Permissions allow) throws TopazEngineException, InappropriateActionException {
        // For each resource and role, the role's old rows for this principal are cleared first,
        // then one row is written for each action the role currently has.
        run(new Work() {
            public Object run(Connection conn) throws SQLException, AuthorizationException {
                long[] principal = getPrincipal(conn, subject);
                for (int i = 0; i < resources.length; i++) {
                    long resource = getIndex(conn, resources[i], true);
                    for (int j = 0; j < roles.length; j++) {
                        long role = PermissionsRDBMS.getRoleIndex(conn, roles[j]);
                        // Removes every action row given through this role, not only the ones
                        // about to be rewritten. Without this, actions since taken out of the role
                        // would keep their old permissions.
                        PermissionsRDBMS.update(conn, "DELETE FROM PERMISSIONS_AUTH WHERE PRM_RESOURCE_TYPE_ID = ? AND PRM_ROLE_ID = ? "
                                + "AND PRM_USER_USERSGROUP_FLAG = ? AND PRM_USER_USERSGROUP_ID = ?", new Object[] {new Long(resource),
                                new Long(role), new Long(principal[0]), new Long(principal[1])});
                        // For example, a role with 3 actions applied to 2 resources ends with 6
                        // rows for the principal, whatever rows existed before.
                        long[] actions = PermissionsRDBMS.getRoleActions(conn, role);
                        for (int k = 0; k < actions.length; k++) {
                            setPermission(conn, actions[k], resource, role, principal, allow);
                        }
                    }
                }
                return null;
            }
        });
    }

    /** The roles with operations on resources of the context (all roles for all contexts). */
    public Role[] getRoles(final AuthorizationContext ctx) throws TopazEngineException {
        return (Role[]) run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // Comparing with ALL_CONTEXTS decides whether the context filter and its two
                // parameters are added to the SQL.
                boolean all = DbConstants.ALL_CONTEXTS.equals(ctx.getAuthorizationContextName());
                // Inner joins mean a role without any ROLES_AUTH link has no row and is not
                // returned. Ordering by group id keeps each role's rows next to each other, which
                // the grouping loop below relies on.
                PreparedStatement stmt = conn.prepareStatement("SELECT GRP_GROUP_ID, GRP_GROUP_NAME, RTC_RESOURCE_NAME, "
                        + "ATC_ACTION_NAME, ATC_ACTION_APPLIES FROM GROUPS_AUTH, ROLES_AUTH, ACTIONS_TYPE_CONF, RESOURCES_TREE_CONF "
                        + "WHERE GRP_GROUP_TYPE = ? AND RLA_GROUP_ID = GRP_GROUP_ID AND RLA_ACTION_TYPE_ID = ATC_ACTION_TYPE_ID "
                        + "AND ATC_RESOURCE_ID = RTC_RESOURCE_INDX" + (all ? "" : " AND RTC_AUTH_CONTEXT IN (?, ?)")
                        + " ORDER BY GRP_GROUP_ID");
                try {
                    // Parameter 1 is always the group type, so the context parameters start at 2.
                    // A context-scoped query also matches resources registered under ALL_CONTEXTS.
                    stmt.setInt(1, GroupTypes.ROLE.intValue());
                    if (!all) {
                        stmt.setString(2, ctx.getAuthorizationContextName());
                        stmt.setString(3, DbConstants.ALL_CONTEXTS);
                    }
                    ResultSet rs = stmt.executeQuery();
                    List roles = new ArrayList();
                    // -1 never matches a real id, so the first row always starts a new role.
                    long id = -1;
                    String name = null;
                    List operations = null;
                    while (rs.next()) {
                        // A new group id closes the previous role. For example, rows with ids 5,
                        // 5, 7 give role 5 with two operations and then role 7 with one.
                        if (rs.getLong(1) != id) {
                            if (operations != null) {
                                roles.add(new Role(name, operations, id));
                            }
                            id = rs.getLong(1);
                            name = rs.getString(2);
                            operations = new ArrayList();
                        }
                        operations.add(new Operation(rs.getString(3), rs.getString(4), OperationApplies.getOperationApplies(rs.getInt(5))));
                    }
                    // Emits the last role, which the loop never closes. An empty result leaves
                    // operations null and returns an empty array.
                    if (operations != null) {
                        roles.add(new Role(name, operations, id));
                    }
                    return roles.toArray(new Role[roles.size()]);
                } finally {
                    stmt.close();
                }
            }
        });
    }

    /** Adds the group if it is new and sets its members to the given subjects. */
    public TopazSubjectGroup applySubjectGroup(final SubjectGroup subjectGroup, AuthorizationContext authContext)
            throws TopazEngineException {
        return (TopazSubjectGroup) run(new Work() {
            public Object run(Connection conn) throws SQLException {
                String description = null;
                // Plain SubjectGroup objects carry no description or status, so a new group gets a
                // null description and CUSTOM status.
                GroupStatus status = GroupStatus.CUSTOM;
                if (subjectGroup instanceof TopazSubjectGroup) {
                    description = ((TopazSubjectGroup) subjectGroup).getDescription();
                    status = ((TopazSubjectGroup) subjectGroup).getGroupStatus();
                }
                long group = PermissionsRDBMS.findGroup(conn, subjectGroup.getName(), subjectGroup.getNamespace(), GroupTypes.SUBJECT_GROUP);
                // findGroup returning 0 is taken as the group not existing yet.
                if (group == 0) {
                    // The new row records the current metadata version and TAS version number.
                    group = PermissionsRDBMS.newIndex(TasTable.GROUPS_AUTH);
                    PermissionsRDBMS.update(conn, "INSERT INTO GROUPS_AUTH (GRP_GROUP_ID, GRP_GROUP_TYPE, GRP_GROUP_NAME, GRP_NAMESPACE, "
                            + "GRP_GROUP_DESCRIPTION, GRP_STATUS, GRP_TAS_VERSION, GRP_TAS_VER_NUM) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                            new Object[] {new Long(group), new Integer(GroupTypes.SUBJECT_GROUP.intValue()), subjectGroup.getName(),
                                subjectGroup.getNamespace(), description, new Integer(status.intValue()),
                                TopazEngineUtils.getMetadataVersion(), new Integer(TopazEngineUtils.getCurrentTasVersion())});
                }
                // Membership is replaced as a whole: all current links are deleted before the
                // given subjects are linked. An empty subject array leaves the group with no
                // members.
                PermissionsRDBMS.update(conn, "DELETE FROM SUBJECTS_TO_GROUPS_AUTH WHERE STG_GROUP_ID = ?", new Object[] {new Long(group)});
                SubjectWrapper[] members = subjectGroup.getSubjects();
                TopazSubject[] subjects = new TopazSubject[members.length];
                for (int i = 0; i < members.length; i++) {
                    // Every member must be a TopazSubject; any other SubjectWrapper fails the cast
                    // with ClassCastException, outside run's catch clauses.
                    TopazSubject member = (TopazSubject) members[i];
                    // Members missing from SUBJECTS_AUTH are inserted, so after this each member
                    // has a row, and its index is put in the returned group.
                    long index = getSubjectIndex(conn, member.getTopazSubjectId(), member.getSubjectType());
                    subjects[i] = new TopazSubject(member.getTopazSubjectId(), member.getSubjectType(), index);
                    PermissionsRDBMS.update(conn, "INSERT INTO SUBJECTS_TO_GROUPS_AUTH (STG_SUBJECT_ID, STG_GROUP_ID, STG_TAS_VERSION) "
                            + "VALUES (?, ?, ?)", new Object[] {new Long(index), new Long(group), TopazEngineUtils.getMetadataVersion()});
                }
                // The result carries the database index, so later getGroupIndex calls on it skip
                // the name lookup.
                return new TopazSubjectGroup(subjectGroup.getName(), subjectGroup.getNamespace(), description, subjects, group, status);
            }
        });
    }

    /** The names of the groups of the subject. */
    public String[] getSubjectGroups(final SubjectWrapper subject) throws TopazEngineException {
        return (String[]) run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // The names come without namespace, so groups that share a name in different
                // namespaces appear once per group.
                PreparedStatement stmt = conn.prepareStatement("SELECT GRP_GROUP_NAME FROM GROUPS_AUTH, SUBJECTS_TO_GROUPS_AUTH "
                        + "WHERE STG_GROUP_ID = GRP_GROUP_ID AND STG_SUBJECT_ID = ?");
                try {
                    // This uses PermissionsRDBMS's own getSubjectIndex, not the local one, so
                    // whether a row is created here depends on that method. The SubjectWrapper
                    // must be a TopazSubject.
                    stmt.setLong(1, PermissionsRDBMS.getSubjectIndex(conn, (TopazSubject) subject));
                    ResultSet rs = stmt.executeQuery();
                    List names = new ArrayList();
                    while (rs.next()) {
                        names.add(rs.getString(1));
                    }
                    return names.toArray(new String[names.size()]);
                } finally {
                    stmt.close();
                }
            }
        });
    }

    /** Every subject group, with its members. */
    public SubjectGroup[] getSubjectGroups(AuthorizationContext authContext) throws TopazEngineException {
        return (SubjectGroup[]) run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // Not filtered by context: every subject group is returned.
                PreparedStatement stmt = conn.prepareStatement("SELECT GRP_GROUP_ID, GRP_GROUP_NAME, GRP_NAMESPACE, "
                        + "GRP_GROUP_DESCRIPTION, GRP_STATUS FROM GROUPS_AUTH WHERE GRP_GROUP_TYPE = ?");
                List groups = new ArrayList();
                try {
                    stmt.setInt(1, GroupTypes.SUBJECT_GROUP.intValue());
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next()) {
                        // The columns are copied into an array per group so that this statement
                        // can be closed before the member queries below run on the same
                        // connection.
                        groups.add(new Object[] {new Long(rs.getLong(1)), rs.getString(2), rs.getString(3), rs.getString(4),
                            GroupStatus.getGroupStatus(rs.getInt(5))});
                    }
                } finally {
                    stmt.close();
                }
                SubjectGroup[] ret = new SubjectGroup[groups.size()];
                for (int i = 0; i < ret.length; i++) {
                    Object[] g = (Object[]) groups.get(i);
                    // One query per group collects the subjects whose index is linked to it in
                    // SUBJECTS_TO_GROUPS_AUTH.
                    TopazSubject[] members = PermissionsRDBMS.getSubjects(conn, "WHERE SBJ_SUBJECT_ID IN "
                            + "(SELECT STG_SUBJECT_ID FROM SUBJECTS_TO_GROUPS_AUTH WHERE STG_GROUP_ID = ?)", new Object[] {g[0]});
                    ret[i] = new TopazSubjectGroup((String) g[1], (String) g[2], (String) g[3], members, ((Long) g[0]).longValue(),
                            (GroupStatus) g[4]);
                }
                return ret;
            }
        });
    }

    /** Adds the context of the class path; returns the context's name. */
    public String addAuthorizationContext(final String contextPath) throws TopazEngineException {
        // Commits and drops the cache. The returned name comes from the engine as it read the
        // class path.
        return (String) runMetadata(new MetadataWork() {
            public Object run(MetadataEngineRDBMS engine) throws TopazEngineException {
                return engine.addAuthorizationContext(contextPath);
            }
        }, true);
    }

    /** The class path of each context, by context name. */
    public HashMap getAuthorizationContextMap() throws TopazEngineException {
        // Read-only, so runMetadata is told not to drop the cache.
        return (HashMap) runMetadata(new MetadataWork() {
            public Object run(MetadataEngineRDBMS engine) throws TopazEngineException {
                HashMap paths = new HashMap();
                // The engine maps names to TasContext objects. Only each context's path is copied
                // into the returned map, keyed by the same name.
                for (Iterator i = engine.getAuthorizationContextMap().entrySet().iterator(); i.hasNext();) {
                    Map.Entry entry = (Map.Entry) i.next();
                    paths.put(entry.getKey(), ((TasContext) entry.getValue()).getPath());
                }
                return paths;
            }
        }, false);
    }

    /**
     * Read-only; the tree comes from the engine as it builds it, and the cache is left alone.
     */
    public ResourceTree getResourceTreeTypes(final AuthorizationContext authContext) throws TopazEngineException {
        return (ResourceTree) runMetadata(new MetadataWork() {
            public Object run(MetadataEngineRDBMS engine) throws TopazEngineException {
                return engine.getResourceTreeTypes(authContext);
            }
        }, false);
    }

    /** Adds to the role those of the operations (on the resources of the same places) it lacks. */
    public void editRole(final String roleName, final String[] operations, final String[] resourceNames,
                         final AuthorizationContext authContext) throws TopazEngineException {
        runMetadata(new MetadataWork() {
            public Object run(MetadataEngineRDBMS engine) throws TopazEngineException {
                // Because the exception is absorbed inside the work, runMetadata goes on to commit
                // whatever the engine wrote before throwing it.
                try {
                    engine.addRole(roleName, operations, authContext, resourceNames);
                } catch (AuthorizationItemAlreadyExist e) {
                    // the role was there: the operations it lacked are added
                }
                return null;
            }
        }, true);
    }

    /** The names of the resource types of the context. */
    public String[] getResourceTypes(final AuthorizationContext authContext) throws TopazEngineException {
        return (String[]) run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // The names of resource types registered under ALL_CONTEXTS are included for any
                // context.
                PreparedStatement stmt = conn.prepareStatement(
                        "SELECT RTC_RESOURCE_NAME FROM RESOURCES_TREE_CONF WHERE RTC_AUTH_CONTEXT IN (?, ?)");
                try {
                    stmt.setString(1, authContext.getAuthorizationContextName());
                    stmt.setString(2, DbConstants.ALL_CONTEXTS);
                    ResultSet rs = stmt.executeQuery();
                    List names = new ArrayList();
                    while (rs.next()) {
                        names.add(rs.getString(1));
                    }
                    return names.toArray(new String[names.size()]);
                } finally {
                    stmt.close();
                }
            }
        });
    }

    /** Grants or denies every operation of the resource's type on it. */
    public void setFullPermissions(TopazSubject subject, FullyQualifiedResourceId resourceId, Permissions allow)
            throws TopazEngineException {
        try {
            // The operation list is read from MetaDataCache for the resource's type. Any existing
            // direct row for those operations is replaced through applyPermissions.
            applyPermissions(subject, new FullyQualifiedResourceId[] {resourceId},
                    MetaDataCache.getAllOperations(resourceId.getResourceId().getResourceType()), allow);
        } catch (TopazEngineException e) {
            // TopazEngineException is caught first so it passes through as is. Any other
            // AuthorizationException, such as InappropriateActionException if it is one, is
            // wrapped with the resource's id.
            throw e;
        } catch (AuthorizationException e) {
            throw new TopazEngineException("Could not set full permissions on " + resourceId.getUniqueStringId(), e);
        }
    }

    public void removeSubjectGroup(final SubjectGroup subjectGroup) throws TopazEngineException {
        run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // The index comes from the group object when it carries one, otherwise from its
                // name and namespace. It is boxed once and reused by both deletes.
                Object[] group = {new Long(getGroupIndex(conn, subjectGroup))};
                // Links are deleted before the group row so that no membership keeps pointing at a
                // removed group. Permission rows are not touched here;
                // removeSubjectGroupPermissions deletes them.
                PermissionsRDBMS.update(conn, "DELETE FROM SUBJECTS_TO_GROUPS_AUTH WHERE STG_GROUP_ID = ?", group);
                return new Integer(PermissionsRDBMS.update(conn, "DELETE FROM GROUPS_AUTH WHERE GRP_GROUP_ID = ?", group));
            }
        });
    }

    public void removeSubjectGroupPermissions(final SubjectGroup subjectGroup) throws TopazEngineException {
        run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // Rows are matched by the principal flag for a subject group together with the
                // group's index, covering every resource, action and role.
                return new Integer(PermissionsRDBMS.update(conn, "DELETE FROM PERMISSIONS_AUTH WHERE PRM_USER_USERSGROUP_FLAG = ? "
                        + "AND PRM_USER_USERSGROUP_ID = ?", new Object[] {new Integer(SubjectType.SUBJECT_GROUP.intValue()),
                        new Long(getGroupIndex(conn, subjectGroup))}));
            }
        });
    }

    public void updateSubjectGroup(final SubjectGroup subjectGroup, final String newName, final String newDescription)
            throws TopazEngineException {
        run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // The group index is worked out before the update. When the object carries no
                // index, it is found by the object's current name.
                return new Integer(PermissionsRDBMS.update(conn, "UPDATE GROUPS_AUTH SET GRP_GROUP_NAME = ?, GRP_GROUP_DESCRIPTION = ? "
                        + "WHERE GRP_GROUP_ID = ?", new Object[] {newName, newDescription, new Long(getGroupIndex(conn, subjectGroup))}));
            }
        });
    }

    /** Removes the type with its operations, its resources and the permissions on them. */
    public void removeResourceType(final String resourceTypeName) throws TopazEngineException {
        run(new Work() {
            public Object run(Connection conn) throws SQLException, AuthorizationException {
                // The index comes from MetaDataCache, so the type has to be known to the cache. It
                // is bound to each statement below.
                Object[] type = {new Long(MetaDataCache.getResourceTypeIndex(resourceTypeName))};
                // Subquery for the actions of this type, shared by the two deletes that follow.
                String actions = "(SELECT ATC_ACTION_TYPE_ID FROM ACTIONS_TYPE_CONF WHERE ATC_RESOURCE_ID = ?)";
                // PRM_RESOURCE_TYPE_ID holds a resource instance index, as setPermission writes
                // it. This removes permissions on every instance of the type.
                PermissionsRDBMS.update(conn, "DELETE FROM PERMISSIONS_AUTH WHERE PRM_RESOURCE_TYPE_ID IN "
                        + "(SELECT RSA_INDEX FROM RESOURCES_AUTH WHERE RSA_TYPE_ID = ?)", type);
                // The deletes run from referring rows to referred ones: permissions, then role
                // links, then instances, then actions, and last the tree node. No permission or
                // role row is left pointing at a removed action or instance.
                PermissionsRDBMS.update(conn, "DELETE FROM PERMISSIONS_AUTH WHERE PRM_ACTION_ID IN " + actions, type);
                PermissionsRDBMS.update(conn, "DELETE FROM ROLES_AUTH WHERE RLA_ACTION_TYPE_ID IN " + actions, type);
                PermissionsRDBMS.update(conn, "DELETE FROM RESOURCES_AUTH WHERE RSA_TYPE_ID = ?", type);
                PermissionsRDBMS.update(conn, "DELETE FROM ACTIONS_TYPE_CONF WHERE ATC_RESOURCE_ID = ?", type);
                return new Integer(PermissionsRDBMS.update(conn, "DELETE FROM RESOURCES_TREE_CONF WHERE RTC_RESOURCE_INDX = ?", type));
            }
        });
        // Dropped only after the run succeeded, since the cache still lists the removed type and
        // its operations.
        dropCache();
    }

    /** Removes the resources (by index) and the permissions on them. */
    public void removeResourceInstances(final long[] instanceIds) throws TopazEngineException {
        run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // Only the given indexes are removed. Descendants are not followed;
                // getAllChildrenInstancesOf gives the full list. An empty array does nothing.
                for (int i = 0; i < instanceIds.length; i++) {
                    Object[] resource = {new Long(instanceIds[i])};
                    // Permissions on the instance go before the instance row itself.
                    PermissionsRDBMS.update(conn, "DELETE FROM PERMISSIONS_AUTH WHERE PRM_RESOURCE_TYPE_ID = ?", resource);
                    PermissionsRDBMS.update(conn, "DELETE FROM RESOURCES_AUTH WHERE RSA_INDEX = ?", resource);
                }
                return null;
            }
        });
    }

    /** The index of the resource and of every resource below it; none when it has no row. */
    public long[] getAllChildrenInstancesOf(final FullyQualifiedResourceId resource) throws TopazEngineException {
        return (long[]) run(new Work() {
            public Object run(Connection conn) throws SQLException, AuthorizationException {
                List indexes = new ArrayList();
                // With create set to false the path is not extended. 0 means the resource has no
                // row, and the result is then an empty array.
                long index = getIndex(conn, resource, false);
                if (index != 0) {
                    indexes.add(new Long(index));
                }
                // Breadth-first walk: the list grows while it is scanned and the size is checked
                // again each pass. For example, 10 with children 11 and 12, where 11 has child 13,
                // gives [10, 11, 12, 13].
                for (int i = 0; i < indexes.size(); i++) {
                    indexes.addAll(PermissionsRDBMS.selectLongs(conn, "SELECT RSA_INDEX FROM RESOURCES_AUTH WHERE RSA_PARENT_INDEX = ?",
                            new Object[] {indexes.get(i)}));
                }
                long[] ret = new long[indexes.size()];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = ((Long) indexes.get(i)).longValue();
                }
                return ret;
            }
        });
    }

    public long getResourceInstanceIndex(FullyQualifiedResourceId resourceId) throws TopazEngineException {
        try {
            // Goes through the DAO for the configured storage instead of this class's connections.
            // Any exception, unchecked ones included, is wrapped with the resource's id.
            return EngineManagerDAOFactory.getDAO(TopazEngineUtils.TOPAZ_DATA_STORAGE).getResourceInstanceIndex(resourceId);
        } catch (Exception e) {
            throw new TopazEngineException("Could not find the index of " + resourceId.getUniqueStringId(), e);
        }
    }

    /** Removes the subject's permissions on the resources (-1 is skipped); with the role ones when asked. */
    public void removeResourceInstancesPermissions(final long[] instanceIds, final TopazSubject subject, final boolean withRoles)
            throws TopazEngineException {
        run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // Like the other principal lookups, this can insert a SUBJECTS_AUTH row for a
                // subject that has none.
                long[] principal = getPrincipal(conn, subject);
                for (int i = 0; i < instanceIds.length; i++) {
                    // An index of -1 is skipped without touching the database.
                    if (instanceIds[i] != -1) {
                        // Without withRoles, only rows with role id 0 are removed and rows given
                        // through roles stay. With it, all of the principal's rows on the resource
                        // go.
                        PermissionsRDBMS.update(conn, "DELETE FROM PERMISSIONS_AUTH WHERE PRM_RESOURCE_TYPE_ID = ? "
                                + "AND PRM_USER_USERSGROUP_FLAG = ? AND PRM_USER_USERSGROUP_ID = ?" + (withRoles ? "" : " AND PRM_ROLE_ID = 0"),
                                new Object[] {new Long(instanceIds[i]), new Long(principal[0]), new Long(principal[1])});
                    }
                }
                return null;
            }
        });
    }

    public SubjectWrapper[] getTopazSubjects() throws TopazEngineException {
        return (SubjectWrapper[]) run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // An empty WHERE clause with no parameters asks PermissionsRDBMS for every
                // subject.
                return PermissionsRDBMS.getSubjects(conn, "", new Object[0]);
            }
        });
    }

    /** Removes the subject with its permissions and group memberships. */
    public void removeSubject(final TopazSubject subject) throws TopazEngineException {
        run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // A subject with no stored index and no row gets one inserted by this lookup, and
                // it is deleted again below in the same run.
                long[] principal = getPrincipal(conn, subject);
                // Permissions and memberships are deleted before the SUBJECTS_AUTH row so that
                // neither keeps referring to the removed subject.
                PermissionsRDBMS.update(conn, "DELETE FROM PERMISSIONS_AUTH WHERE PRM_USER_USERSGROUP_FLAG = ? AND PRM_USER_USERSGROUP_ID = ?",
                        new Object[] {new Long(principal[0]), new Long(principal[1])});
                PermissionsRDBMS.update(conn, "DELETE FROM SUBJECTS_TO_GROUPS_AUTH WHERE STG_SUBJECT_ID = ?", new Object[] {new Long(principal[1])});
                return new Integer(PermissionsRDBMS.update(conn, "DELETE FROM SUBJECTS_AUTH WHERE SBJ_SUBJECT_ID = ?",
                        new Object[] {new Long(principal[1])}));
            }
        });
    }

    /** Takes the subject out of the groups of the namespace. */
    public void removeSubjectFromGroups(final TopazSubject subject, final String namespace) throws TopazEngineException {
        run(new Work() {
            public Object run(Connection conn) throws SQLException {
                // Only links to groups whose namespace matches exactly are deleted; memberships in
                // other namespaces stay.
                return new Integer(PermissionsRDBMS.update(conn, "DELETE FROM SUBJECTS_TO_GROUPS_AUTH WHERE STG_SUBJECT_ID = ? "
                        + "AND STG_GROUP_ID IN (SELECT GRP_GROUP_ID FROM GROUPS_AUTH WHERE GRP_NAMESPACE = ?)",
                        new Object[] {new Long(PermissionsRDBMS.getSubjectIndex(conn, subject)), namespace}));
            }
        });
    }

    /** Whether the installation is the managed-service flavour. */
    public boolean isTMS() {
        // Compares the install flavour reported by TMCUtil with 2 and touches no database.
        return TMCUtil.getTopazInstallFlavor() == 2;
    }

    /** The version the user subject was created with; null when it has no subject. */
    public TopazVersion getTopazSubjectVersionByEntityId(final long entityId) {
        try {
            return (TopazVersion) run(new Work() {
                public Object run(Connection conn) throws SQLException, AuthorizationException {
                    // Only rows of type USER are read, and only the first match is used, giving
                    // null when there is none.
                    PreparedStatement stmt = conn.prepareStatement(
                            "SELECT SBJ_TAS_VERSION FROM SUBJECTS_AUTH WHERE SBJ_ENTITY_ID = ? AND SBJ_SUBJECT_TYPE = ?");
                    try {
                        stmt.setLong(1, entityId);
                        stmt.setInt(2, SubjectType.USER.intValue());
                        ResultSet rs = stmt.executeQuery();
                        return rs.next() ? new TopazVersion(rs.getString(1)) : null;
                    } catch (Exception e) {
                        throw new TopazEngineException("Could not read the version of subject " + entityId, e);
                    } finally {
                        stmt.close();
                    }
                }
            });
        } catch (TopazEngineException e) {
            // The method declares no checked exceptions, so any failure reaches the caller as an
            // unchecked EJBException.
            throw new EJBException(e);
        }
    }

    /**
     * Copies the permissions on the source resource to the target one: each operation as itself, or
     * as the operations the mapping gives for it (unmapped ones are left out); with a role, only
     * the permissions given through that role.
     */
    public void clonePermissions(final FullyQualifiedResourceId sourceResource, final Map mapping, final Role role,
                                 final FullyQualifiedResourceId targetResource) throws TopazEngineException {
        run(new Work() {
            public Object run(Connection conn) throws SQLException, AuthorizationException {
                // The source is looked up without creating anything. A missing source makes the
                // clone a no-op, and the target is not created either.
                long source = getIndex(conn, sourceResource, false);
                if (source == 0) {
                    return null;
                }
                long target = getIndex(conn, targetResource, true);
                PreparedStatement stmt = conn.prepareStatement("SELECT PRM_ACTION_ID, PRM_ROLE_ID, PRM_USER_USERSGROUP_FLAG, "
                        + "PRM_USER_USERSGROUP_ID, PRM_PERMISSION_FLAG FROM PERMISSIONS_AUTH WHERE PRM_RESOURCE_TYPE_ID = ?"
                        + (role == null ? "" : " AND PRM_ROLE_ID = ?"));
                // All source rows are read and the statement closed before any writes, so the
                // query never runs alongside setPermission on this connection.
                List rows = new ArrayList();
                try {
                    stmt.setLong(1, source);
                    if (role != null) {
                        // With a role, only rows given through that role are copied, matched by
                        // the role's index.
                        stmt.setLong(2, PermissionsRDBMS.getRoleIndex(conn, role));
                    }
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next()) {
                        rows.add(new long[] {rs.getLong(1), rs.getLong(2), rs.getLong(3), rs.getLong(4), rs.getLong(5)});
                    }
                } finally {
                    stmt.close();
                }
                for (Iterator i = rows.iterator(); i.hasNext();) {
                    long[] row = (long[]) i.next();
                    // Without a mapping, each row keeps its own action.
                    long[] actions = {row[0]};
                    if (mapping != null) {
                        // The mapping is keyed by the Operation that PermissionsRDBMS builds for
                        // the stored action. For example, a mapping of read to {view, list} turns
                        // one allowed read row into allowed view and list rows. An unmapped action
                        // gives an empty array and is dropped.
                        Operation[] mapped = (Operation[]) mapping.get(PermissionsRDBMS.getOperation(conn, row[0]));
                        actions = new long[mapped == null ? 0 : mapped.length];
                        for (int j = 0; j < actions.length; j++) {
                            actions[j] = PermissionsRDBMS.getActionIndex(mapped[j]);
                        }
                    }
                    for (int j = 0; j < actions.length; j++) {
                        // The role, principal and permission flag are copied as stored. Any row on
                        // the target for the same action, role and principal is replaced.
                        setPermission(conn, actions[j], target, row[1], new long[] {row[2], row[3]}, Permissions.getPermissions((int) row[4]));
                    }
                }
                return null;
            }
        });
    }

    /** The permission row of the principal on the resource for the action (and role), in place of the old one. */
    private static void setPermission(Connection conn, long action, long resource, long role, long[] principal, Permissions allow)
            throws SQLException {
        // Deleting first keeps a single row per resource, action, role and principal, whether the
        // call grants or denies.
        PermissionsRDBMS.update(conn, DELETE_PERMISSION, new Object[] {new Long(resource), new Long(action), new Long(role),
            new Long(principal[0]), new Long(principal[1])});
        // Always written as a resource-instance permission with no resource group, stamped with
        // the current metadata version and TAS version number.
        PermissionsRDBMS.update(conn, INSERT_PERMISSION, new Object[] {new Long(action), new Integer(PermissionsRDBMS.RESOURCE_INSTANCE),
            new Long(resource), new Long(DbConstants.NO_RESOURCE_GROUP), new Long(role), new Long(principal[0]), new Long(principal[1]),
            new Integer(allow.intValue()), TopazEngineUtils.getMetadataVersion(), new Integer(TopazEngineUtils.getCurrentTasVersion())});
    }

    /** {subject type, subject (or group) index} of the subject. */
    private static long[] getPrincipal(Connection conn, TopazSubject subject) throws SQLException {
        // Gives {type value, index}, the values stored in PRM_USER_USERSGROUP_FLAG and
        // PRM_USER_USERSGROUP_ID.
        long index;
        // A group passed as a subject is resolved through GROUPS_AUTH, never SUBJECTS_AUTH.
        if (subject instanceof TopazSubjectGroup) {
            index = getGroupIndex(conn, (TopazSubjectGroup) subject);
        } else {
            // A stored index above 0 is trusted without a lookup. Otherwise the row is found, or
            // inserted if missing.
            index = subject.getSubjectIndex() > 0 ? subject.getSubjectIndex()
                    : getSubjectIndex(conn, subject.getTopazSubjectId(), subject.getSubjectType());
        }
        return new long[] {subject.getSubjectType().intValue(), index};
    }

    private static long getGroupIndex(Connection conn, SubjectGroup group) throws SQLException {
        // Only a TopazSubjectGroup can carry an index. Any other SubjectGroup, or one with index
        // 0, is looked up by name and namespace.
        if (group instanceof TopazSubjectGroup && ((TopazSubjectGroup) group).getSubjectIndex() > 0) {
            return ((TopazSubjectGroup) group).getSubjectIndex();
        }
        return PermissionsRDBMS.findGroup(conn, group.getName(), group.getNamespace(), GroupTypes.SUBJECT_GROUP);
    }

    /** The SUBJECTS_AUTH row of the entity, added when it has none. */
    private static long getSubjectIndex(Connection conn, long entityId, SubjectType type) throws SQLException {
        // 0 from findSubject is taken as no row, which leads to the insert below.
        long index = PermissionsRDBMS.findSubject(conn, entityId, type);
        if (index == 0) {
            // The new index comes from PermissionsRDBMS.newIndex for SUBJECTS_AUTH. The row is
            // inserted on the caller's connection, so it is undone if the caller's work fails.
            index = PermissionsRDBMS.newIndex(TasTable.SUBJECTS_AUTH);
            PermissionsRDBMS.update(conn, "INSERT INTO SUBJECTS_AUTH (SBJ_SUBJECT_ID, SBJ_SUBJECT_TYPE, SBJ_ENTITY_ID, SBJ_TAS_VERSION) "
                    + "VALUES (?, ?, ?, ?)", new Object[] {new Long(index), new Integer(type.intValue()), new Long(entityId),
                    TopazEngineUtils.getMetadataVersion()});
        }
        return index;
    }

    private static long getIndex(Connection conn, FullyQualifiedResourceId resource, boolean create)
            throws SQLException, AuthorizationException {
        // The path indexes run from the top of the resource path down, so the last one is the
        // resource itself. With create set to true, missing levels are added.
        long[] path = PermissionsRDBMS.getPathIndexes(conn, resource, create);
        return path[path.length - 1];
    }

    /**
     * Shared by every SQL method: one connection per call, rolled back on a failure and released
     * in every case.
     */
    private static Object run(Work work) throws TopazEngineException {
        Connection conn = null;
        try {
            // If getting the connection fails, conn stays null, so rollback does nothing and
            // release is handed null.
            conn = PermissionsRDBMS.getConnection();
            return work.run(conn);
        } catch (SQLException e) {
            rollback(conn);
            throw new TopazEngineException("Could not update the authorization tables", e);
        } catch (TopazEngineException e) {
            rollback(conn);
            throw e;
        } catch (AuthorizationException e) {
            rollback(conn);
            throw new TopazEngineException(e.getMessage(), e);
        } finally {
            PermissionsRDBMS.release(conn);
        }
    }

    /**
     * A rollback failure is swallowed so the original exception is the one that reaches the
     * caller.
     */
    private static void rollback(Connection conn) {
        try {
            if (conn != null) {
                conn.rollback();
            }
        } catch (SQLException e) {
            // the connection is released anyway
        }
    }

    /** Runs the work on a metadata engine of its own and commits it; a change drops the metadata caches. */
    private Object runMetadata(MetadataWork work, boolean change) throws TopazEngineException {
        // A fresh engine is taken for each call, and its connection is opened by init.
        MetadataEngineRDBMS engine = MetadataEngineRDBMSFactory.getEngine(TopazEngineUtils.TOPAZ_DATA_STORAGE);
        try {
            engine.init();
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            throw new TopazEngineException("Could not get a connection to the management database", e);
        }
        try {
            Object ret = work.run(engine);
            // A TopazEngineException from the work skips the commit and goes straight to the
            // finally block.
            engine.commitConnection();
            return ret;
        } catch (SQLException e) {
            // The work declares only TopazEngineException, so an SQLException here can come only
            // from commitConnection.
            throw new TopazEngineException("Could not update the authorization metadata", e);
        } finally {
            try {
                // Always runs. After a successful commit there is nothing left to undo; after a
                // failure it discards the engine's writes.
                engine.rollbackConnection();
            } catch (SQLException e) {
                // nothing left to undo
            }
            engine.releaseConnection();
            // The cache is dropped for changing work even when it failed, so a partial change
            // cannot stay cached.
            if (change) {
                dropCache();
            }
        }
    }
}
