package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.security.authentication.aw.AWLoginContext;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.aims.dataobjects.MeasurementDetails;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.AIMsTree;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.AIMsTreeException;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupPermissionPair;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.sax.MainGroupsParser;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.aims.helpers.J2EEMeasCouple;
import com.melsaro.topaz.tmc.bizprocess.aims.helpers.MainSettingsDocumentHandler;
import com.melsaro.topaz.tmc.bizprocess.aims.helpers.TASHelper;
import com.melsaro.topaz.tmc.bizprocess.aims.helpers.UserPermissionsHelper;
import com.melsaro.topaz.tmc.bizprocess.aims.helpers.rcaHelper;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileSystemTableHelper;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLWildcardString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCBooleanResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.util.ObjectUniCache;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * AIMsImpl is the TBP class for the "Agent Infrastructure Monitors" (AIM) Lean-Topaz
 * facade interface definition.
 */
public class AIMsImpl extends TopazStatelessBizProcessDecorator implements AIMsTBP {

    // constants
    private static Category _category = Log4jCategoryFactory.getInstance(AIMsImpl.aimsImplClass == null ? (AIMsImpl.aimsImplClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.AIMsImpl")) : AIMsImpl.aimsImplClass);

    // internal fields
    private String _topazVersion = "4.1.0.0";
    /**
     * A boxed counter shared by every instance; each increment replaces the object, so
     * startUpdateSession guards it with the class monitor rather than with the counter itself.
     */
    private static Integer _updateSession = new Integer(0);

    public void setVersion(String ver) throws RemoteException {
        _topazVersion = ver;
    }


    /**
     * Entity type ID for an AIM measurement in the group link and groups tree tables;
     * setMeasurementsToGroup, getGroupMeasurements, getGroupIdForMeasurementId and
     * getMeasurementDetails filter on it.
     */
    final public static int GLB_ENTITY_TYPES_AIM_MEASUREMENT = 6;

    // class objects loaded on first use (used as cache keys)
    static Class aimsImplClass;
    /**
     * Class objects loaded lazily through loadClass and used as ObjectUniCache keys in
     * invalidateCacheAfterUpdateAllSettings, or as the result type of the root group lookup.
     */
    static Class agentClass;
    static Class aimsCategoryClass;
    static Class aimsConnectionClass;
    static Class measurementClass;
    static Class monitorClass;
    static Class scheduleClass;
    static Class targetClass;
    static Class thresholdClass;
    static Class integerClass;

    /**
     * Replaces the whole measurement membership of a group: deletes every measurement link of the
     * group, then inserts one link per ID in rgMeasurementId. An empty array leaves the group with
     * no measurements. Returns -85 without touching the database when GroupsHelper rejects the
     * group.
     */
    public com.melsaro.topaz.tmc.response.TMCLongResponse setMeasurementsToGroup(int profileId, int groupId, int rgMeasurementId[]) throws java.rmi.RemoteException {
        // initialize
        DeleteQuery delQuery = null;
        InsertQuery insQuery = null;
        QueryExecutor delExec = null;
        QueryExecutor insExec = null;
        DbContext dbCtx = null;
        Connection conn = null;
        if (!GroupsHelper.isGroupUpdateable(profileId, groupId)) {
            return new TMCLongResponse(-85, "The default group can not be updated (or the database failed to query the default group's ID).");
        }

        // perform the DB change
        try {
            dbCtx = DbContextHelper.getDbContext(profileId);

            // prepare the delete of all the group's measurements
            conn = DSUtil.getConnectionTransaction(dbCtx);
            // Only links of type GLB_ENTITY_TYPES_AIM_MEASUREMENT are deleted, so sub-group and
            // other entity links of the same group survive.
            delQuery = DatabaseQueryFactory.createDelete(dbCtx.getDbType(), "SM_ENTITYGROUPS_ENTITES");
            delQuery.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SESSION_ID, Condition.EQ, profileId);
            delQuery.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_GROUP_ID, Condition.EQ, groupId);
            delQuery.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_TYPE_ID, Condition.EQ, GLB_ENTITY_TYPES_AIM_MEASUREMENT);

            // This executor uses the transaction connection, so the rollback below also undoes the
            // delete.
            delExec = QueryExecutorFactory.create(dbCtx, conn, delQuery);
            delExec.execute();


            // create the insert query (to re-insert all the measurement to the group
            insQuery = DatabaseQueryFactory.createInsert(dbCtx.getDbType(), "SM_ENTITYGROUPS_ENTITES");
            insQuery.addFieldValue(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SESSION_ID, profileId);
            insQuery.addFieldValue(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_GROUP_ID, groupId);
            insQuery.addFieldValue(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_TYPE_ID, GLB_ENTITY_TYPES_AIM_MEASUREMENT);
            // bind the measurement ID
            BoundParameter param = new BoundParameter("SEE_ENTITY_ID");
            insQuery.addFieldValue(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_ID, param);
            // Slot 0 stays null and slot 1 carries the measurement ID; the executor's binding
            // appears to read values from index 1, the same layout as the params vector in
            // deleteGroup.
            Vector boundParamValues = new Vector();
            boundParamValues.add(null);
            boundParamValues.add(null);
            insExec = QueryExecutorFactory.create(dbCtx, conn);
            insExec.setQuery(insQuery); // the query is set only once and re-executed for each measurement

            // Duplicate IDs in the array are inserted once per occurrence; whether that fails
            // depends on the table's constraints, and any failure rolls back every insert.
            for (int i = 0; i < rgMeasurementId.length; ++i) {
                boundParamValues.setElementAt(new Long(rgMeasurementId[i]), 1);
                insExec.bind(boundParamValues);
                insExec.execute();
            }

            // if we got here - all were added successfuly - comit
            conn.commit();

            // finished successfuly
            return new TMCLongResponse(0L);
        // exception while removing and adding the measurements
        } catch (Exception ex) {
            // The failure response is built before the rollback so that a rollback error cannot
            // replace it.
            TMCLongResponse response = new TMCLongResponse(ex, "Failed inserting a Group for the list of Measurements");
            try {
                if (conn != null) {
                    conn.rollback();
                }
            // exception with rollback
            } catch (Exception exp) {

            }
            // return the failure response
            return response;
        } finally {
            // recycle the query objects
            try {
                if (null != delQuery) {
                    delQuery.recycle();
                }
                if (null != insQuery) {
                    insQuery.recycle();
                }

                DSUtil.recycle(delExec);
                DSUtil.recycle(insExec);
            // in case of recycling exception there is nothing we can do
            } catch (Exception ex) {

            }
            // now close the connection and release it.
            DSUtil.releaseTransactionConnection(dbCtx, conn);
        }
    }

    /**
     * Creates a new AIM measurement group (with no measurements).
     *
     * @param profileId the ID of the profile to create the group in.
     * @param groupName the name of the group.
     * @param groupDesc the description of the group.
     * @return a response object with the ID of the newly created group, or with
     * a failure code and description, if failed.
     */
    public com.melsaro.topaz.tmc.response.TMCLongResponse createGroup(int profileId, String groupName, String groupDesc) throws java.rmi.RemoteException {
        // forward the HP groups type for aims managed groups
        return createGroup(profileId, groupName, groupDesc, 29);
    }

    /**
     * Creates a new AIM measurement group (with no measurements).
     *
     * @param profileId the ID of the profile to create the group in.
     * @param groupName the name of the group.
     * @param groupDesc the description of the group.
     * @param groupType allows creating groups of other HP types other then AIMs
     * managed hp groups.
     * @return a response object with the ID of the newly created group, or with
     * a failure code and description, if failed.
     */
    public com.melsaro.topaz.tmc.response.TMCLongResponse createGroup(int profileId, String groupName, String groupDesc, int groupType) throws java.rmi.RemoteException {
        // initialize
        InsertQuery insQuery = null;
        // groupType 29 is the default used by the three-argument overload for AIMs-managed groups.
        QueryExecutor insExec = null;
        DbContext dbCtx = null;
        Connection conn = null;
        // The updateability check runs on the group name, before a group ID exists.
        if (!GroupsHelper.isGroupUpdateable(profileId, groupName)) {
            return new TMCLongResponse(-85, "The default group can not be updated (or the database failed to query the default group's ID).");
        }

        // perform the DB change
        try {
            dbCtx = DbContextHelper.getDbContext(profileId);

            // create the insert query
            insQuery = DatabaseQueryFactory.createInsert(dbCtx.getDbType(), "SM_ENTITY_GROUPS");
            insQuery.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, profileId);
            insQuery.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_NAME, groupName);
            // The internal name is set to the display name at creation.
            insQuery.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_INTERNAL_NAME, groupName);
            insQuery.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_DESC, groupDesc);
            insQuery.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, groupType);

            // create the executor.
            conn = DSUtil.getConnectionTransaction(dbCtx);
            insExec = QueryExecutorFactory.create(dbCtx, conn, insQuery);

            // create the new group
            int newGroupId = insExec.executeAndGetNewId();
            // An ID of 0 means the database returned no new key. Returning here skips the commit,
            // and the finally block releases the connection with the insert uncommitted.
            if (newGroupId == 0) {
                return new TMCLongResponse(-4L, "Failed getting the new group id created");
            //return the new ID.
            } else {
                // register the new group under the root group
                registerTopLevelGroup(profileId, newGroupId, dbCtx, conn);

                conn.commit();
                return new TMCLongResponse(new Long(newGroupId));
            }
        // failed creating the new group
        } catch (Exception ex) {
            // try to roll back
            if (null != conn) {
                try {
                    conn.rollback();
                // couldn't rollback - anyway the exception is more important.
                } catch (SQLException e) {
                    _category.debug("Couldn't rollback failed transaction", e);
                }
            }

            // return the exception description
            return new TMCLongResponse(ex, "Failed getting the new group id created");
        // cleanup
        } finally {
            DSUtil.recycle(insExec);
            DSUtil.recycle(insQuery);
            DSUtil.releaseTransactionConnection(dbCtx, conn); // the method knows how to handle nulls.
        }
    }

    /**
     * Removes all the user permissions given on the group.
     */
    private void _removeFromUserGroups(int profileId, long groupId) throws SQLException {
        // Deletes every permission row of any user that names the group, in this profile. It runs
        // on its own executor without a shared connection, so it is not part of the caller's
        // transaction.
        DeleteQuery delQuery = null;
        QueryExecutor executor = null;

        // get the DB context
        DbContext profDbContext = DbContextHelper.getDbContext(profileId);
        try {
            // create the delete query
            delQuery = DatabaseQueryFactory.createDelete(profDbContext.getDbType());
            delQuery.setTable(DBScheme.ProfObj.SM_USER_GROUP_PERM);
            delQuery.addCondition(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID, Condition.EQ, profileId);
            delQuery.addCondition(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID, Condition.EQ, groupId);

            executor = QueryExecutorFactory.create(profDbContext, delQuery);
            executor.execute();
        } finally {
            DSUtil.recycle(delQuery);
            DSUtil.recycle(executor);
        }
    }

    /**
     * Deletes a group, its entity links, its link to the parent group and the user
     * permissions given on it.
     *
     * @param profileId the ID of the profile where the group is in.
     * @param groupId the group unique identifier.
     * @return a Boolean response object, indicating if the action was successful,
     * or a failure description.
     */
    public com.melsaro.topaz.tmc.response.TMCBooleanResponse deleteGroup(int profileId, long groupId) throws java.rmi.RemoteException {
        // initialize
        DeleteQuery delEntitiesQuery = null;
        // Deletes, in order, the group's member links, the root's link to the group, and the group
        // row itself. All three queries share the profileId and groupId bound parameters.
        DeleteQuery delParentLinkQuery = null;
        DeleteQuery delGroupQuery = null;
        QueryExecutor execDelete = null;
        DbContext dbCtx = null;
        if (!GroupsHelper.isGroupUpdateable(profileId, groupId)) {
            return new TMCBooleanResponse(-85, "The default group can not be updated (or the database failed to query the default group's ID).");
        }

        // perform the delete action
        try {
            dbCtx = DbContextHelper.getDbContext(profileId);

            // create the bound parameters
            BoundParameter bpProfId = new BoundParameter("profileId");
            BoundParameter bpGroupId = new BoundParameter("groupId");

            // create the delete queries
            // delete the group entities
            delEntitiesQuery = DatabaseQueryFactory.createDelete(dbCtx.getDbType(), "SM_ENTITYGROUPS_ENTITES");
            delEntitiesQuery.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SESSION_ID, Condition.EQ, bpProfId);
            delEntitiesQuery.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_GROUP_ID, Condition.EQ, bpGroupId);

            // delete the parent (the top level group) link to the group
            delParentLinkQuery = DatabaseQueryFactory.createDelete(dbCtx.getDbType(), "SM_ENTITYGROUPS_ENTITES");
            delParentLinkQuery.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SESSION_ID, Condition.EQ, bpProfId);
            // Type AIM_GROUP marks a group-in-group link; registerTopLevelGroup inserts the same
            // type when it puts a new group under the root.
            delParentLinkQuery.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_TYPE_ID, Condition.EQ, EntitiesTBP.TypesEnum.AIM_GROUP);
            delParentLinkQuery.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_ID, Condition.EQ, bpGroupId);

            // delete the group itself from the main table.
            delGroupQuery = DatabaseQueryFactory.createDelete(dbCtx.getDbType(), "SM_ENTITY_GROUPS");
            delGroupQuery.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, Condition.EQ, bpProfId);
            delGroupQuery.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID, Condition.EQ, bpGroupId);

            // create the array of bound parameters
            Vector params = new Vector(3);
            params.add(null);
            params.add(new Integer(profileId));
            params.add(new Long(groupId));

            // execute all the delete queries
            execDelete = QueryExecutorFactory.create(dbCtx, delEntitiesQuery);
            execDelete.execute(params);
            execDelete.setQuery(delParentLinkQuery);
            execDelete.execute(params);
            execDelete.setQuery(delGroupQuery);
            execDelete.execute(params);

            // on success - return a success notice.
            boolean deleted = false;
            // Only the row count of the last delete, the group row itself, is checked, so a group
            // that has links but no row still reports false.
            if (execDelete.getRowsAffected() > 0) {
                deleted = true;
            }

            // deleted row(s) from user groups also..
            _removeFromUserGroups(profileId, groupId);

            return new TMCBooleanResponse(deleted);

        // any exception - handle with; return a failure description.
        } catch (Exception ex) {
            String msg = new StringBuffer().append("Failed delete the measurements group (profile ID=").append(profileId).append(", groupId=").append(groupId).append(")").toString();
            _category.warn(msg, ex);

            return new TMCBooleanResponse(ex, msg);
        // recycle all the query executors and queries.
        } finally {
            // delParentLinkQuery is not recycled here.
            DSUtil.recycle(execDelete);
            DSUtil.recycle(delGroupQuery);
            DSUtil.recycle(delEntitiesQuery);
        }
    }

    /**
     * Returns the measurements of the given group as XML.
     */
    public com.melsaro.topaz.tmc.response.TMCElementResponse getGroupMeasurements(int profileId, int groupId) throws java.rmi.RemoteException {
        // create a select query with all the fields and where clause for the join query
        SelectQuery select = DatabaseQueryFactory.createSelect();

        // add the fields to the 'select'
        select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME);
        // Joins measurement, group link, connection map, monitor and target rows, and ties each
        // joined table to the measurement's profile so that no rows from other profiles can match.
        select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
        select.addField(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME);
        select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME);

        // create the where clause
        Field smDefProfileId = DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID;
        select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, profileId);
        select.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_GROUP_ID, Condition.EQ, groupId);
        select.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SESSION_ID, Condition.EQ, smDefProfileId);
        // Group members of type AIM measurement are matched by measurement ID.
        select.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
        select.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_TYPE_ID, Condition.EQ, GLB_ENTITY_TYPES_AIM_MEASUREMENT);
        select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, Condition.EQ, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);
        select.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID, Condition.EQ, smDefProfileId);
        select.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MONITOR_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID);
        select.addCondition(DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, Condition.EQ, smDefProfileId);
        select.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID);
        select.addCondition(DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID, Condition.EQ, smDefProfileId);

        // execute the query and get the result set
        QueryExecutor exec = null;
        try {
            DbContext dbCtx = DbContextHelper.getDbContext(profileId);
            exec = QueryExecutorFactory.create(dbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();

            Element elem = ResultSetUtil.resultSet2XmlAttribsNormalized(rs);

            // return the resultset XML in response element
            return new TMCElementResponse(elem);
        } catch (java.lang.Throwable t) {
            _category.error("getGroupMeasurements failed.", t);
            return new TMCElementResponse(t, new StringBuffer().append("Failed getting Group Measurements for profile:").append(profileId).append(" and groupId:").append(groupId).toString());
        //recycle the executor
        } finally {
            DSUtil.recycle(exec);
        }
    }

    /**
     * Returns the groups of the given profile as XML.
     */
    public com.melsaro.topaz.tmc.response.TMCElementResponse getGroup(int profileId) throws java.rmi.RemoteException {
        SelectQuery select = DatabaseQueryFactory.createSelect("SM_ENTITY_GROUPS");

        // add the fields to the 'select'
        select.addField(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_DESC);
        select.addField(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_NAME);
        select.addField(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID);

        // create the where clause
        select.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, Condition.EQ, profileId);

        // execute the query and get the result set
        QueryExecutor exec = null;
        try {
            DbContext dbCtx = DbContextHelper.getDbContext(profileId);
            exec = QueryExecutorFactory.create(dbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();

            Element elem = ResultSetUtil.resultSet2XmlAttribsNormalized(rs);

            // return the resultset XML in response element
            return new TMCElementResponse(elem);
        } catch (Exception ex) {
            return new TMCElementResponse(ex, new StringBuffer().append("Failed getting the group for profile:").append(profileId).toString());
        } finally {
            DSUtil.recycle(exec);
        }
    }

    /**
     * Gets the ID of the default AIMs group of the given profile.
     */
    public com.melsaro.topaz.tmc.response.TMCIntegerResponse getDefaultGroupID(int profileId) throws java.rmi.RemoteException {
        // Returns failure code -7 when the helper reports -1, which means the profile has no
        // default group row.
        int groupID;
        // get the default group ID for this profile, and return it success or failure.
        try {
            groupID = ProfileSystemTableHelper.getAIMsDefaultGroupID(profileId);
            if (-1 == groupID) {
                return new TMCIntegerResponse(-7L, new StringBuffer().append("The ID of the default group for profile ").append(profileId).append(" cannot be found in the database, as it doesn't exist").toString());
            }
            return new TMCIntegerResponse(groupID);
        } catch (SQLExceptionTMC e) {
            String msg = new StringBuffer().append("Failed to get the ID of the default group for profile ").append(profileId).append(" due to an exception:").toString();
            _category.warn(msg, e);
            return new TMCIntegerResponse(e, msg);
        }
    }

    /**
     * Hands out increasing session IDs starting at "0". The counter lives in memory only, so it
     * starts again at 0 when the class is loaded anew.
     */
    public TMCResponse startUpdateSession() throws RemoteException {
        String updateSessionStr = null;
        synchronized (AIMsImpl.class) {
            updateSessionStr = _updateSession.toString();
            _updateSession = new Integer(_updateSession.intValue()+1);
        }
        return new TMCStringResponse(updateSessionStr);
    }

    /**
     * Each lookup builds a new entity helper for the profile; an illegal profile and an SQL error
     * both give failure code 1.
     */
    public TMCResponse getCategoryIdsFromNames(ProfileTBP profile, Vector categoryNames) throws RemoteException {
        AIMsCategory aimsCategory = null;
        try {
            aimsCategory = new AIMsCategory(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Vector ids = null;
        try {
            ids = aimsCategory.Cahce.getCategoryIdsByNames(categoryNames);
        } catch (SQLException e) {
            return new TMCResponseFailure(1,e.getMessage());
        }
        return new TMCResponseSuccess(ids);
    }

    public TMCResponse getMonitorIdsFromNames(ProfileTBP profile, Vector monitorNames) throws RemoteException {
        Monitor monitor = null;
        try {
            monitor = new Monitor(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Vector ids = null;
        try {
            ids = monitor.Cahce.getMonitorIdsByNames(monitorNames);
        } catch (SQLException e) {
            return new TMCResponseFailure(1,e.getMessage());
        }
        return new TMCResponseSuccess(ids);
    }

    public TMCResponse getMeasurementDescription(ProfileTBP profile, Vector measurementIds) throws RemoteException {
        Measurement measurement = null;
        try {
            measurement = new Measurement(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Vector descriptions = null;
        try {
            descriptions = measurement.Cache.getDescsByIds(measurementIds);
        } catch (SQLException e) {
            return new TMCResponseFailure(1,e.getMessage());
        }
        return new TMCResponseSuccess(descriptions);
    }

    public TMCResponse getActiveMeasuremnts(ProfileTBP profile) throws RemoteException {
        Measurement measurement = null;
        try {
            measurement = new Measurement(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Vector active = null;
        try {
            active = measurement.Cache.getIdMonitorCategory();
        } catch (SQLException e) {
            return new TMCResponseFailure(1,e.getMessage());
        }
        return new TMCResponseSuccess(active);
    }

    /**
     * The add methods below share one pattern: build the entity helper, insert from the XML, and
     * wrap the per-item results in a result element. A null result from insert means the operation
     * was rejected, and is reported as failure code 1.
     */
    public TMCResponse addNewTargets(ProfileTBP profile, String updateSessionId, Element root) throws RemoteException {
        Target target = null;
        try {
            target = new Target(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Hashtable results = null;
        results = target.insert(updateSessionId, root);
        if (results == null) {
            return new TMCResponseFailure(1,"Illegal operation in addNewTargets");
        }
        Document doc = XMLUtil.newXMLDocument();
        Element resultRoot = XMLUtil.create_element(doc, "targets");
        target.XML.resultToXML(results, resultRoot);

        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("results of addNewTargets:").append(results.toString()).toString());
        }

        return new TMCElementResponse(resultRoot);
    }

    public TMCResponse addNewConnections(ProfileTBP profile, String updateSessionId, Element root) throws RemoteException {
        AIMsConnection conn = null;
        try {
            conn = new AIMsConnection(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Hashtable results = null;
        results = conn.insert(updateSessionId, root);
        if (results == null) {
            return new TMCResponseFailure(1,"Illegal operation in addNewConnections");
        }
        Document doc = XMLUtil.newXMLDocument();
        Element resultRoot = XMLUtil.create_element(doc, "conn");
        conn.XML.resultToXML(results, resultRoot);

        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("results of addNewConnections:").append(results.toString()).toString()); 
        }

        return new TMCElementResponse(resultRoot);
    }

    public TMCResponse addNewSchedules(ProfileTBP profile, String updateSessionId, Element root) throws RemoteException {
        Schedule sched = null;
        try {
            sched = new Schedule(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Hashtable results = null;
        results = sched.insert(updateSessionId, root);
        if (results == null) {
            return new TMCResponseFailure(1,"Illegal operation in addNewSchedules");
        }
        Document doc = XMLUtil.newXMLDocument();
        Element resultRoot = XMLUtil.create_element(doc, "schedid");
        sched.XML.resultToXML(results, resultRoot);

        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("results of addNewSchedules:").append(results.toString()).toString());
        }

        return new TMCElementResponse(resultRoot);
    }

    public TMCResponse addNewMeasurements(ProfileTBP profile, String updateSessionId, Element root) throws RemoteException {
        Measurement meas = null;
        try {
            meas = new Measurement(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Hashtable results = null;
        results = meas.insert(updateSessionId, root);
        if (results == null) {
            return new TMCResponseFailure(1,"Illegal operation in addNewMeasurements");
        }
        Document doc = XMLUtil.newXMLDocument();
        Element resultRoot = XMLUtil.create_element(doc, "meass");
        meas.XML.resultToXML(results, resultRoot);

        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("results of addNewMeasurements:").append(results.toString()).toString());
        }

        return new TMCElementResponse(resultRoot);
    }

    public TMCResponse addNewThresholds(ProfileTBP profile, String updateSessionId, Element root) throws RemoteException {
        Threshold thresh = null;
        try {
            thresh = new Threshold(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Hashtable results = null;
        results = thresh.insert(updateSessionId, root);
        if (results == null) {
            return new TMCResponseFailure(1,"Illegal operation in addNewThresholds");
        }
        Document doc = XMLUtil.newXMLDocument();
        Element resultRoot = XMLUtil.create_element(doc, "threshs");
        thresh.XML.resultToXML(results, resultRoot);

        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("results of addNewThresholds:").append(results.toString()).toString());
        }

        return new TMCElementResponse(resultRoot);
    }

    /**
     * Parses the full AIMs settings XML and saves it in one transaction. The profile counter is
     * bumped only after a successful commit. The RCA model update and the cache invalidation run
     * after the connection is released, even when the save failed.
     */
    public TMCResponse updateAllSettings(ProfileTBP profile, String updateSessionId, String xmlString) throws RemoteException {
        TMCResponse resp = null;
        DbContext profileDbCtx = null;
        Connection dbConn = null;

        StringReader xmlStram = new StringReader(xmlString);

        MainSettingsDocumentHandler documentHandler = null;
        rcaHelper rcaHlpr = null;

        long startTime = System.currentTimeMillis();

        try {
            // get the default DB context
            resp = profile.getDbContext();
            // When getDbContext fails, profileDbCtx stays null and the steps below fail with an
            // exception, which is caught and turned into a failure response.
            if (resp.isSuccess()) {
                profileDbCtx = (DbContext)resp.getRetVal();
            }

            // get the profile ID (used by the inserter).
            int profileID = ((Integer)profile.getProfileID().getRetVal()).intValue();

            // create the XML document parser instance
            documentHandler = new MainSettingsDocumentHandler(profileDbCtx);

             // get the connection to use and start a new transaciton
            dbConn = DSUtil.getConnectionTransaction(profileDbCtx);

            // process the XML data that should result in saving the entire model to the DB
            documentHandler.process(xmlStram, dbConn, profileID);

            // commit the saved data
            dbConn.commit();
            // increment the profile counter so cahcing of agent constellation, rca model etc... will be invalidated.
            profile.setProfileCounter(1);
            // build the response
            resp = new TMCResponseSuccess();
            long endTime = System.currentTimeMillis();
            if ((_category.isInfoEnabled())) {
                _category.info((new StringBuffer()).append("Saving AIMs took: ").append((double)(endTime - startTime)/1000.0).append(" secs").toString());
            }
            if (_category.isDebugEnabled()) {
                _category.debug(documentHandler.getStatistics());
            }

            //call rca to update its model.
            rcaHlpr = documentHandler.getRcaHelper();

        // handle SAX or DB exceptions right here, so we can handle rollback the transaction.
        } catch (SAXException e) {
            // A SAXException often wraps the real cause, such as a DB error raised inside the
            // handler, so the inner exception is logged and returned when present.
            Exception innerException = e.getException();
            String msg = "Error caught while saving parsing AIMs settings XML.";
            _category.error(msg, (null == innerException ? e : innerException));
            resp = new TMCResponseFailure((null == innerException ? e : innerException), msg);
            try {
                if (dbConn != null) {
                    dbConn.rollback();
                }
            } catch (SQLException sqlEx) {
                _category.warn("Error while trying to rollback AIMs save settings transaciton.", sqlEx);
            }

        // error caught that is not SAX (SQL etc)
        } catch (Exception e) {
            String msg = "Error caught while saving AIMs info.";
            _category.error(msg, e);
            resp = new TMCResponseFailure(e, msg);
            try {
                if (dbConn != null) {
                    dbConn.rollback();
                }
            } catch (SQLException sqlEx) {
                _category.warn("Error while trying to rollback AIMs save settings transaciton.", sqlEx);
            }

        } finally {
            // return the connection to the profile, if retrieved from it
            if (null != dbConn) {
                DSUtil.releaseTransactionConnection(profileDbCtx, dbConn);
            }
        }
        // resolve names with the IDs and save their "latest" state
        if (rcaHlpr != null) {
        	rcaHlpr.resolveCategoriesAndMonitorNames();
            rcaHlpr.saveToDB(true);

        } else {
            _category.error("Rca Helper is null. unable to update rca model");
        }

        // invalidate any of the cached objects for this profile because their state is changed
        // in the DB
        invalidateCacheAfterUpdateAllSettings(profile);

        return resp;
    }


    /**
     * Returns all AIMs top level groups with the given entity types mask and
     * all their sub-groups, serialized to XML.
     *
     * @param profileID
     * @return
     */
    public com.melsaro.topaz.tmc.response.TMCElementResponse getAllGroupsAsXML(int profileID, int typeMask, int measurementDetails) throws java.rmi.RemoteException {
        // Reads every level (Integer.MAX_VALUE) of every top-level group that matches typeMask,
        // and serializes them under a "groups" element.
        TMCElementResponse xmlResp = null;

        // get the top level groups - all of them
        TMCListResponse resp = getAllTopLevelGroups(profileID, typeMask, java.lang.Integer.MAX_VALUE, measurementDetails);

        // if the list was read successfuly, create the topics as XML document
        if (resp.isSuccess()) {
            Element response = XMLUtil.create_element(XMLUtil.newXMLDocument(), "groups");

            Iterator groupsIterator = resp.getList().iterator();
            while (groupsIterator.hasNext()) {
                GroupNode currGroup = (GroupNode)groupsIterator.next();
                response.appendChild(currGroup.toXMLElement(response));
            }

            xmlResp = new TMCElementResponse(response);
        // if failed - get the returned failure data
        } else {
           xmlResp = new TMCElementResponse(resp.getStatus(), resp.getDescription());
        }

        // return the response object.
        return xmlResp;
    }

    /**
     * Returns all AIMs top level groups with the given entity types mask and
     * all their sub-groups, serialized to XML.
     *
     * @param profileID
     * @return an XML element with all the groups information.
     */
    public com.melsaro.topaz.tmc.response.TMCElementResponse getAllGroupsAsXML(int profileID, int typeMask) throws java.rmi.RemoteException {
        return getAllGroupsAsXML(profileID, typeMask, AIMsTBP.MeasurementDetailEnum.ID_NAME_DESC);
    }

    /**
     * Older DOM-based save path kept beside updateAllSettings. It clears the same caches, but does
     * not bump the profile counter.
     */
    public TMCResponse old_updateAllSettings(ProfileTBP profile, String updateSessionId, String xmlString) throws RemoteException {
        XMLBuilder builder = null;
        try {
            builder = new XMLBuilder(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1, ep.getMessage());
        }
        Element results = null;
        Element root = XMLUtil.getXMLFromString(xmlString);
        results = builder.updateAllSettings(updateSessionId, root);
        if (results == null) {
            return new TMCResponseFailure(1,"Illegal operation in addNewThresholds");
        }

        String res = XMLHelper.getStringFromXML(results);

        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("results of updateAllSettings:").append(res).toString());
        }

        //at this point we know the transaction succeeded, so the cache of bizobject must be invalidated.
        invalidateCacheAfterUpdateAllSettings(profile);

        return new TMCResponseSuccess(res);
    }

    /**
     * invalidates the various aims related caches.
     */
    private void invalidateCacheAfterUpdateAllSettings(ProfileTBP profile) throws java.rmi.RemoteException {
        // All cache entries are keyed by the profile ID as a string, so this clears only this
        // profile's entries. If the ID cannot be read, nothing is cleared and only a warning is
        // logged.
        TMCResponse tmpResp = profile.getProfileID();

        if (tmpResp.isSuccess()) {
            String strProfileId = ((Integer)tmpResp.getRetVal()).toString();
            ObjectUniCache.clearObjectFromCache(agentClass == null ? (agentClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Agent")) : agentClass, "ByName", strProfileId);
            ObjectUniCache.clearObjectFromCache(aimsCategoryClass == null ? (aimsCategoryClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory")) : aimsCategoryClass, "ByName", strProfileId);
            ObjectUniCache.clearObjectFromCache(aimsCategoryClass == null ? (aimsCategoryClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory")) : aimsCategoryClass, "ById", strProfileId);
            ObjectUniCache.clearObjectFromCache(aimsConnectionClass == null ? (aimsConnectionClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.AIMsConnection")) : aimsConnectionClass, "ByCacheId", strProfileId);
            ObjectUniCache.clearObjectFromCache(measurementClass == null ? (measurementClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Measurement")) : measurementClass, "ByThreshId", strProfileId);
            ObjectUniCache.clearObjectFromCache(measurementClass == null ? (measurementClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Measurement")) : measurementClass, "ByCacheId", strProfileId);
            ObjectUniCache.clearObjectFromCache(measurementClass == null ? (measurementClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Measurement")) : measurementClass, "ById", strProfileId);
            ObjectUniCache.clearObjectFromCache(monitorClass == null ? (monitorClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Monitor")) : monitorClass, "ById", strProfileId);
            ObjectUniCache.clearObjectFromCache(monitorClass == null ? (monitorClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Monitor")) : monitorClass, "ByName", strProfileId);
            ObjectUniCache.clearObjectFromCache(scheduleClass == null ? (scheduleClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Schedule")) : scheduleClass, "ByCacheId", strProfileId);
            ObjectUniCache.clearObjectFromCache(scheduleClass == null ? (scheduleClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Schedule")) : scheduleClass, "ByCacheId", strProfileId);
            ObjectUniCache.clearObjectFromCache(targetClass == null ? (targetClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Target")) : targetClass, "ByCacheId", strProfileId);
            ObjectUniCache.clearObjectFromCache(thresholdClass == null ? (thresholdClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Threshold")) : thresholdClass, "ByCacheId", strProfileId);
        } else {
            _category.warn(new StringBuffer().append("Failed to get profile ID for removing it's AIMs items from the cache. Failure is:").append(tmpResp.toString()).toString());
        }

    }


    public TMCResponse getTargetsForAlertWizard(ProfileTBP profile) throws RemoteException {
        Target target = null;
        try {
            target = new Target(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Element results = null;
        try {
            results = target.getTargetIdsAndNames();
            if (results == null) {
                return new TMCResponseFailure(1,"Illegal operation in GetTargetsForWizard");
            }
        } catch (SQLException se) {
            return new TMCResponseFailure(1,se.getMessage());
        }

        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("results of GetTargetsForAlertWizard:").append(XMLHelper.getStringFromXML(results)).toString());
        }

        return new TMCResponseSuccess(XMLHelper.getStringFromXML(results));
    }

    public TMCResponse getMeasurementsForAlertWizard(ProfileTBP profile, int requestMode, Vector targetIds) throws RemoteException {
    	
    	Measurement meas = null;
        try {
            meas = new Measurement(profile, _topazVersion);
        } catch (AIMsIllegalProfileException ep) {
            return new TMCResponseFailure(1,ep.getMessage());
        }
        Element results = null;
        try {
            results = meas.getNamesByTargetIds(targetIds, requestMode);
            if (results == null) {
                return new TMCResponseFailure(1,"Illegal operation in GetMeasurementsForAlertWizard");
            }
        } catch (SQLException se) {
            return new TMCResponseFailure(1,se.getMessage());
        }

        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("results of GetMeasurementsForAlertWizard:").append(XMLHelper.getStringFromXML(results)).toString());
        }

        return new TMCResponseSuccess(XMLHelper.getStringFromXML(results));
    }


    /**
     * The getAll*AsXML methods fill a throw-away "settings" element and return its first child,
     * which is the element the entity helper built.
     */
    public TMCResponse getAllHostsAsXML(ProfileTBP profile) throws RemoteException {
		Document xmlDoc = XMLUtil.newXMLDocument();
		Element root = xmlDoc.createElement("settings");
        try {
            Agent agent = new Agent(profile, _topazVersion);
            agent.XML.getConfigurationXML(root);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Hosts configuration of profile ").append(Integer.toString(agent._sessionId)).append(" is: ").append(XMLUtil.getXMLString((Element)root.getFirstChild())).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
        	_category.error(new StringBuffer().append("getAllHostsAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
            return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
        	_category.error(new StringBuffer().append("getAllHostsAsXML failed. exception SQLException ").append(se.getMessage()).toString());
            return new TMCResponseFailure(1, se.getMessage());
        }

        return new TMCElementResponse((Element)root.getFirstChild());
    }

    public TMCResponse getAllTargetsAsXML(ProfileTBP profile) throws RemoteException {
		Document xmlDoc = XMLUtil.newXMLDocument();
		Element root = xmlDoc.createElement("settings");
        try {
            Target target = new Target(profile, _topazVersion);
            target.XML.getConfigurationXML(root);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Target configuration of profile ").append(Integer.toString(target._sessionId)).append(" is: ").append(XMLUtil.getXMLString((Element)root.getFirstChild())).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
        	_category.error(new StringBuffer().append("getAllTargetsAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
        	return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
        	_category.error(new StringBuffer().append("getAllTargetsAsXML failed. exception SQLException ").append(se.getMessage()).toString());
        	return new TMCResponseFailure(1, se.getMessage());
        }

        return new TMCElementResponse((Element)root.getFirstChild());
    }

    public TMCResponse getAllMonitorsAsXML(ProfileTBP profile) throws RemoteException {
		Document xmlDoc = XMLUtil.newXMLDocument();
		Element root = xmlDoc.createElement("settings");
        try {
            Monitor monitor = new Monitor(profile, _topazVersion);
            monitor.XML.getConfigurationXML(root);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Monitor configuration of profile ").append(Integer.toString(monitor._sessionId)).append(" is: ").append(XMLUtil.getXMLString((Element)root.getFirstChild())).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
        	_category.error(new StringBuffer().append("getAllMonitorsAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
            return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
        	_category.error(new StringBuffer().append("getAllMonitorsAsXML failed. exception SQLException ").append(se.getMessage()).toString());
        	return new TMCResponseFailure(1, se.getMessage());
        }

        return new TMCElementResponse((Element)root.getFirstChild());
    }

    public TMCResponse getAllConnectionsAsXML(ProfileTBP profile) throws RemoteException {
		Document xmlDoc = XMLUtil.newXMLDocument();
		Element root = xmlDoc.createElement("settings");
        try {
            AIMsConnection conn = new AIMsConnection(profile, _topazVersion);
            conn.XML.getConfigurationXML(root);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("AIMsConnection configuration of profile ").append(Integer.toString(conn._sessionId)).append(" is: ").append(XMLUtil.getXMLString((Element)root.getFirstChild())).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
        	_category.error(new StringBuffer().append("getAllConnectionsAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
            return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
        	_category.error(new StringBuffer().append("getAllConnectionsAsXML failed. exception SQLException ").append(se.getMessage()).toString());
            return new TMCResponseFailure(1, se.getMessage());
        }

        return new TMCElementResponse((Element)root.getFirstChild());
    }

    public TMCResponse getAllSchedulesAsXML(ProfileTBP profile) throws RemoteException {
		Document xmlDoc = XMLUtil.newXMLDocument();
		Element root = xmlDoc.createElement("settings");
        try {
            Schedule sched = new Schedule(profile, _topazVersion);
            sched.XML.getConfigurationXML(root);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Schedule configuration of profile ").append(Integer.toString(sched._sessionId)).append(" is: ").append(XMLUtil.getXMLString((Element)root.getFirstChild())).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
        	_category.error(new StringBuffer().append("getAllSchedulesAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
            return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
        	_category.error(new StringBuffer().append("getAllSchedulesAsXML failed. exception SQLException ").append(se.getMessage()).toString());
            return new TMCResponseFailure(1, se.getMessage());
        }

        return new TMCElementResponse((Element)root.getFirstChild());
    }

    public TMCResponse getAllThresholdsAsXML(ProfileTBP profile) throws RemoteException {
		Document xmlDoc = XMLUtil.newXMLDocument();
		Element root = xmlDoc.createElement("settings");
        try {
            Threshold threshold = new Threshold(profile, _topazVersion);
            threshold.XML.getConfigurationXML(root);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Threshold configuration of profile ").append(Integer.toString(threshold._sessionId)).append(" is: ").append(XMLUtil.getXMLString((Element)root.getFirstChild())).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
        	_category.error(new StringBuffer().append("getAllThresholdsAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
        	return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
        	_category.error(new StringBuffer().append("getAllThresholdsAsXML failed. exception SQLException ").append(se.getMessage()).toString());
        	return new TMCResponseFailure(1, se.getMessage());
        }

        return new TMCElementResponse((Element)root.getFirstChild());
    }

    public TMCResponse getAllMeasurementsAsXML(ProfileTBP profile) throws RemoteException {
		Document xmlDoc = XMLUtil.newXMLDocument();
		Element root = xmlDoc.createElement("settings");
        try {
            Measurement meas = new Measurement(profile, _topazVersion);
            meas.XML.getConfigurationXML(root);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Measurement configuration of profile ").append(Integer.toString(meas._sessionId)).append(" is: ").append(XMLUtil.getXMLString((Element)root.getFirstChild())).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
        	_category.error(new StringBuffer().append("getAllMeasurementsAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
        	return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
        	_category.error(new StringBuffer().append("getAllMeasurementsAsXML failed. exception SQLException ").append(se.getMessage()).toString());
        	return new TMCResponseFailure(1, se.getMessage());
        }

        return new TMCElementResponse((Element)root.getFirstChild());
    }

    /**
     * Returns connection map rows in the profile whose connection ID is used by no measurement,
     * found with NOT IN on the measurements' connection IDs.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse getMonitorsWithoutMeasurementsAsXML(com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP profile) throws java.rmi.RemoteException {
        TMCResponse resp = null;
        // initialize
        SelectQuery inSelect = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        ResultSet rs = null;
        int sessionId;

        try {
            resp = profile.getProfileID();
            if (resp.isFailure()) {
                // Wrapped again below so the message gets a "Profile error:" prefix.
                throw new RemoteException(((TMCResponseFailure)resp).getDescription());
            }
            sessionId = ((Integer)resp.getRetVal()).intValue();
        } catch (RemoteException e) {
            throw new RemoteException(new StringBuffer().append("Profile error: ").append(e.getMessage()).toString());
        }
        try {

            inSelect = DatabaseQueryFactory.createSelect();
            inSelect.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID);
            inSelect.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, sessionId);

            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.CONNECTION_DATA);
            select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);
            select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_NAME);
            select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_LOGICAL_NAME);
            // CONNECTION_DATA is added twice, as on line 1093.
            select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.CONNECTION_DATA);
            select.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID, Condition.EQ, sessionId);

            In in = new In(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID, inSelect);
            in.setPositive(false);
            select.addCondition(in);

            exec = QueryExecutorFactory.create(DbContextHelper.getDbContext(sessionId), select);
            rs = exec.executeAndGetResultSet();


            // resp still holds the profile ID response when rs is null, and that response is what
            // gets returned.
            if (rs != null) {
                resp = new TMCElementResponse(ResultSetUtil.resultSet2XmlAttribsNormalized(rs, XMLUtil.newXMLDocument(), "SM_MAP_TARGET_MON", null, null, _category));
            }
        } catch (Exception e) {
            _category.error("Can't build response for get monitors without measurements as xml", e);
            return new TMCResponseFailure(e, "Can't build response for get monitors without measurements as xml");
        } finally {
            DSUtil.recycle(inSelect);
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return resp;
    }

    public TMCResponse getAllSettingsAsXML(ProfileTBP profile) throws RemoteException {
        Element root = null;
        try {
            XMLBuilder xmlBuilder = new XMLBuilder(profile, _topazVersion);
            root = xmlBuilder.getConfigurationXML();
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("configuration of profile ").append(Integer.toString(xmlBuilder._sessionId)).append(" is: ").append(XMLUtil.getXMLString(root)).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
            _category.error(new StringBuffer().append("getAllSettingsAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
            return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
            _category.error(new StringBuffer().append("getAllSettingsAsXML failed. exception SQLException ").append(se.getMessage()).toString());
            return new TMCResponseFailure(1, se.getMessage());
        }

        String res = XMLHelper.getStringFromXML(root);
        return new TMCResponseSuccess(res);
    }

    /**
     * Never queries any tasks: it always returns an empty container, "Measurements" when the
     * version starts with "3" and "children" otherwise, so no AIM tasks reach the agent.
     */
    public TMCResponse getAllTasksAsXML(int agentId) throws RemoteException {
        Element root = null;
        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("starting function getAllTasksAsXML agentId:").append(agentId).toString());
        }
        try {
            Document doc = XMLUtil.newXMLDocument();

            root = doc.createElement("entity");
            root.setAttribute("type", "1"); //TODO - define 1 as a AgentTask
            Element child = null;
            if (_topazVersion.startsWith("3")) {
                child = XMLHelper.addTagNode(root, "Measurements");
            } else {
                child = XMLHelper.addTagNode(root, "children");
            }
        } catch (Exception e) {
            return new TMCResponseFailure(1, e.getMessage());
        }

        String res = null;
        // For version 3 only the inner empty element is serialized.
        if (_topazVersion.startsWith("3")) {
            res = XMLHelper.getStringFromXML((Element)root.getFirstChild());
        } else {
            res = XMLHelper.getStringFromXML(root);
        }
        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("AIM Tasks for agent (Empty to filter AIMs from getting to Agent!!!)").append(agentId).append(" : ").append(res).toString());
        }
        return new TMCResponseSuccess(res);
    }



    public TMCResponse getFilteredMeasurementsAsXML(ProfileTBP profile, int parentEntityId, Vector parentIds) throws RemoteException {
        if(_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("starting function getFilteredMeasurementsAsXML parentEntityId=").append(parentEntityId).append(" parentIds=").append(parentIds.toString()).toString());
        }
		Document xmlDoc = XMLUtil.newXMLDocument();
		Element root = xmlDoc.createElement("settings");
        try {
            Measurement meas = new Measurement(profile, _topazVersion);
            meas.XML.getConfigurationXMLByParent(root, parentEntityId, parentIds);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Measurement filtered configuration of profile ").append(Integer.toString(meas._sessionId)).append(" is: ").append(XMLUtil.getXMLString((Element)root.getFirstChild())).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
        	_category.error(new StringBuffer().append("getFilteredMeasurementsAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
        	return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
        	_category.error(new StringBuffer().append("getFilteredMeasurementsAsXML failed. exception SQLException ").append(se.getMessage()).toString());
        	return new TMCResponseFailure(1, se.getMessage());
        }

        return new TMCElementResponse((Element)root.getFirstChild());
    }

    public TMCResponse getFilteredThresholdsAsXML(ProfileTBP profile, int parentEntityId, Vector parentIds) throws RemoteException {
		Document xmlDoc = XMLUtil.newXMLDocument();
		Element root = xmlDoc.createElement("settings");
        try {
            Threshold threshold = new Threshold(profile, _topazVersion);
            threshold.XML.getConfigurationXMLByParent(root, parentEntityId, parentIds);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Threshold filtered configuration of profile ").append(Integer.toString(threshold._sessionId)).append(" is: ").append(XMLUtil.getXMLString((Element)root.getFirstChild())).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
        	_category.error(new StringBuffer().append("getFilteredThresholdsAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
        	return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
        	_category.error(new StringBuffer().append("getFilteredThresholdsAsXML failed. exception SQLException ").append(se.getMessage()).toString());
        	return new TMCResponseFailure(1, se.getMessage());
        }

        return new TMCElementResponse((Element)root.getFirstChild());
    }

    public TMCResponse getFilteredConnectionsAsXML(ProfileTBP profile, int parentEntityId, Vector parentIds) throws RemoteException {
		Document xmlDoc = XMLUtil.newXMLDocument();
		Element root = xmlDoc.createElement("settings");
        try {
            AIMsConnection conn = new AIMsConnection(profile, _topazVersion);
            conn.XML.getConfigurationXMLByParent(root, parentEntityId, parentIds);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("AIMsConnection filtered configuration of profile ").append(Integer.toString(conn._sessionId)).append(" is: ").append(XMLUtil.getXMLString((Element)root.getFirstChild())).toString());
            }
        } catch (AIMsIllegalProfileException ep) {
        	_category.error(new StringBuffer().append("getFilteredConnectionsAsXML failed. exception AIMsIllegalProfileException ").append(ep.getMessage()).toString());
            return new TMCResponseFailure(1, ep.getMessage());
        } catch (SQLException se) {
        	_category.error(new StringBuffer().append("getFilteredConnectionsAsXML failed. exception SQLException ").append(se.getMessage()).toString());
        	return new TMCResponseFailure(1, se.getMessage());
        }

        return new TMCElementResponse((Element)root.getFirstChild());
    }

    public TMCResponse removeEntity(ProfileTBP profile, Integer id, int entityType) throws RemoteException {
        // Always builds the entity with version "4.0" rather than _topazVersion.
        Entity entity = createEntityByType(profile, entityType, "4.0");

    	if (entity == null) {
            return new TMCResponseFailure(-1, "failed to create entity");
        }
        boolean stat = false;
        try {
            stat = entity.removeEntity(id);
        } catch (SQLException e) {
            return new TMCResponseFailure(e, e.getMessage());
        }

        return new TMCResponseSuccess(new Boolean(stat));
    }

    /**
     * Maps entity type IDs to entity helpers: AIM_TARGET, AIM_MEASUREMENT, AIM_CONNECTION,
     * AIM_SCHEDULE, AIM_THRESHOLD, AIM_CATEGORY. An unknown type, or an illegal profile, yields
     * null.
     */
    private Entity createEntityByType(ProfileTBP profile, int entityType, String topazVer) {
    	Entity entity = null;
        try
        {
            switch (entityType) {
                case EntitiesTBP.TypesEnum.AIM_TARGET:
                    entity = new Target(profile, topazVer);
                    break;
                case EntitiesTBP.TypesEnum.AIM_MEASUREMENT:
                    entity = new Measurement(profile, topazVer);
                    break;
                case EntitiesTBP.TypesEnum.AIM_CONNECTION:
                    entity = new AIMsConnection(profile, topazVer);
                    break;
                case EntitiesTBP.TypesEnum.AIM_SCHEDULE:
                    entity = new Schedule(profile, topazVer);
                    break;
                case EntitiesTBP.TypesEnum.AIM_THRESHOLD:
                    entity = new Threshold(profile, topazVer);
                    break;
                case EntitiesTBP.TypesEnum.AIM_CATEGORY:
                    entity = new AIMsCategory(profile, topazVer);
                    break;

            }
        } catch (AIMsIllegalProfileException e) {
            Debug.debugString(e.getMessage());
         }

        return entity;
    }

    /**
     * Returns all AIMs HP target groups and their first level of sub-groups in the given profile (not including
     * their members).
     *
     * This is the main entry point for reading target groups (and no their members).
     *
     * @param profileID
     * @return
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse getTopLevelGroups(int profileID) throws java.rmi.RemoteException {
        // Mask 3 is the default group type mask also used by getGroup and getGroupCompleteTree.
        return getTopLevelGroups(profileID, 3);
    }

    /**
     * Returns all AIMs top level groups with the given groupTypesMask entity
     * types and their first level of sub-groups in the given profile (not
     * including members)
     *
     * This is the main entry point for reading target groups (and no their members).
     *
     * @param profileID the ID of the profile where the groups are read from.
     * @param groupTypesMask the mask of group types to read.
     * @return a list of GroupNode objects.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse getTopLevelGroups(int profileID, int groupTypesMask) throws java.rmi.RemoteException {
        final int DEF_LEVELS = 1;

        return getTopLevelGroups(profileID, groupTypesMask, DEF_LEVELS);
    }

    /**
     * Returns all AIMs top level groups with the given groupTypesMask entity
     * types and their first levels sub-groups in the given profile (not
     * including members)
     *
     * This is the main entry point for reading target groups (and no their members).
     *
     * @param profileID the ID of the profile where the groups are read from.
     * @param groupTypesMask the mask of group types to read.
     * @param levels the number of levels to read for each of the top level groups.
     * @return a tree of GroupNode objects.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse getTopLevelGroups(int profileID, int groupTypesMask, int levels) throws java.rmi.RemoteException {
        final boolean DEF_IS_DETAILED = false;

        return getTopLevelGroups(profileID, groupTypesMask, levels, DEF_IS_DETAILED);
    }

    /**
     * Returns all AIMs top level groups with the given groupTypesMask entity
     * types and their first levels sub-groups in the given profile (not
     * including members)
     *
     * This is the main entry point for reading target groups (and no their members).
     *
     * @param profileID the ID of the profile where the groups are read from.
     * @param groupTypesMask the mask of group types to read.
     * @param levels the number of levels to read for each of the top level groups.
     * @param isDetailed indicates to read either just measurement ID, name and
     * description, or to read all their fields.
     * @return a tree of GroupNode objects.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse getTopLevelGroups(int profileID, int groupTypesMask, int levels, boolean isDetailed) throws java.rmi.RemoteException {
        final int measurementDetails = isDetailed ? AIMsTBP.MeasurementDetailEnum.ALL : AIMsTBP.MeasurementDetailEnum.ID_NAME_DESC;
        return getAllTopLevelGroups(profileID, groupTypesMask, levels, measurementDetails);
    }

    /**
     * Returns all top level groups with the given groupTypesMask entity
     * types and their first levels sub-groups in the given profile (not
     * including members)
     *
     * This is the main entry point for reading target groups (and no their members).
     *
     * @param profileID the ID of the profile where the groups are read from.
     * @param groupTypesMask the mask of group types to read.
     * @param levels the number of levels to read for each of the top level groups.
     * @param measurementDetails indicates what details should be read for the
     * measurements in the tree (using the MeasurementDetailEnum)
     * @return a tree of GroupNode objects.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse getAllTopLevelGroups(int profileID, int groupTypesMask, int levels, int measurementDetails) throws java.rmi.RemoteException {
        int rootGroupID = getRootGroupID(profileID);

        try {
            // One extra level is read because the tree starts at the hidden root, and its children
            // are the top-level groups. For example, levels=1 reads the root, the top-level groups
            // and their direct sub-groups.
            AIMsTree treeHelper = new AIMsTree(profileID, rootGroupID, levels + 1, groupTypesMask, measurementDetails);
            java.util.List reslt = treeHelper.getRoot().getChildsList();
            return new TMCListResponse(reslt);

        // any tree building exception - return
        } catch (AIMsTreeException e) {
            return new TMCListResponse(e, "Can't load top level groups");
        }
    }
    /**
     * Returns the AIMs top level groups of the given types, each read to the given number of levels.
     *
     * @param profileID
     * @return a list of GroupNode objects, one for each top level group.
     */
    private TMCListResponse _getTopLevelGroups(int profileID, int groupTypesMask, int levels, boolean isDetailed) throws java.rmi.RemoteException {
        // get the root group ID for this profile
        int rootGroupID = getRootGroupID(profileID);

        // create a select query with all the fields and where clause
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID);
        select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, Condition.EQ, profileID);
        select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_PARENT_ID, Condition.EQ, rootGroupID);
        // Depth 1 means a direct child of the root.
        select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_NODE_DEPTH, Condition.EQ, 1);
        // the following are to match the top-level groups from the SM_GROUPS_TREE table with the
        // matching table
        select.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID,
                            Condition.EQ, DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID);
        select.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID,
                            Condition.EQ, DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID);

        // get the list of entity group owner types from the types mask
        java.util.Set typesList = AIMsTree.groupsTypeMaskToList(groupTypesMask);
        // add an IN condition for the list of types to read only.
        select.addCondition(new In(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, typesList));

        // create the executor & execute
        QueryExecutor exec = null;
        ResultSet rs = null;
        java.util.List topGroupsIDs = new java.util.Vector();
        try {
            exec = QueryExecutorFactory.create(DbContextHelper.getDbContext(profileID), select);
            rs = exec.executeAndGetResultSet();

            // append the top level group IDs to a list
            while (rs.next()) {
                topGroupsIDs.add(new java.lang.Integer(rs.getInt("SGT_ENTITY_ID")));
            }

        // any DB exception - handle it
        } catch (SQLException e) {
            String msg = "Can't read top level group IDs";
            _category.error(msg, e);

            return new TMCListResponse(e, msg);
        // with or without exception - recycle the query and the executor
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        // create the list object for the returned top level groups.
        java.util.List result = new java.util.Vector(topGroupsIDs.size());
        // try to build the tree for each top level group and append its root to the result.
        try {
            java.util.Iterator groupIDs = topGroupsIDs.iterator();
            while (groupIDs.hasNext()) {
                int groupID = ((Integer)groupIDs.next()).intValue();
                AIMsTree treeHelper = new AIMsTree(profileID, groupID, levels, groupTypesMask, isDetailed);
                result.add(treeHelper.getRoot());
            }

            return new TMCListResponse(result);

        // any tree building exception - return
        } catch (AIMsTreeException e) {
            return new TMCListResponse(e, "Can't load top level groups");
        }
    }

    /**
     * Gets the IndentityID of a profile's top level group.
     *
     * @param profileID the ID of the profile to get the group id from.
     * @return the ID of the top level group in the given profile.
     */
    public static int getRootGroupID(int profileID) {
        // get the profile's database context
        DbContext profileDbCtx = null;
        try {
            profileDbCtx = DbContextHelper.getDbContext(profileID);
        } catch (SQLExceptionTMC e) {
            // The error is only logged; the lookup then runs with a null context.
            _category.error(new StringBuffer().append("Can't get DBContext for profile ").append(profileID).toString(), e);
        }

        // perform the sql query to obtain the rootID
        WhereClause filter = new WhereClauseImpl();
        filter.add(new ConditionImpl(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, Condition.EQ, profileID));
        filter.add(new ConditionImpl(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, Condition.EQ, 1L));

        Integer rootIDInteger = (Integer)DSUtil.dbLookup(profileDbCtx, DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID, filter, integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass);

        int rootID;
        // if the ID was found - use it
        if (null != rootIDInteger) {
            // get the ID from the retrieved Integer object (un-boxing)
            rootID = rootIDInteger.intValue();
        // if not found - need to create the root record (happens on AIMs first launch).
        } else {
            // NOTE:
            // the following block executes on every call to this method,
            // if the root node is not registered in the database.
            // -------------------------------------------------------------------------
            // create the root group record
            InsertQuery insert = null;
            QueryExecutor exec = null;
            SelectQuery select = null;
            try {
                insert = DatabaseQueryFactory.createInsert();
                insert.setTable(DBScheme.ProfObj.SM_ENTITY_GROUPS);
                insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, profileID);
                insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_NAME, "root");
                insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_DESC, "reference all top level AIMs groups");
                insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, 1);

                exec = QueryExecutorFactory.create(profileDbCtx, insert);

                // execute and get the new ID.
                rootID = exec.executeAndGetNewId();
            // log the SQL exception and throw an error.
            } catch (SQLException e) {
                String message = new StringBuffer().append("can't insert new AIMs root group for profile: ").append(profileID).toString();
                _category.error(message);
                // an error that means that it can't create a root record - shut down.
                throw new UnknownError(message);
            // recycle the query and the executor
            } finally {
                DSUtil.recycle(insert);
                DSUtil.recycle(select);
                DSUtil.recycle(exec);
            }
        }

        return rootID;
    }

    /**
     * Inserts a record to the groups table under the top level(root) group with the given groupID.
     *
     * @param profileID
     * @param groupID
     * @param profileDbCtx
     * @param conn
     * @throws java.sql.SQLException
     */
    private void registerTopLevelGroup(int profileID, int groupID, DbContext profileDbCtx, Connection conn) throws SQLException {
        // initialize
        QueryExecutor exec = null;
        InsertQuery insert = null;

        // perform the action
        try {
            // get the root group unique ID
            int rootGroupID = getRootGroupID(profileID);

            // create the insert query
            insert = DatabaseQueryFactory.createInsert();
            insert.setTable(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES);
            insert.addFieldValue(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SESSION_ID, profileID);
            insert.addFieldValue(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_TYPE_ID, EntitiesTBP.TypesEnum.AIM_GROUP);
            insert.addFieldValue(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_ID, groupID);
            insert.addFieldValue(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_GROUP_ID, rootGroupID);

            // create the executor and execute the statement
            exec = QueryExecutorFactory.create(profileDbCtx, conn, insert);
            exec.execute();
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }

    /**
     * Reads a single target group (and not it's members or sub groups hierarchy, along with
     * a complete information about the group's measurements).
     *
     * @return TMCResponseSuccess with the group's root node as return value in case of success
     * or TMCResponseFailure if an exception has been thrown
     */
    public com.melsaro.topaz.tmc.response.TMCResponse getGroup(int profileID, int groupID, boolean detailedMeasurements) throws java.rmi.RemoteException {
        // Mask 3 and a single level read the group itself with its measurements, but no
        // sub-groups.
        final int levelsToRead = 1; // only the requested group

        // try to read the measurements tree (the part related to the given group)
        try {
            // create the instance - this is where the reading is performed.
            AIMsTree groupTree = new AIMsTree(profileID, groupID, levelsToRead,
                                        3, detailedMeasurements);
            // the group found - return it.
            return new TMCResponseSuccess(groupTree.getRoot());

        // any tree building exception - return TMCResponseFailure
        } catch (AIMsTreeException e) {
                return new TMCResponseFailure(e, "Can't perform getGroup.");
        }
    }

    /**
     * Reads a single target group, along with it's members and sub groups.
     *
     * @param profileID the ID of the profile to run in.
     * @param groupID the internal groups table ID of the group and its sub-groups to read.
     * @param detailedMeasurements indicates to read either just measurement ID, name and
     * description, or to read all their fields
     * @return TMCResponseSuccess with the tree's root node as return value in case of success
     * or TMCResponseFailure if an exception has been thrown
     */
    public com.melsaro.topaz.tmc.response.TMCResponse getGroupCompleteTree(int profileID, int groupID, boolean detailedMeasurements) throws java.rmi.RemoteException {

        // try to read the measurements tree (the part related to the given group)
        try {
            // create the instance - this is where the reading is performed.
            AIMsTree groupTree = new AIMsTree(profileID, groupID, java.lang.Integer.MAX_VALUE,
                                              3, detailedMeasurements);

            // the tree root node was found - return it.
            return new TMCResponseSuccess(groupTree.getRoot());

        // any tree building exception - return TMCResponseFailure
        } catch (AIMsTreeException e) {
            return new TMCResponseFailure(e, "Can't read complete tree.");
        }
    }

    /**
     * Imports the given group tree XML node into the active profile.
     *
     * @param profile the profile object of the current profile.
     * @param xml the XML group and sub-groups hierarchy (with no measurements).
     * @return TMCResponseSuccess if succeeded, TMCResponseFailure if failed + the
     * failure reason description.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse updateAllGroups(com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP profile, String xml) throws java.rmi.RemoteException {
        TMCResponse resp = null;
        DbContext profileDbCtx = null;
        Connection dbConn = null;

        // create a stream reader to read the xml string
        StringReader xmlStream = new StringReader(xml);

        // initialize a handler for the transaction
        MainGroupsParser documentHandler = null;

        // log the duration
        long startTime = System.currentTimeMillis();

        // start the import - inside a DB transaction
        try {
            // get the default DB context
            resp = profile.getDbContext();
            if (resp.isSuccess()) {
                profileDbCtx = (DbContext)resp.getRetVal();
            }

            // get the profile ID (used by the inserter).
            int profileID = ((Integer)profile.getProfileID().getRetVal()).intValue();

            // create the XML document parser instance
            documentHandler = new MainGroupsParser(profileDbCtx);

             // get the connection to use and start a new transaciton
            dbConn = DSUtil.getConnectionTransaction(profileDbCtx);

            // process the XML data that should result in saving the entire model to the DB
            documentHandler.process(xmlStream, dbConn, profileID);
            // commit the saved data
            dbConn.commit();
            // increment the profile counter so cahcing of agent constellation, rca model etc... will be invalidated.
            profile.setProfileCounter(1);
            // build the response
            resp = new TMCResponseSuccess();
            // log the duration
            long endTime = System.currentTimeMillis();
            if ((_category.isInfoEnabled())) {
                _category.info((new StringBuffer()).append("Saving AIMs groups took: ").append((double)(endTime - startTime)/1000.0).append(" secs").toString());
            }
            if (_category.isDebugEnabled()) {
                _category.debug(documentHandler.getStatistics());
            }

        // handle SAX or DB exceptions right here, so we can handle rollback the transaction.
        } catch (SAXException e) {
            Exception innerException = e.getException();
            String msg = "Error caught while parsing AIMs groups XML.";
            _category.error(msg, (null == innerException ? e : innerException));
            resp = new TMCResponseFailure((null == innerException ? e : innerException), msg);
            try {
                if (dbConn != null) {
                    dbConn.rollback();
                }
            } catch (SQLException sqlEx) {
                _category.warn("Error while trying to rollback AIMs update groups DB connection's transaciton.", sqlEx);
            }

        // error caught that is not SAX (SQL etc)
        } catch (Exception e) {
            String msg = "Error caught while storing AIMs groups info to database.";
            _category.error(msg, e);
            resp = new TMCResponseFailure(e, msg);
            try {
                if (dbConn != null) {
                    dbConn.rollback();
                }
            } catch (SQLException sqlEx) {
                _category.warn("Error while trying to rollback AIMs save groups DB connection's transaciton.", sqlEx);
            }

        } finally {
            // return the connection to the profile, if retrieved from it
            if (null != dbConn) {
                DSUtil.releaseTransactionConnection(profileDbCtx, dbConn);
            }
        }

        return resp;
    }

     /**
     * Gets the IDs of all the measurements in the profile that belong to the
     * given category.
     *
     * @param profileID
     * @param categoryID the ID of the measurement category.
     * @return a list with java.lang.Integer items - the measurement IDs.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse getMeasurementIDsByCategory(int profileID, int categoryID) throws java.rmi.RemoteException {
        // initialize
     SelectQuery select = DatabaseQueryFactory.createSelect();
     select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
     select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, profileID);
     select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.CATEGORY_ID, Condition.EQ, categoryID);

        // execute the query and get the result set
        QueryExecutor exec = null;
        java.util.List MeasIDs = new java.util.Vector();
        try {
            DbContext dbCtx = DbContextHelper.getDbContext(profileID);
            exec = QueryExecutorFactory.create(dbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()) MeasIDs.add(new Integer(rs.getInt("MEASUREMENT_ID")));
        } catch (Exception ex) {
            String msg = new StringBuffer().append("Failed getting the measurement IDs for profile: ").append(profileID).toString();
            _category.error(msg, ex);

            return new TMCListResponse(ex, msg);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }

        return new TMCListResponse(MeasIDs);
    }

    /**
     * Generates a map of profiles IDs and profile names for profiles that are
     * not assigned to any host session, and are accessible to the given user.
     *
     * @param userName the login-name of the user (not the internal ID).
     * @return a map object with the ID as keys and names as Map values.
     */
    public TMCMapResponse getUserFreeProfiles(String userName, String password) throws java.rmi.RemoteException {
        TMCMapResponse resp = null;
        // initialize
        SelectQuery select = null;
        SelectQuery innerHostSessionsSelect = null;
        QueryExecutor exec = null;
        UserTBP user = null;

        // perform the retrieval
        try {
            // get the installation flavor (local call)
            DeploymentConfigurationTBP dep = DeploymentConfigurationFactory.create();
            TMCIntegerResponse installationType = dep.getTopazInstallFlavor();
            if (installationType.isFailure()) {
                String errMsg = new StringBuffer().append("Error occurred while retrieving the installation type.\n").append(installationType.getDescription()).toString();
                throw new Exception(errMsg);
            }
            // determine whether we're dealing with an ActiveWatch installation
            boolean isActiveWatch = installationType.intValue() == 2;

            // obtain the "By-pass BroadVison" system key
            if (isActiveWatch) {
                String byPassVal = "0";
                TMCStringResponse byPassResp = dep.getSystemKey("By-pass BroadVision");
                if (byPassResp.isFailure()) {
                    // if the key was not found (setting is missing) - default to 0
                    if (byPassResp.getFailureID() != -7L) {
                        String errMsg = "Error occurred while trying to retrieve System key name=By-pass BroadVision";
                        errMsg = new StringBuffer().append(errMsg).append("\n").append(byPassResp.getDescription()).toString();
                        throw new Exception(errMsg);
                    }
                } else {
                    byPassVal = byPassResp.getString();
                }
            
                // check if we should use only password for authenticating BroadVision users.
                
                if (byPassVal.equals("1")) {
                    user = UserFactory.create(userName, password);
                    
                // use secure authentication with BroadVision + retrieve the user for the API
                } else {
                    // The login context is built with null engine, session and port values; only
                    // the user name and password are supplied.
                    String bvEngineID = null;
                    String bvSessionID = null;
                    String bvPort = null;
                    user = UserFactory.create(new AWLoginContext(bvEngineID, bvSessionID, userName, password, bvPort));
                }
            // not an ActiveWatch installation - use the built-in authentication
            } else {
                user = UserFactory.create(userName, password);
            }

            // retrieve the user ID
            TMCResponse userIDResp = user.getUserID();
            if (userIDResp.isFailure()) {
                String msg = "Can't retrieve given user's ID";
                _category.error(msg);

                resp = new TMCMapResponse(-999, msg);
            } else {
                // query for all the user's customer's profile (IDs)
                java.util.Set userProfilesIDsSet = getAIMsProfilesByUser(user);

                // if the user is assigned to some customers with profiles - search them and add the
                // map items. Else, return an empty map.
                if (userProfilesIDsSet.size() > 0) {
                    // create the IN part of the select clause
                    In userProfilesIn = new In(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, userProfilesIDsSet);

                    // create a select query with all the fields and the join table
                    select = DatabaseQueryFactory.createSelect();

                    // add the fields to the 'select'
                    select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
                    select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME);
                    // create the where clause - get host-sessions of type AIM that belong to the user's customer(s)
                    select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, ProfileTBP.TypesEnum.AIM);
                    select.addCondition(userProfilesIn);

                    // add an in condition on the host sessions table to make sure we don't
                    // get profiles that are already used.
                    innerHostSessionsSelect = DatabaseQueryFactory.createSelect();
                    innerHostSessionsSelect.addField(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID);
                    // create the where clause for not using profiles that are already assigned to hosts
                    In notUsedSessionsList = new In(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, innerHostSessionsSelect);
                    // NOT IN excludes profiles already attached to a host session, which leaves
                    // only the free ones.
                    notUsedSessionsList.setPositive(false);
                    select.addCondition(notUsedSessionsList);

                    // execute the query and get the result set
                    exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
                    ResultSet rs = exec.executeAndGetResultSet();

                    // build the result map
                    java.util.Map resultMap = new java.util.Hashtable();
                    while (rs.next()) {
                        java.lang.Integer sessionID = new java.lang.Integer(rs.getInt("SESSION_ID"));
                        String sessionName = rs.getString("SESSION_NAME");

                        // add the entity to the map
                        resultMap.put(sessionID, sessionName);
                    }

                    // wrap and return the result.
                    resp = new TMCMapResponse(resultMap);

                // the user has no accessible profiles - return an empty map.
                } else {
                    resp = new TMCMapResponse(new java.util.HashMap());
                }
            }

        // mark and handle exception(s) - return an failure object
        } catch (Exception e) {
            String msg = "Can't read free profiles list for given user";
            _category.error(msg, e);

            resp = new TMCMapResponse(e, msg);
        // with or without exception - recycle the query and the executor
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(innerHostSessionsSelect);
            DSUtil.recycle(exec);
        }

        // verify that the response object is not null (shouldn't happen) - fill it up with null data.
        if (null == resp) {
            resp = new TMCMapResponse(-999, "Unknown error while reading free profiles for AIMs user.");
        }

        // return the response object (normally - containing the user's profiles).
        return resp;
    }

    /**
     * Locates the profile IDs of all profiles that can be accessed by the given user.
     */
    private java.util.Set getAIMsProfilesByUser(UserTBP userTBP) throws Exception {
        // verify that we're dealing with a valid user
        int userID = ((Long)userTBP.getUserID().getRetVal()).intValue();

        // create the set for holding the profiles set
        Set userProfilesIDsSet = new HashSet();

        // super users and operators get all the profiles
        if (TASHelper.isSuperUser(userID) || TASHelper.isOperator(userID)) {
            // get all the profiles and return them as-is
            ProfilesTBP profilesTBP = ProfilesFactory.create();
            TMCMapResponse responseMap = profilesTBP.getProfilesByType(2);

            // verify that the profiles were read - return error otherwise
            if (!responseMap.isSuccess()) {
                throw new Exception(responseMap.getDescription());
            }

            // add all the profile IDs to the set
            userProfilesIDsSet.addAll(responseMap.getMap().keySet());

        // not a super user - get only the profiles that he has access to (via his customers)
        } else {
            // get the user customers
            CustomersTBP customers = CustomersFactory.create();
            TMCMapResponse userCustomersResponse = customers.getUserCustomers(userTBP);

            Map userCustomersMap = userCustomersResponse.getMap();
            // go over each customer and collect it's profiles
            Iterator itKeys = userCustomersMap.keySet().iterator();
            while (itKeys.hasNext()) {
                int customerID = ((Integer) itKeys.next()).intValue();

                    TMCListResponse responceList = customers.getProfiles(customerID, 2);
                    if (responceList.isSuccess()) {
                        List customerProfiles = responceList.getList();
                        Iterator itList = customerProfiles.iterator();
                        while (itList.hasNext()) {
                            Integer profileID = new Integer(((ProfileTBO) itList.next()).getID());
                            userProfilesIDsSet.add(profileID);
                        }
                    } else {
                        _category.error(new StringBuffer().append("Error retrieving profiles for customerID=").append(customerID).append("[").append(responceList.getDescription()).append("]").toString());
                    }
            }
        }

        // return the profiles.
        return userProfilesIDsSet;
    }

    /**
     * Services the J2EE Monitors Wizard functionality of searching the
     * profile for all J2EE measurements that match (server name + specific or
     * non specific JMX path).
     *
     * @param type can be specific J2EE measurement path
     *      ("- Average Response Time"), or a more generic path
     *      ("Java\Runtime\Memory/").
     * @param profileID the ID of the profile to search in.
     * @return A list of J2EEMeasCouple objects - each element holds both the ART and
     * HPS measurements.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse findJ2EEMeasurements(String type, int profileID) throws java.rmi.RemoteException {
        // the following strings locate the ART and HPS in the path.
        final String AVG_RESPONSE_TIME_STR = "ART";
        final String HPS_STR = "HPS";

        // initialize structures
        String errorDescription = null;
        QueryExecutor executor = null;
        java.util.Map hash = new java.util.HashMap();

        try {
            // intialize
            DbContext profileDbContext;

            // retireve the db context
            try
            {
                profileDbContext = DbContextHelper.getDbContext(profileID);
            } catch (Exception ex) {
                // errorDescription stays null after this point, so the later messages start with
                // "null".
                errorDescription = new StringBuffer().append("Failed to obtain profile db context for profile ").append(profileID).toString();
                _category.error(errorDescription, ex);

                // return a response with the failure description.
                return new TMCListResponse(ex, errorDescription);
            }

            // retrieve all the measurements whose name starts with the given type
            SelectQuery select = DatabaseQueryFactory.createSelect();

            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID);
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME);
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID);
            select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME);

            // join the relevent tables
            select.addJoin(new Join(DBScheme.ProfObj.SM_DEF_MEASUREMENT, DBScheme.ProfObj.SM_DEF_TARGET,
                    DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID));

            // basic additional conditions
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, profileID);

            // the type is used as the prefix of the measurement name
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME, Condition.LIKE, new SQLWildcardString(new StringBuffer().append(type).append("*").toString()));

            // execute the query and get the resultset
            executor = QueryExecutorFactory.create(profileDbContext, select);
            ResultSet prs = executor.executeAndGetResultSet();

            // go over all the results and collect the relevent J2EE measurements
            StringBuffer keybuf = new StringBuffer();
            while (prs.next()) {
                // get basic fields from the resultset.
                int measureID = prs.getInt("MEASUREMENT_ID");
                int monitorID = prs.getInt("MONITOR_ID");
                String msname = prs.getString("MSNAME");
                int targetID = prs.getInt("TARGET_ID");
                String targetName = prs.getString("TARGET_HOST_NAME");

                // generate a unique key acccording to the target, monitor and measurement's logical name.
                // calculate the index of the last slash (path separator) in the measurement's name
                keybuf.setLength(0);
                keybuf.append(targetID);
                keybuf.append(":");
                keybuf.append(monitorID);
                keybuf.append(":");
                // Names without "/" cannot be split into path and leaf, so they are skipped.
                int lastSlash = msname.lastIndexOf("/");
                if (lastSlash < 0) {
                    _category.info(new StringBuffer().append("couldn't parse MSNAME:").append(msname).toString());
                    continue;
                }

                // append the measurement's logical name up to that point
                keybuf.append(msname.substring(0, lastSlash));

                // get the key (concatenation of the target, monitor and measurement logical name)
                String key = keybuf.toString();

                // if not found in the hash, create a new J2EE measurement object and add it to the hashtable
                // according with the key just created
                J2EEMeasCouple couple = (J2EEMeasCouple)hash.get(key);
                if (couple == null) {
                    couple = new J2EEMeasCouple();
                    hash.put(key, couple);
                }

                // handle the average response time measurementes and the hits per second measurements differently
                if (_category.isDebugEnabled()) {
                    _category.debug(new StringBuffer().append("target=").append(targetName).append(" msname=").append(msname).toString());
                }
                // Matching starts at the last slash, so "ART" or "HPS" must appear in the leaf
                // part. When both appear, ART wins.
                if (msname.indexOf(AVG_RESPONSE_TIME_STR, lastSlash) > -1) {
                    couple.m_avgResponseTimeMeasId = measureID;
                    couple.m_targetId = targetID;
                    couple.m_targetName = targetName;
                    couple.m_measName = msname;
                    couple.m_monitorId = monitorID;
                } else if (msname.indexOf(HPS_STR, lastSlash) > -1) {
                    couple.m_hitsPerSecondMeasId = measureID;
                } else {
                    _category.info(new StringBuffer().append("couldn't find keywords in the MSNAME:").append(msname).toString());
                }
            }
        } catch (SQLExceptionTMC setmc) {
            return new TMCListResponse(setmc, errorDescription);
        // database exception - return it as a TMCResponseFailure
        } catch (SQLException setmc) {
            errorDescription = new StringBuffer().append(errorDescription).append(", due to a SQL Exception (").append(setmc.getMessage()).append(")").toString();
            _category.error(errorDescription, setmc);

            return new TMCListResponse(setmc, errorDescription);
        // any other exception thrown from anywhere within the try block
        } catch (Exception e) {
            errorDescription = new StringBuffer().append(errorDescription).append(", due to a ").append(e.getClass().getName()).append(". Message is: ").append(e.getMessage()).toString();
            _category.error(errorDescription, e);

            return new TMCListResponse(e, errorDescription);
        // cleanup.
        } finally {
            DSUtil.recycle(executor);
        }

        // after we have collected all the J2EE measurement in the profile, filter them so that it
        // holds only the ones with both measurements present.
        java.util.ArrayList result = new java.util.ArrayList();
        java.util.Iterator iter = hash.values().iterator();
        while (iter.hasNext()) {
            // locate the two measurements for the same path for task, server and logical monitor instance.
            J2EEMeasCouple couple = (J2EEMeasCouple)iter.next();

            // add only the J2EE resources that have both measurements
            if (couple.m_avgResponseTimeMeasId > -1 &&
                couple.m_hitsPerSecondMeasId > -1) {
                    result.add(couple);
            }
        }

        return new TMCListResponse(result);
    }

    /**
     * returns the ID of an agent intrastructure group that a given measurement is
     * a member of.
     */
    public com.melsaro.topaz.tmc.response.TMCIntegerResponse getGroupIdForMeasurementId(int profileId, int measurementId) throws java.rmi.RemoteException {
        // create a select query with all the fields and where clause
        SelectQuery select = DatabaseQueryFactory.createSelect("SM_GROUPS_TREE");

        // add the fields to the 'select'
        select.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_PARENT_ID);

        // create the where clause
        select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, Condition.EQ, profileId);
        select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, Condition.EQ, measurementId);
        select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, Condition.EQ, GLB_ENTITY_TYPES_AIM_MEASUREMENT);

        // execute the query and get the result set
        QueryExecutor exec = null;
        try {
            DbContext dbCtx = DbContextHelper.getDbContext(profileId);
            exec = QueryExecutorFactory.create(dbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();

            // When a measurement has several parents, only the first row is used.
            if (!rs.next()) {
                throw new TMCException("No group found");
            }           // no item found
            int groupId = rs.getInt("SGT_PARENT_ID");

            // return the groupId
            return new TMCIntegerResponse(groupId);
        } catch (Exception ex) {
            return new TMCIntegerResponse(ex, new StringBuffer().append("Failed getting the group id for measurement:").append(measurementId).toString());
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
    }

    /**
     * Checks if the given user has full permissions in given profileId.
     */
    public com.melsaro.topaz.tmc.response.TMCIntegerResponse hasFullGroupPermissions(int profileId, int userId) throws java.rmi.RemoteException {
        try {
            UserPermissionsHelper permissionsHelper = new UserPermissionsHelper(profileId, userId, getRootGroupID(profileId), _category);

            // if the user has permissions to the profile root - he automatically has full permissions
            if (permissionsHelper.hasPermissionsToRoot()) {
                return new TMCIntegerResponse(130);
            }

            // compare all top level groups and see if they all allowed to be viewed
            java.util.Vector topLevelGroups = permissionsHelper.getAllTopLevelGroupIds(null);
            java.util.Set permitted = permissionsHelper.getPermittedSet(topLevelGroups, null);

            // if all top level groups also have permissions - the user has full permissions.
            if (permitted.size() == topLevelGroups.size()) {
                return new TMCIntegerResponse(120);
            }

            // not full permissions - return none.
            return new TMCIntegerResponse(110);
        } catch (Exception e) {
            _category.error("Failed to get user permissions (hasFullPermissions)", e);
            return new TMCIntegerResponse(e, "Failed to check if the user has full permissions");
        }
    }

    public com.melsaro.topaz.tmc.response.TMCListResponse getTopLevelGroupsForUser(int profileId, int userId, int depth, int measDetailsLevel) throws java.rmi.RemoteException {
        try {
            // get the root group id for that profile + initialize the permissions helper bean
            int profileRoot = getRootGroupID(profileId);
            UserPermissionsHelper permissionsHelper = new UserPermissionsHelper(profileId, userId, profileRoot, _category);
            Set groupIds = permissionsHelper.getPermittedSet(null, null);

            // check if the user's group list contains the profile root => no groups filtering needed.
            boolean isProfileRoot = false;
            // A permission on the root means no filtering is needed. Otherwise each permitted
            // group is read as its own tree with mask 2.
            if (groupIds.contains(new java.lang.Integer(profileRoot))) {
                    // get the tree starting from the top of all top level groups
                    try {
                        AIMsTree treeHelper = new AIMsTree(profileId, profileRoot, depth + 1, 3, measDetailsLevel);
                        List reslt = treeHelper.getRoot().getChildsList();
                        return new TMCListResponse(reslt);

                    // any tree building exception - return
                    } catch (AIMsTreeException e) {
                        return new TMCListResponse(e, "Can't load top level groups");
                    }

                // get the list of the top level groups user is allowed to read (from groupIds)
                } else {
                    try {
                    int groupIdsSize = groupIds.size();
                    List groups = new Vector(groupIdsSize);
                    Iterator groupsIterator = groupIds.iterator();

                        while (groupsIterator.hasNext()) {
                            AIMsTree treeHelper = new AIMsTree(profileId, ((Integer)groupsIterator.next()).intValue(), depth, 2, measDetailsLevel);
                            groups.add(treeHelper.getRoot());
                        } // adding each group to the list

                        return new TMCListResponse(groups);
                    } catch (AIMsTreeException aimse) {
                        return new TMCListResponse(aimse, new StringBuffer().append("Failed to retreive a group for user ").append(userId).append(" in profile ").append(profileId).toString());
                    }
                } // user is not on profile root
        // set the response variable to a failure object
        } catch (SQLException sqlE) {
            return new TMCListResponse(sqlE, "Failed to get the list of group ids for the user");
        }
    }

    /**
     * Sets the full permissions values of the user.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse setFullPermissions(int profileId, int userId, int permissionType) throws java.rmi.RemoteException {
        // the basic objects for use in the try block
        QueryExecutor executor = null;
        InsertQuery insQuery = null;
        Connection transConn = null;
        UserPermissionsHelper permissionsHelper = null;

        // perform the update in a transaction - to prevent weird situations where there are no permissions at all.
        try {
            // initialize the insert query and the view permissions helper
            permissionsHelper = new UserPermissionsHelper(profileId, userId, getRootGroupID(profileId), _category);

            if (permissionType == 110) {
                // remove all (hp group type) permissions (no new permissions is inserted)
                permissionsHelper.removePermissions(null, null);

            } else if (permissionType == 130) {
                // start the transaction
                transConn = DSUtil.getConnectionTransaction(permissionsHelper.getDbContext());
                // remove all the HP topaz group permissions
                permissionsHelper.removePermissions(null, transConn);

                // apply the view permissions to the profile root node.
                insQuery = DatabaseQueryFactory.createInsert(permissionsHelper.getDbContext().getDbType(), "SM_USER_GROUP_PERM");
                // This executor is bound to transConn, so the insert commits together with the
                // removal done on transConn.
                executor = QueryExecutorFactory.create(permissionsHelper.getDbContext(), transConn);

                // build the permissions insert query
                insQuery.addFieldValue(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_USER_ID, userId);
                insQuery.addFieldValue(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID, profileId);
                insQuery.addFieldValue(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID, getRootGroupID(profileId));


                // execute the query
                executor.setQuery(insQuery);
                executor.execute();
                // commit the update function
                transConn.commit();

            } else if (permissionType == 120) {
                // start the transaction
                transConn = DSUtil.getConnectionTransaction(permissionsHelper.getDbContext());
                // apply the view permissions to each top level group.
                permissionsHelper.removePermissions(null, transConn);

                List allTopLevelGroups = permissionsHelper.getAllTopLevelGroupIds(transConn);

                // insert query for the new permissions
                insQuery = DatabaseQueryFactory.createInsert(permissionsHelper.getDbContext().getDbType());
                // get an executor with the transaction connection
                executor = QueryExecutorFactory.create(permissionsHelper.getDbContext(), transConn);
                executor.setQuery(insQuery);

                // the group ID is a bound parameters that will be provided on each execution call.
                BoundParameter groupIdParam = new BoundParameter("groupId");
                insQuery.setTable(DBScheme.ProfObj.SM_USER_GROUP_PERM);
                insQuery.addFieldValue(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_USER_ID, userId);
                insQuery.addFieldValue(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID, profileId);
                insQuery.addFieldValue(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID, groupIdParam);

                // map object with the value for the bound group ID parameter.
                Map boundedParams = new java.util.Hashtable();

                // go over all the top level groups and insert their IDs.
                int topLevelGroupsSize = allTopLevelGroups.size();
                // The bound map is reused, so each execution replaces the previous group ID.
                for (int i = 0; i < topLevelGroupsSize; i++) {
                    // add the current group to the bound parameters
                    boundedParams.put(groupIdParam, allTopLevelGroups.get(i));

                    // execute the query
                    executor.execute(boundedParams);
                }

                // commit the update transaction
                transConn.commit();

            } else {
                _category.error(new StringBuffer().append("Got an invalid permissions update request for user ").append(userId).append(" in profile ").append(profileId).toString());
                throw new TMCException(new StringBuffer().append("Got an invalid permissions update request for user ").append(userId).append(" in profile ").append(profileId).toString());
            }

            // the action was successful - return true
            return new TMCResponseSuccess();

        // any SQL, TMC or other exception on this action - return it back as a TMCResponseFailure
        } catch (Exception e) {
            // try to rollback the tranasction
            try {
                if (transConn != null) {
                    transConn.rollback();
                }

            } catch (SQLException sqle) {
                _category.warn("failed to roll back transaction", sqle);
            }

            _category.error("setFullPermissions failed", e);
            return new TMCResponseFailure(e, "failed to update the user permissions");

        } finally {
            DSUtil.recycle(executor);
            DSUtil.recycle(insQuery);

            // permissionsHelper is non-null whenever transConn is set, because the connection is
            // only obtained after the helper exists.
            if (transConn != null) {
                DSUtil.releaseTransactionConnection(permissionsHelper.getDbContext(), transConn);
            }
        }
    }

    /**
     * Clears and removes all permissions values from that user for that profile.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse clearAllPermissions(int profileId, int userId) throws java.rmi.RemoteException {
        // applying no permissions is basically calling the setFullPermission API with NONE.
        return setFullPermissions(profileId, userId, 110);
    }

    /**
     * Sets the permissions values of the user.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse setUserPermissions(int profileId, int userId, GroupPermissionPair[] whatToSet) throws java.rmi.RemoteException {
        // the database context used for this action.
        DbContext profDbContext = null;

        try {
            profDbContext = DbContextHelper.getDbContext(profileId);

            //vectors for the remove and the insert calls
            java.util.Vector whatToRemove = new java.util.Vector();
            java.util.Vector whatToAdd = new java.util.Vector();

            // get the profile root ID - with it as the first "whatToRemove" item
            int profileRootId = getRootGroupID(profileId);
            // The root is always removed first, so after this call the user never keeps a root
            // permission; explicit per-group permissions take its place.
            whatToRemove.add(new java.lang.Integer(profileRootId));

            // go over all the given permissions and categorize them
            for (int i = 0; i < whatToSet.length; i++) {
                // EXPLICITLY_PERMITTED are inserted into whatToAdd
                if(whatToSet[i].getPermission() == 130) {
                    whatToAdd.add(new java.lang.Integer(whatToSet[i].getGroup()));

                // NOT_PERMITTED are removed out of existing permissions (if exist).
                } else if (whatToSet[i].getPermission() == 110) {
                    // prevent the deletion of the root node
                    int groupToDelete = whatToSet[i].getGroup();

                    // Removal requests for the root are skipped because the root is already on the
                    // remove list.
                    if (groupToDelete != profileRootId) {
                        whatToRemove.add(new java.lang.Integer(groupToDelete));
                    }

                // invalid permissions value - ignore + log (as a warning)
                } else {
                    _category.warn(new StringBuffer().append("Got an invalid permissions request from user ").append(userId).append(" for profileId ").append(profileId).append("\nYou should use only EXPLICITLY_PERMITTED or NOT_PERMITTED").toString());

                }
            // go over whatToSet items
            }

            // create the permissions helper tool for the action
            UserPermissionsHelper permissionsHelper = new UserPermissionsHelper(profileId, userId, getRootGroupID(profileId), _category);
            // step one - remove all defined explicit permissions that are prohibited from the user
            permissionsHelper.removePermissions(whatToRemove, null);

            // step - two - add permissions that are allowed for the user (permission must of course not exists).
            if (null != whatToAdd && whatToAdd.size() > 0) {
                permissionsHelper.addTopLevelGroups(whatToAdd, null);
            }

            // step three - remove all permitted entries that are not top level.
            java.util.Vector invalidGroups = permissionsHelper.getPermittedNotTopLevelGroups(null);
            if (null != invalidGroups && invalidGroups.size() > 0) {
                permissionsHelper.removePermissions(invalidGroups, null);
            }

            // all worked out fine - return success
            return new TMCResponseSuccess();

        // any TMC,  database or other exception - return TMCResponseFailure
        } catch (Exception e) {
            _category.error(new StringBuffer().append("Can't set the user parameters for user ").append(userId).append(" for profileId ").append(profileId).toString());

            return new TMCResponseFailure(e, "failed to update user permissions");
        }
    }

    /**
     * Returns the measurement IDs out of fromMeasurements that the user has
     * permissions to see.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse validateMeasurementsPermissions(int profileId, int userId, int[] fromMeasurements) throws java.rmi.RemoteException {
        try {
            // create the permissions helper
            UserPermissionsHelper permissionsHelper = new UserPermissionsHelper(profileId, userId, AIMsImpl.getRootGroupID(profileId), _category);

            // ask for the validated measurements list.
            List validatedMeasurements = permissionsHelper.validatePermittedMeasurementIds(fromMeasurements, null);

            // return the validated measurement IDs.
            return new TMCListResponse(validatedMeasurements);

        // any check exception - return.
        } catch (SQLException sqle) {
            _category.error(sqle);
            return new TMCListResponse(sqle, new StringBuffer().append("Failed to get measurements permissions for user ").append(userId).append(" on profile ").append(profileId).toString());
        }
    }

    /**
     * Returns the group IDs out of groupIds that the user has permissions to see.
     *
     * @param profileId the ID of the profile to base all the searches on.
     * @param userId the ID of the user to get permissions for.
     * @param groupIds the list of groups IDs to validate.
     * @return a list with the validated group IDs.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse validateGroupsPermissions(int profileId, int userId, int[] groupIds) throws java.rmi.RemoteException {
        try {
            UserPermissionsHelper permissionsHelper = new UserPermissionsHelper(profileId, userId, getRootGroupID(profileId), _category);
            List validatedGroups = permissionsHelper.validatePermittedGroupIds(groupIds, null);

            // return the validated group IDs.
            return new TMCListResponse(validatedGroups);
        } catch (SQLException sqle) {
            _category.error(sqle);
            return new TMCListResponse(sqle, new StringBuffer().append("Failed to get measurements permissions for user ").append(userId).append(" on profile ").append(profileId).toString());
        }
    }

    public com.melsaro.topaz.tmc.response.TMCMapResponse getMeasurementDetails(int iProfileId, int[] mesureMentIds, int[] iGropIds) throws java.rmi.RemoteException {
        QueryExecutor executor = null;
        Field smDefProfileId = DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID;

        // More than 200 IDs are only logged; the query still runs with the full IN list.
        if (mesureMentIds != null && mesureMentIds.length > 200) {
            _category.warn(new StringBuffer().append("getMeasurementDetails does not support getting details for ").append(mesureMentIds.length).append(" measurements").toString());
        }

        try {
            // retrieve the db context
            DbContext profileDbContext = DbContextHelper.getDbContext(iProfileId);

            // prepares the query
            SelectQuery select = DatabaseQueryFactory.createSelect();

            select.setDistinct(true);
            select.addTable(DBScheme.ProfObj.SM_DEF_MEASUREMENT);

            // adds the measurement id and name
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME);
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);

            // adds the target id and name
            select.addTable(DBScheme.ProfObj.SM_DEF_TARGET);
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID);
            select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME);

            // joins the measurement with its target
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID);
            select.addCondition(DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID, Condition.EQ, smDefProfileId);

            // adds the connection id and name\logical name
            select.addTable(DBScheme.ProfObj.SM_MAP_TARGET_MON);
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID);
            select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_LOGICAL_NAME);
            select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_NAME);
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, Condition.EQ, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);
            select.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID, Condition.EQ, smDefProfileId);

            // adds monitor id and logical name
            select.addTable(DBScheme.ProfObj.SM_DEF_MONITOR);
            select.addField(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME);
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID);
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID);

            select.addCondition(DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, Condition.EQ, smDefProfileId);

            // adds group id
            select.addTable(DBScheme.ProfObj.SM_GROUPS_TREE);
            select.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_PARENT_ID);
            select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, Condition.EQ, smDefProfileId);
            select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
            select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, Condition.EQ, GLB_ENTITY_TYPES_AIM_MEASUREMENT);

            // add filter -  on profile and if mesaurement ids( if mesaurement id is null not filtered)
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, iProfileId);

            if (iGropIds != null) {
                In in1 = new In(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_PARENT_ID, iGropIds);

                select.addCondition(in1);
            }

            if (mesureMentIds != null) {
                In in1 = new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, mesureMentIds);

                select.addCondition(in1);
            }

            StringBuffer sb = new StringBuffer();

            // Renders the SQL into a local buffer that is never read.
            select.toDB(sb, profileDbContext.getDbType());

            // executes the query
            executor = QueryExecutorFactory.create(profileDbContext, select);
            ResultSet rs = executor.executeAndGetResultSet();

            // goes over the result set and creates from the data a hash map of MeasurementDetails
            HashMap map = new HashMap();

            while (rs.next()) {
                // gets the data from the current record
                int iMeasurementId = rs.getInt("MEASUREMENT_ID");
                String sMeasurementLogicalName = rs.getString("MSNAME");

                // gets server id and name
                int iServerId = rs.getInt("TARGET_ID");
                String sServerName = rs.getString("TARGET_HOST_NAME");

                // gets connection id, name\logical name
                int iConnId = rs.getInt("DM_CONNECTION_ID");
                String sConnLogicalName = rs.getString("MTM_CONNECTION_LOGICAL_NAME");
                String sConnName = rs.getString("MTM_CONNECTION_NAME");

                // gets monitor id and name
                int monitorID = rs.getInt("MONITOR_ID");
                String sMonitorLogicalName = rs.getString("MONITOR_LOGICAL_NAME");

                // gets group id from map tree  - ID of parent group in this measurement
                int iGroupId = rs.getInt("SGT_PARENT_ID");

                // creates the measurement object
                MeasurementDetails md = new MeasurementDetails(iMeasurementId, sMeasurementLogicalName, iConnId, sConnLogicalName, sConnName, monitorID, sMonitorLogicalName, iServerId, sServerName, iGroupId, iProfileId);

                // The map is keyed by measurement ID, so for a measurement with several parent
                // groups the last row read wins.
                map.put(new java.lang.Integer(md.getMeasurmentId()), md);
            }

            return new TMCMapResponse(map);
        } catch (Exception e) {
            _category.error("failed", e);
            return new TMCMapResponse(e, "?");
        // closes the executor
        } finally {
            DSUtil.recycle(executor);
        }
    }


    public com.melsaro.topaz.tmc.response.TMCMapResponse getAllTargetHostsByProfileID(int profileID) throws java.rmi.RemoteException {
        // variables that are used in the finally block and need to be closed, if not null.
        DbContext dbCtx = null;
        QueryExecutor exec = null;
        SelectQuery select = null;
        java.sql.ResultSet rs = null;
        // the response holding the target names and IDs
        TMCMapResponse resp = null;

        try {
            // prepare query
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);
            select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME);
            select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID);
            select.addCondition(DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID, Condition.EQ, profileID);

            // get dbContext, create executor, and execute query
            dbCtx = DbContextHelper.getDbContext(profileID);
            exec = QueryExecutorFactory.create(dbCtx, select);
            rs = exec.executeAndGetResultSet();

            // goes over the result set and copies the entries to the map.
            java.util.Map hostNamesAndIDsMap = new java.util.Hashtable();
            while (rs.next()) {
                // get the session id (which is the profile ID)
                java.lang.Integer profileSessionID = new java.lang.Integer(rs.getInt("SESSION_ID"));

                // get the host name
                String targetName = rs.getString("TARGET_HOST_NAME");

                // get the host's ID
                java.lang.Integer targetID = new java.lang.Integer(rs.getInt("TARGET_ID"));

                // add this host to the map
                hostNamesAndIDsMap.put(targetName, targetID);
            }

            // create the result map
            resp = new TMCMapResponse(hostNamesAndIDsMap);

        // any DB exception - return it
        } catch (java.sql.SQLException e) {
            String msg = new StringBuffer().append("Can't read target hosts and IDs for profileID = ").append(profileID).toString();
            _category.error(msg, e);

            return new TMCMapResponse(e, msg);

        } finally {
            // close all the opened resources.
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        // add a "unknown error" if the entity was not found due to any reason.
        if (null == resp) {
            resp = new TMCMapResponse(-999, new StringBuffer().append("Unknown error while reading target hosts and IDs for profileID = ").append(profileID).toString());
        }

        // return the map with the host names and IDs.
        return resp;
    }



    public com.melsaro.topaz.tmc.response.TMCListResponse getAllMeasurementIDsByTargetIDAndProfileID(int profileID, int targetID) throws java.rmi.RemoteException {
        // variables that are used in the finally block and need to be closed, if not null.
        DbContext dbCtx = null;
        QueryExecutor exec = null;
        SelectQuery select = null;
        java.sql.ResultSet rs = null;
        Map resultMap = null;
        // the list to return
        TMCListResponse resp = null;

        try {
            // prepare query
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID);
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID);
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, Condition.EQ, targetID);
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, profileID);

            // initialize the list
            java.util.List resultList = new java.util.Vector();

            // get dbContext, create executor, and execute query
            dbCtx = DbContextHelper.getDbContext(profileID);
            exec = QueryExecutorFactory.create(dbCtx, select);
            rs = exec.executeAndGetResultSet();

            // goes over the result set and copies the measurement IDs to the list.
            while (rs.next()) {
                // get the target ID
                java.lang.Integer targetRegisteredID = new java.lang.Integer(rs.getInt("TARGET_ID"));

                // get the profile ID
                java.lang.Integer registeredProfileID = new java.lang.Integer(rs.getInt("SESSION_ID"));

                // get the measurement ID
                Integer measurementID = new Integer(rs.getInt("MEASUREMENT_ID"));

                // insert it to the list.
                resultList.add(measurementID );
            }

            // create the result list
            resp = new TMCListResponse(resultList);

        // database exceptions caught - return
        } catch (java.sql.SQLException e) {
            String msg = new StringBuffer().append("Cannot read measurements for profileID = ").append(profileID).append(" and targetID = ").append(targetID).toString();
            _category.error(msg, e);
            return new TMCListResponse(e, msg);

        // cleanup
        } finally {
            // close all the opened resources.
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        // add a "unknown error" if the entity was not found due to any reason.
        if (null == resp) {
            resp = new TMCListResponse(-999, new StringBuffer().append("Unknown error while reading free measurements for profileID = ").append(profileID).append(" and targetID = ").append(targetID).toString());
        }

        // return the list with the measurement IDs.
        return resp;

    }

    public TMCListResponse getFilteredMeasurementNamesList(int profileID, Vector targetIds, Vector monitorTypeIds) {
        DbContext dbCtx = null;
        QueryExecutor exec = null;
        SelectQuery select = null;
        ResultSet rs = null;

        TMCListResponse resp;

        try
        {
            // Define the SQL.
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME);
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, profileID);

            // Both IN lists are required filters; how an empty vector renders depends on In.
            select.where().add(new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID, monitorTypeIds));
            select.where().add(new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, targetIds));

            // Run the query.
            dbCtx = DbContextHelper.getDbContext(profileID);
            exec = QueryExecutorFactory.create(dbCtx, select);
            rs = exec.executeAndGetResultSet();

            // Roll through all the names in the result set.
            List measurementNames = new ArrayList();
            while (rs.next())
            {
                measurementNames.add(rs.getString(1));
            }

            // Return the measurement names.
            resp = new TMCListResponse(measurementNames);

        }
        // Catch a SQL exception.
        catch (SQLException e)
        {
            String msg = new StringBuffer().append("Can't read measurement names for profileID = ").append(profileID).toString();
            _category.error(msg, e);

            return new TMCListResponse(e, msg);
        }
        // Clean up.
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        // Check if the response is still empty.
        if (null == resp) {
            resp = new TMCListResponse(-999, new StringBuffer().append("Unknown error while reading measurement names for profileID = ").append(profileID).toString());
        }

        // Return the measurement names.
        return resp;

    }

    public TMCMapResponse getFilteredMonitorTypesByProfileIDAndTargets(int profileID, Vector targetIDs) {
        DbContext dbCtx = null;
        QueryExecutor exec = null;
        SelectQuery select = null;
        ResultSet rs = null;

        TMCMapResponse resp;

        try
        {
            // Define the SQL.
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME);
            select.addField(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID);
            select.addCondition(DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, Condition.EQ, profileID);
            select.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID, Condition.EQ, profileID);

            select.where().add(new In(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID, targetIDs));
            select.addCondition(DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, Condition.EQ,  DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID);
            select.addCondition(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID, Condition.EQ,  DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MONITOR_ID);

            // Run the query.
            dbCtx = DbContextHelper.getDbContext(profileID);
            exec = QueryExecutorFactory.create(dbCtx, select);
            rs = exec.executeAndGetResultSet();

            // Roll through all the names in the result set.
            Map monitorsData = new HashMap();
            while (rs.next())
            {
                // Keyed by logical name with the monitor ID as a string value, so duplicate names
                // collapse to one entry.
                monitorsData.put(rs.getString(1),rs.getString(2));
            }

            // Return the monitor names and IDs.
            resp = new TMCMapResponse(monitorsData);

        }
        // Catch a SQL exception.
        catch (SQLException e)
        {
            String msg = new StringBuffer().append("Can't read measurement names for profileID = ").append(profileID).toString();
            _category.error(msg, e);

            return new TMCMapResponse(e, msg);
        }
        // Clean up.
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        // Check if the response is still empty.
        if (null == resp) {
            resp = new TMCMapResponse(-999, new StringBuffer().append("Unknown error while reading monitor names for profileID = ").append(profileID).toString());
        }

        // Return the monitor names and IDs.
        return resp;

    }

    public com.melsaro.topaz.tmc.response.TMCListResponse getMeasurementDetailsForConnection(int profileID, int connectionId) throws java.rmi.RemoteException {
        // variables that are used in the finally block and need to be closed, if not null.
        DbContext dbCtx = null;
        QueryExecutor exec = null;
        SelectQuery select = null;
        java.sql.ResultSet rs = null;

        // the list to return
        TMCListResponse resp = null;

        try {
            // prepare query
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
            select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME);
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, profileID);
            select.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, Condition.EQ, connectionId);

            // get dbContext, create executor, and execute query
            dbCtx = DbContextHelper.getDbContext(profileID);
            exec = QueryExecutorFactory.create(dbCtx, select);
            rs = exec.executeAndGetResultSet();

            // initialize the list
            java.util.List measurementNames = new java.util.ArrayList();

            // goes over the result set and copies the measurement ID and name pairs to the list.
            while (rs.next()) {

                // insert it to the list.
                measurementNames.add(new String[]{rs.getString(1), rs.getString(2)});
            }

            // create the result list
            resp = new TMCListResponse(measurementNames);

        // database exceptions caught - return
        } catch (java.sql.SQLException e) {
            String msg = new StringBuffer().append("Can't read measurements for profileID = ").append(profileID).append(", connectionID = ").append(connectionId).toString();
            _category.error(msg, e);
            return new TMCListResponse(e, msg);

        // cleanup
        } finally {
            // close all the opened resources.
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        // add a "unknown error" if the entity was not found due to any reason.
        if (null == resp) {
            resp = new TMCListResponse(-999, new StringBuffer().append("Unknown error while reading measurements for profileID = ").append(profileID).append(", connectionID = ").append(connectionId).toString());
        }

        // return the list with the measurement IDs and names.
        return resp;
    }

    /**
     * Not supported - use hasFullGroupPermissions instead.
     *
     * @return always null.
     */
    public com.melsaro.topaz.tmc.response.TMCIntegerResponse hasFullPermissions(int profileId, int userId) throws java.rmi.RemoteException {
        // report the API as not supported
        IntegrationManager.getInstance().apiNotSupported("; Use hasFullGroupPermissions instead");
        return null;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so the lazy cache key lookups fail as
     * linkage errors instead of checked exceptions.
     */
    static Class loadClass(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
