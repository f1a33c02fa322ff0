package com.melsaro.topaz.security.authorization.engine.ejbs.controller;

import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.security.authorization.enums.GroupTypes;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.topaz.security.authorization.engine.businesslogic.EngineRDBMS;
import com.melsaro.topaz.security.authorization.engine.businesslogic.OperationDO;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineUtils;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;
import com.melsaro.topaz.security.authorization.engine.support.enums.TasTable;
import com.melsaro.topaz.security.authorization.engine.support.helpers.database.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The permissions side of the authorization engine, over the TAS tables of the management
 * database. A resource instance is a RESOURCES_AUTH row: its resource type index, its id and the
 * row of its parent, so a path of the resource tree is a chain of rows. A permission is a
 * PERMISSIONS_AUTH row: an operation (ACTIONS_TYPE_CONF index) granted or denied on a resource row
 * to a subject or to a subject group, directly or as part of a role (one row per operation of the
 * role). A subject's permission on a resource is decided on the nearest level of its path, from
 * the resource up to the root, that holds rows for the subject or its groups: a deny there wins.
 */
public final class PermissionsRDBMS {

    /** PRM_RESOURCE_TYPE_ID_FLAG of a resource instance row (ResourceAssosiation.INSTANCE). */
    public static final int RESOURCE_INSTANCE = 3;

    /**
     * Three placeholders, bound by bindPrincipal in this order: the subject type as user/group
     * flag, the subject index, and the subject index again to find its groups. Flag 2 rows belong
     * to a group.
     */
    private static final String PRINCIPAL_CONDITION = "((PRM_USER_USERSGROUP_FLAG = ? AND PRM_USER_USERSGROUP_ID = ?) "
            + "OR (PRM_USER_USERSGROUP_FLAG = 2 AND PRM_USER_USERSGROUP_ID IN "
            + "(SELECT STG_GROUP_ID FROM SUBJECTS_TO_GROUPS_AUTH WHERE STG_SUBJECT_ID = ?)))";

    private PermissionsRDBMS() {
    }

    public static Connection getConnection() throws SQLException {
        try {
            return DbHelper.getConnection();
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            // Callers then deal with SQLException only.
            throw new SQLException("Could not get a connection to the management database", e);
        }
    }

    /** Commits and releases the connection, if any. */
    public static void release(Connection conn) {
        if (conn != null) {
            // Commits even after a read or a failure, so rows written through the connection, such
            // as new RESOURCES_AUTH rows, are committed here.
            DbHelper.commitAndReleaseConnection(conn, null);
        }
    }

    /** The ACTIONS_TYPE_CONF index of the operation. */
    public static long getActionIndex(Operation operation) throws AuthorizationItemNotExist {
        // Uses the same cache as EngineManagerDAORDBMS; an unknown operation throws
        // AuthorizationItemNotExist.
        return EngineRDBMS.getOperationIndex(new OperationDO(operation.getResourceTypeKey(), operation.getAuthorizationSystemName()));
    }

    /**
     * The RESOURCES_AUTH rows of the path, root first; a missing row is 0 unless create is set,
     * in which case it is added.
     */
    public static long[] getPathIndexes(Connection conn, FullyQualifiedResourceId resource, boolean create)
            throws SQLException, AuthorizationItemNotExist {
        FullyQualifiedResourceId[] path = getPath(resource);
        long[] indexes = new long[path.length];
        long parent = 0;
        for (int i = 0; i < path.length; i++) {
            ResourceId id = path[i].getResourceId();
            long typeIndex = MetaDataCache.getResourceTypeIndex(id.getResourceType());
            // The root is looked up under parent 0. Once a level has no row, the levels below
            // cannot have one either and are not looked up: path A/B/C with B missing gives [5, 0,
            // 0]. With create set, B is inserted under 5 and C is then looked up and inserted
            // under B's new row.
            parent = (i == 0 || parent != 0) ? findResource(conn, typeIndex, String.valueOf(id.getId()), parent) : 0;
            if (parent == 0 && create) {
                // indexes[i - 1] is the row just found or inserted for the level above.
                parent = addResource(conn, typeIndex, String.valueOf(id.getId()), i == 0 ? 0 : indexes[i - 1]);
            }
            indexes[i] = parent;
        }
        return indexes;
    }

    /** The path of the resource, root first. */
    public static FullyQualifiedResourceId[] getPath(FullyQualifiedResourceId resource) {
        List path = new ArrayList();
        // Climbs parent paths until null; inserting at 0 puts the root first, so R/X gives [R,
        // R/X].
        for (FullyQualifiedResourceId r = resource; r != null; r = r.getParentPath()) {
            path.add(0, r);
        }
        return (FullyQualifiedResourceId[]) path.toArray(new FullyQualifiedResourceId[path.size()]);
    }

    private static long findResource(Connection conn, long typeIndex, String instanceId, long parent) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement("SELECT RSA_INDEX FROM RESOURCES_AUTH "
                + "WHERE RSA_TYPE_ID = ? AND RSA_INSTANCE_ID = ? AND RSA_PARENT_INDEX = ?");
        try {
            stmt.setLong(1, typeIndex);
            stmt.setString(2, instanceId);
            stmt.setLong(3, parent);
            ResultSet rs = stmt.executeQuery();
            // 0 stands for no row, so RESOURCES_AUTH indexes are taken to be nonzero.
            return rs.next() ? rs.getLong(1) : 0;
        } finally {
            // Closing the statement also closes its result set, as JDBC specifies.
            DbHelper.close(stmt);
        }
    }

    private static long addResource(Connection conn, long typeIndex, String instanceId, long parent) throws SQLException {
        // The index comes from the engine's generator, one index per call, not from the database.
        long index = newIndex(TasTable.RESOURCES_AUTH);
        // The new row is stamped with the current metadata version.
        update(conn, "INSERT INTO RESOURCES_AUTH (RSA_INDEX, RSA_TYPE_ID, RSA_INSTANCE_ID, RSA_PARENT_INDEX, RSA_TAS_VERSION) "
                + "VALUES (?, ?, ?, ?, ?)", new Object[] {new Long(index), new Long(typeIndex), instanceId, new Long(parent),
                TopazEngineUtils.getMetadataVersion()});
        return index;
    }

    /** A new index for a row of the table, from the engine's index generator. */
    public static long newIndex(TasTable table) throws SQLException {
        try {
            return TopazEngineUtils.getIndex(table, 1);
        } catch (Exception e) {
            throw new SQLException("Could not generate an index for " + table, e);
        }
    }

    /** The resource of the RESOURCES_AUTH row, with its path. */
    public static FullyQualifiedResourceId getResource(Connection conn, long index) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement("SELECT RTC_RESOURCE_NAME, RSA_INSTANCE_ID, RSA_PARENT_INDEX "
                + "FROM RESOURCES_AUTH, RESOURCES_TREE_CONF WHERE RSA_TYPE_ID = RTC_RESOURCE_INDX AND RSA_INDEX = ?");
        String type;
        String id;
        long parent;
        try {
            stmt.setLong(1, index);
            ResultSet rs = stmt.executeQuery();
            // An unknown index gives null.
            if (!rs.next()) {
                return null;
            }
            type = rs.getString(1);
            id = rs.getString(2);
            parent = rs.getLong(3);
        } finally {
            DbHelper.close(stmt);
        }
        // The scope follows the instance id: an id equal to the TYPE, ATTRIBUTE or ALL marker
        // gives that scope, any other id an instance.
        ResourceType scope = ResourceType.INSTANCE;
        if (id.equals(ResourceType.TYPE.getType())) {
            scope = ResourceType.TYPE;
        } else if (id.equals(ResourceType.ATTRIBUTE.getType())) {
            scope = ResourceType.ATTRIBUTE;
        } else if (id.equals(ResourceType.ALL.getType())) {
            scope = ResourceType.ALL;
        }
        // One query per level up to a row with parent 0; a parent row that no longer resolves
        // makes this resource the root.
        FullyQualifiedResourceId parentPath = parent == 0 ? null : getResource(conn, parent);
        return new FullyQualifiedResourceId(parentPath, new ResourceId(id, type), scope);
    }

    /** The SUBJECTS_AUTH row of the subject, read by entity id and type when the subject has none. */
    public static long getSubjectIndex(Connection conn, TopazSubject subject) throws SQLException {
        // A positive index carried by the subject skips the query; 0 or below triggers the lookup.
        if (subject.getSubjectIndex() > 0) {
            return subject.getSubjectIndex();
        }
        return findSubject(conn, subject.getTopazSubjectId(), subject.getSubjectType());
    }

    public static long findSubject(Connection conn, long entityId, SubjectType type) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
                "SELECT SBJ_SUBJECT_ID FROM SUBJECTS_AUTH WHERE SBJ_ENTITY_ID = ? AND SBJ_SUBJECT_TYPE = ?");
        try {
            stmt.setLong(1, entityId);
            stmt.setInt(2, type.intValue());
            ResultSet rs = stmt.executeQuery();
            // 0 means no such subject; getPathPermissions then returns no rows.
            return rs.next() ? rs.getLong(1) : 0;
        } finally {
            DbHelper.close(stmt);
        }
    }

    /** The GROUPS_AUTH row of the role, read by name when the role carries none. */
    public static long getRoleIndex(Connection conn, Role role) throws SQLException, AuthorizationItemNotExist {
        // A null role is reported as a missing item.
        if (role == null) {
            throw new AuthorizationItemNotExist("No role given");
        }
        if (role.getRoleId() > 0) {
            return role.getRoleId();
        }
        // Roles are looked up in the "ALL" namespace with group type ROLE.
        long index = findGroup(conn, role.getAuthorizationSystemName(), "ALL", GroupTypes.ROLE);
        if (index == 0) {
            throw new AuthorizationItemNotExist("No role " + role.getAuthorizationSystemName());
        }
        return index;
    }

    public static long findGroup(Connection conn, String name, String namespace, GroupTypes type) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement("SELECT GRP_GROUP_ID FROM GROUPS_AUTH "
                + "WHERE GRP_GROUP_NAME = ? AND GRP_NAMESPACE = ? AND GRP_GROUP_TYPE = ?");
        try {
            stmt.setString(1, name);
            stmt.setString(2, namespace);
            stmt.setInt(3, type.intValue());
            ResultSet rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : 0;
        } finally {
            DbHelper.close(stmt);
        }
    }

    /** The operations of a role, as ACTIONS_TYPE_CONF indexes. */
    public static long[] getRoleActions(Connection conn, long roleIndex) throws SQLException {
        // Rows come back in whatever order the database gives; callers should not rely on it.
        List actions = selectLongs(conn, "SELECT RLA_ACTION_TYPE_ID FROM ROLES_AUTH WHERE RLA_GROUP_ID = ?",
                new Object[] {new Long(roleIndex)});
        long[] ret = new long[actions.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = ((Long) actions.get(i)).longValue();
        }
        return ret;
    }

    /** The operation of an ACTIONS_TYPE_CONF index. */
    public static Operation getOperation(Connection conn, long actionIndex) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement("SELECT RTC_RESOURCE_NAME, ATC_ACTION_NAME, ATC_ACTION_APPLIES "
                + "FROM ACTIONS_TYPE_CONF, RESOURCES_TREE_CONF WHERE ATC_RESOURCE_ID = RTC_RESOURCE_INDX AND ATC_ACTION_TYPE_ID = ?");
        try {
            stmt.setLong(1, actionIndex);
            ResultSet rs = stmt.executeQuery();
            // Null when the index has no ACTIONS_TYPE_CONF row.
            return rs.next() ? new Operation(rs.getString(1), rs.getString(2),
                    OperationApplies.getOperationApplies(rs.getInt(3))) : null;
        } finally {
            DbHelper.close(stmt);
        }
    }

    /**
     * The subject's permission rows on the path: each row is {level in the path, action, role,
     * permission flag}.
     */
    public static List getPathPermissions(Connection conn, TopazSubject subject, long[] path) throws SQLException {
        List rows = new ArrayList();
        long subjectIndex = getSubjectIndex(conn, subject);
        StringBuffer in = new StringBuffer();
        Map levels = new HashMap();
        // Only existing rows go into the IN list; each maps back to its level, root 0. Path [10,
        // 42, 0] gives "?, ?" and levels {10: 0, 42: 1}.
        for (int i = 0; i < path.length; i++) {
            if (path[i] != 0) {
                in.append(in.length() == 0 ? "?" : ", ?");
                levels.put(new Long(path[i]), new Integer(i));
            }
        }
        // An IN list with no items would be invalid SQL, and an unknown subject can hold no rows,
        // so both give an empty list without a query.
        if (in.length() == 0 || subjectIndex == 0) {
            return rows;
        }
        PreparedStatement stmt = conn.prepareStatement("SELECT PRM_RESOURCE_TYPE_ID, PRM_ACTION_ID, PRM_ROLE_ID, "
                + "PRM_PERMISSION_FLAG FROM PERMISSIONS_AUTH WHERE " + PRINCIPAL_CONDITION
                + " AND PRM_RESOURCE_TYPE_ID IN (" + in + ")");
        try {
            // The principal placeholders come first, then the path rows in the same order as the
            // IN list was built.
            int p = bindPrincipal(stmt, 1, subject, subjectIndex);
            for (int i = 0; i < path.length; i++) {
                if (path[i] != 0) {
                    stmt.setLong(p++, path[i]);
                }
            }
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // The resource row is turned back into its level; the flag is widened into the
                // long row.
                rows.add(new long[] {((Integer) levels.get(new Long(rs.getLong(1)))).intValue(), rs.getLong(2), rs.getLong(3),
                        rs.getInt(4)});
            }
            return rows;
        } finally {
            DbHelper.close(stmt);
        }
    }

    /**
     * Whether the rows whose column (1 action, 2 role) holds the value grant: the nearest level
     * holding such rows decides, and a deny there wins.
     */
    public static boolean isGranted(List rows, int column, long value) {
        // Level starts below the root so the first matching row sets it. The highest level,
        // nearest the resource, decides: rows {0, 7, _, 0} and {2, 7, _, 1} give false for action
        // 7, while {0, 7, _, 1} and {2, 7, _, 0} give true. No matching row gives false.
        int level = -1;
        boolean granted = false;
        for (Iterator i = rows.iterator(); i.hasNext();) {
            long[] row = (long[]) i.next();
            // Rows further up than the level reached so far cannot change the answer.
            if (row[column] != value || row[0] < level) {
                continue;
            }
            if (row[0] > level) {
                level = (int) row[0];
                granted = true;
            }
            // Only flag 0 grants; any other flag at the deciding level denies, whatever the order
            // of the rows.
            granted = granted && row[3] == 0;
        }
        return granted;
    }

    /** The resources on which the subject or its groups are granted the action. */
    public static List getGrantedResources(Connection conn, TopazSubject subject, long action) throws SQLException {
        long subjectIndex = getSubjectIndex(conn, subject);
        PreparedStatement stmt = conn.prepareStatement("SELECT DISTINCT PRM_RESOURCE_TYPE_ID FROM PERMISSIONS_AUTH WHERE "
                + PRINCIPAL_CONDITION + " AND PRM_ACTION_ID = ? AND PRM_PERMISSION_FLAG = 0");
        try {
            int p = bindPrincipal(stmt, 1, subject, subjectIndex);
            // The action goes in the fourth placeholder, after the three principal ones.
            stmt.setLong(p, action);
            ResultSet rs = stmt.executeQuery();
            List resources = new ArrayList();
            while (rs.next()) {
                resources.add(new Long(rs.getLong(1)));
            }
            return resources;
        } finally {
            DbHelper.close(stmt);
        }
    }

    private static int bindPrincipal(PreparedStatement stmt, int p, TopazSubject subject, long subjectIndex) throws SQLException {
        // The subject type's int value is what PRM_USER_USERSGROUP_FLAG holds for the subject's
        // own rows.
        stmt.setInt(p++, subject.getSubjectType().intValue());
        stmt.setLong(p++, subjectIndex);
        stmt.setLong(p++, subjectIndex);
        return p;
    }

    /** The subjects of SUBJECTS_AUTH rows, or of the members of a group row. */
    public static TopazSubject[] getSubjects(Connection conn, String condition, Object[] params) throws SQLException {
        // The condition is appended as given, so it must start with WHERE or be empty, and its
        // placeholders must match params.
        PreparedStatement stmt = conn.prepareStatement("SELECT SBJ_ENTITY_ID, SBJ_SUBJECT_TYPE, SBJ_SUBJECT_ID FROM SUBJECTS_AUTH "
                + condition);
        try {
            bind(stmt, params);
            ResultSet rs = stmt.executeQuery();
            List subjects = new ArrayList();
            while (rs.next()) {
                // The subject carries its SUBJECTS_AUTH index, so a later getSubjectIndex skips
                // the lookup.
                subjects.add(new TopazSubject(rs.getLong(1), SubjectType.getSubjectType(rs.getInt(2)), rs.getLong(3)));
            }
            return (TopazSubject[]) subjects.toArray(new TopazSubject[subjects.size()]);
        } finally {
            DbHelper.close(stmt);
        }
    }

    public static List selectLongs(Connection conn, String sql, Object[] params) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            bind(stmt, params);
            ResultSet rs = stmt.executeQuery();
            List values = new ArrayList();
            while (rs.next()) {
                values.add(new Long(rs.getLong(1)));
            }
            return values;
        } finally {
            DbHelper.close(stmt);
        }
    }

    /**
     * Does not commit; release commits the connection.
     */
    public static int update(Connection conn, String sql, Object[] params) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            bind(stmt, params);
            return stmt.executeUpdate();
        } finally {
            DbHelper.close(stmt);
        }
    }

    private static void bind(PreparedStatement stmt, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            // JDBC positions start at 1; setObject picks the SQL type from the Java type of each
            // value.
            stmt.setObject(i + 1, params[i]);
        }
    }
}
