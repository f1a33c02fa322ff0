package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.user.StaticFilterHelper;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

// This file shows one part of the ProfileImpl class: the profile's transaction ordering,
// script and host-schedule lookups, static filter handling, and its nested helper types.
// Members used here that are declared elsewhere in the class:
//   protected transient Category _category
//   private DbContext _getDbContext() throws SQLExceptionTMC
//   private ProfileInfo _getProfileInfo()
public class ProfileImpl extends TopazStatefulBizProcessDecorator  implements ProfileTBP {
    /**
     * Keeps the ProfileImpl that raised the exception; the message constructor passes its text to
     * Exception.
     */
    public static class ProfileException extends Exception {
        private final ProfileImpl owner;
        public ProfileException(ProfileImpl owner) {
            super();
            this.owner = owner;
        }
        public ProfileException(ProfileImpl owner, String message) {
            super(message);
            this.owner = owner;
        }
    }
    /**
     * Serializable snapshot of profile fields, set once in the constructor and exposed only
     * through getters.
     */
    private class ProfileInfo implements Serializable {
        private int _profileType;
        private String _name;
        private int _customerID;
        private String _remark;
        private int _aggregationPolicyID;
        private int _primaryTimeDiff;
        private int _bucketNum;
        public ProfileInfo(int profileType, String name, int customerID, String remark, int aggregationPolicy, int primaryTimeDiff, int bucketNum) {
            _profileType = profileType;
            _name = name;
            _customerID = customerID;
            _remark = remark;
            _aggregationPolicyID = aggregationPolicy;
            _primaryTimeDiff = primaryTimeDiff;
            _bucketNum = bucketNum;
        }
        public int getProfileType() {
            return _profileType;
        }
        public String getName() {
            return _name;
        }
        public int getCustomerID() {
            return _customerID;
        }
        public String getRemark() {
            return _remark;
        }
        public int getAggregationPolicyID() {
            return _aggregationPolicyID;
        }
        public int getPrimaryTimeDiff() {
            return _primaryTimeDiff;
        }
        public int getBucketNum() {
            return _bucketNum;
        }
    }
    private class LocationInfo {
        private String lcoationName;
        private String locationId;
        public LocationInfo(String name, String id) {
            super();
            this.lcoationName = name;
            this.locationId = id;
        }
        public String getLcoationName() {
            return lcoationName;
        }
        public String getLocationId() {
            return locationId;
        }
    }
    private int _profileID;
    /**
     * sets the report order of the profile's transactions to the order
     * of the given transaction IDs
     */
    public TMCResponse updateTransactionOrder(int[] transactions) throws RemoteException {
        int i;
        DbContext dbCtx = null;
        Connection dbConn = null;
        QueryExecutor qe = null;
        UpdateQuery updateQ = null;

        try {
            dbCtx = _getDbContext();
            dbConn = DSUtil.getConnectionTransaction(dbCtx);
            // The returned profile info is not used here; the call only has to succeed before any
            // update runs, because a failure jumps to the catch and the rollback.
            _getProfileInfo();
            qe = QueryExecutorFactory.create(dbCtx, dbConn);
            updateQ = DatabaseQueryFactory.createUpdate(dbCtx.getDbType());

            updateQ.setTable(DBScheme.ProfObj.TRANSACTIONS);
            // The first update only rewrites T_REPORT_ORDER with itself, so the column value stays
            // unchanged; the loop below assigns the actual positions.
            updateQ.addFieldValue(DBScheme.ProfObj.TRANSACTIONS_cols.T_REPORT_ORDER,new SQLString("T_REPORT_ORDER + 0", false));
            updateQ.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, 3, _profileID);
            qe.setQuery(updateQ);
            qe.execute();
            updateQ.recycle();

            // Each transaction gets its index in the array as report order, e.g. {17, 4, 9} gives
            // 17 order 0, 4 order 1 and 9 order 2. IDs that belong to no transaction of this
            // profile match no row and leave nothing changed; a duplicate ID ends up with its last
            // index.
            for(i=0;i<transactions.length;i++)
            {
                updateQ = DatabaseQueryFactory.createUpdate(dbCtx.getDbType());
                updateQ.setTable(DBScheme.ProfObj.TRANSACTIONS);
                updateQ.addFieldValue(DBScheme.ProfObj.TRANSACTIONS_cols.T_REPORT_ORDER, i);
                updateQ.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, 3, _profileID);
                updateQ.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID, 3, transactions[i]);
                qe.setQuery(updateQ);
                qe.execute();
                updateQ.recycle();
            }
            // All updates run on one transaction connection and are committed together, so a
            // failure on any row rolls back every order change made in this call.
            dbConn.commit();
            return new TMCResponseSuccess();
        } catch (Exception e) {
            String errMsg = "Failed while updating transaction order (message:" + e.getMessage() + ").";
            _category.error(errMsg, e);
            try {
                if (dbConn != null) {
                    dbConn.rollback();
                }
            } catch (SQLException e1) {
                // Whether or not the rollback succeeds, the caller gets the same failure code and
                // message; a rollback error is swallowed here.
                return new TMCResponseFailure(-63L, errMsg);
            }
            return new TMCResponseFailure(-63L, errMsg);
        } finally {
            try {
                if (dbCtx != null)
                    DSUtil.releaseTransactionConnection(dbCtx, dbConn);
                DSUtil.recycle(qe);
            } catch (Exception e) {
                String errMsg = "Failed while updating transaction order (message:" + e.getMessage() + ").";
                _category.error(errMsg, e);
                // Returning from finally replaces any success or failure returned above when
                // releasing the connection or recycling the executor throws.
                return new TMCResponseFailure(-63L, errMsg);
            }
        }
    }

    /**
     * get script's name from ST_SCRIPTID in ST table
     */
    public TMCStringResponse getTransctionScriptName(int scriptTransactionID) throws RemoteException {
        TMCStringResponse resp = null;
        SelectQuery sq = DatabaseQueryFactory.createSelect();
        QueryExecutor qe = null;
        ResultSet rs = null;
        try {
            DbContext dbCtx = _getDbContext();
            qe = QueryExecutorFactory.create(dbCtx);
            sq.addField(DBScheme.ProfObj.SCRIPTS_cols.SC_NAME);
            sq.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID, 3, scriptTransactionID);
            sq.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID, 3, _profileID);
            sq.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID, 3, _profileID);
            // This condition joins the two tables by column, so only the script whose SC_ID equals
            // the transaction's ST_SCRIPTID in the same profile is selected.
            sq.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SC_ID, 3, DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID);
            qe.setQuery(sq);
            rs = qe.executeAndGetResultSet();
            // When no row matches, the response carries an empty name, not a failure; only an
            // exception gives error code -3.
            String name = "";
            if(rs.next())
                name = rs.getString("SC_NAME");
            resp = new TMCStringResponse(name);
        } catch (Exception e) {
            return new TMCStringResponse(-3L, "Can't read script name: " + e.getMessage());
        } finally {
            DSUtil.recycle(sq);
            DSUtil.recycle(qe);
        }
        return resp;
    }

    /**
     * Builds a where clause string from a long bit mask on the given field
     */
	private String _buildClauseFromMask(Field fieldtoUse, long mask, int size) {
		Condition maskedClause = DSUtil.buildWhereClauseFromMask(fieldtoUse, mask, size);
		StringBuffer sb = new StringBuffer();
		maskedClause.toDB(sb, TMCUtil.getManagementDbContext().getDbType());
		return sb.toString();
	}

    public TMCResponse getGlobalStaticFilters(int[] dimensionIDs) throws RemoteException
    {
        try {
            DbContext profDbCtx = _getDbContext();
            // Passing -1 as the first argument marks these filters as the profile-wide global
            // ones, not the filters of a single user.
            return StaticFilterHelper.getInstance().getStaticFilters(-1, _profileID, profDbCtx, dimensionIDs);
        }
        catch (Exception e) {
            String msg = "Failed to perform getGlobalStaticFilters due to an exception.";
            _category.error(msg, e);
            return new TMCResponseFailure(e, msg);
        }
    }

	/**
	 * This method handles the setting of global static filters for this profile.
	 * 
	 * @param user UserTBP ---->not used
	 * @param dimensionIDs int[] an int array of all dimension IDs to 
	 * filter
	 * @param excludedIDs int[][] an int array of arrays containing 
	 * all excluded groups per dimension.<br>
	 * For example: new int[] {2,3,4} new int[][] {new int[] {3,10}, 
	 * new int[] {5,7,8}, new int[] {}}}.<br> In this case dimension 
	 * 2 has groups 3 and 10 unchecked. <br>Dimension 3 has groups 5, 
	 * 7 and 8 unchecked.<br>Dimension 4 has all its groups checked
	 */
	public TMCResponse setGlobalStaticFilters(UserTBP user, int[] dimensionIDs, int[][] excludedIDs) throws RemoteException {
		// The user argument is ignored; every caller gets the same profile-wide filters.
		return setGlobalStaticFilters(dimensionIDs, excludedIDs);
	}

	public TMCResponse setGlobalStaticFilters(int[] dimensionIDs, int[][] excludedIDs) throws RemoteException
    {
        try {
            DbContext profDbCtx = _getDbContext();
            // -1 is passed here for the same reason as in getGlobalStaticFilters, so reading and
            // writing address the same filter set.
            return StaticFilterHelper.getInstance().setStaticFilters(-1, _profileID, profDbCtx, dimensionIDs, excludedIDs);
        }
        catch (Exception e) {
            String msg = "Failed to perform setGlobalStaticFilters due to an exception.";
            _category.error(msg, e);
            return new TMCResponseFailure(e, msg);
        }
    }
    
    /**
     * for BPM : return all hosts && their ext group schedules, info
     * if there is no ext group schedules for host the map will not contain hte host
     *
     */
    public Map getHostsWorkWithSchedules() throws RemoteException {
        // A null selection means every host of the profile, unlike the public overload, where null
        // or empty returns an empty map.
        return _getHostsWorkWithSchedules(null);
    }
    /**
     * return hosts && their ext group schedules, info if exist
     * if host doesn't have ext group schdules, the map will not contain it.
     * 
     * if selectedHosts != null retrieve info only for hosts within selectedHosts
     * selectedHosts = String[] {"hostA", "hostB", ...}
     */
    public Map getHostsWorkWithSchedules(String[] selectedHosts) throws RemoteException {
        // A null or empty selection returns an empty map without a query, not all hosts.
        if (selectedHosts == null || selectedHosts.length <= 0) {
            return new HashMap();
        }
        return _getHostsWorkWithSchedules(selectedHosts);
    }
    /**
     * return hosts info without ext group schedules info
     */
    public Map getHostsWorkWithoutSchedules() throws RemoteException {
        return _getHostsWorkWithoutSchedules(null);
    }
    /**
     * return hosts info without ext group schedules info on specific set of hosts only
     * selectedHosts = {"hostA", "hostB" ...}
     */
    public Map getHostsWorkWithoutSchedules(String[] selectedHosts) throws RemoteException {
        // Same as the overload above: a null or empty selection gives an empty map and touches no
        // database.
        if (selectedHosts == null || selectedHosts.length <= 0) {
            return new HashMap();
        }
        return _getHostsWorkWithoutSchedules(selectedHosts);
    }

    /**
     *
     * @param selectedHosts if null provide all hosts in the profile
     */
    private Map _getHostsWorkWithSchedules(String[] selectedHosts) throws RemoteException {
        // Keys are host names (G_NAME); each value maps column names to that host's data plus an
        // EXT_GROUP_SCHEDULES list.
        HashMap hostsWork = new HashMap();
        DbContext dbCtx = null;
        try {
            dbCtx = _getDbContext();
        } catch (SQLExceptionTMC tmcE) {
            _category.error("Cannot get hosts work with schedules: failed to get db context", tmcE);
            throw new RemoteException("Cannot get hosts work with schedules: failed to get db context", tmcE);
        }
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            // add tabels
            select.addTable(DBScheme.ProfObj.GROUPS);
            select.addTable(DBScheme.ProfObj.ORGANIZATIONS);
            // Because the schedules table is inner-joined, hosts without any ext group schedule
            // produce no row and are absent from the result.
            select.addTable(DBScheme.ProfObj.EXT_GROUP_SCHEDULES);
            // add field
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_ID);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_NAME);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST);
            select.addField(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_NAME);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_RUN_MODE);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_RUN_STEP_SEC);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_TASKS_TIMEOUT_SEC);
            select.addField(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SCHEDULE);
            select.addField(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_START_OFFSET_SEC);
            // add conds
            // a. profile
            select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,
                                3,
                                _profileID);
            // b. organization
            select.addCondition(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_ID,
                                3,
                                DBScheme.ProfObj.GROUPS_cols.G_ORGANIZATIONID);
            // Groups and organizations are matched on both ID and profile session, so an
            // organization ID of another profile cannot join.
            select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,
                                3,
                                DBScheme.ProfObj.ORGANIZATIONS_cols.SESSION_ID);
            // c. ext group schedules entries
            select.addCondition(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID,
                                3,
                                DBScheme.ProfObj.GROUPS_cols.SESSION_ID);
            select.addCondition(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID,
                                3,
                                DBScheme.ProfObj.GROUPS_cols.G_ID);
            // d. condition on selected hosts
            if (selectedHosts != null && selectedHosts.length > 0) {
                Vector selectedHostsVec = new Vector(selectedHosts.length);
                // The loop walks the array backwards; order does not matter for the IN condition.
                for (int i = selectedHosts.length; --i >= 0;) {
                    selectedHostsVec.add(selectedHosts[i]);
                }
                select.addCondition(new In(DBScheme.ProfObj.GROUPS_cols.G_NAME, selectedHostsVec));
            }

            exec = QueryExecutorFactory.create(dbCtx, select);
            // execute query
            ResultSet rs = exec.executeAndGetResultSet();

            // extract data
            String hostName = null;
            HashMap hostWork = null;
            ArrayList schedules = null;
            // The join gives one row per schedule, so one host can appear on several rows. The
            // first row builds the host entry and each later row only appends its schedule.
            while (rs.next()) {
                hostName = rs.getString("G_NAME");
                hostWork = (HashMap)hostsWork.get(hostName);
                // Host columns of later rows are not read again, so the values from the first row
                // of each host are kept.
                if (hostWork != null) {
                    // already parsed host -> add group schedule
                    schedules = (ArrayList)hostWork.get("EXT_GROUP_SCHEDULES");
                    schedules.add(new BPMScheduleData(rs.getString("EGS_SCHEDULE"),
                                                      rs.getInt("EGS_START_OFFSET_SEC"))
                                  );
                } else {
                    // first time host occurs -> create new host schedule data
                    // host name, id, scripts list, organization name, run mode, run step, timeout
                    hostWork = new HashMap();
                    hostWork.put("G_ID", new Integer(rs.getInt("G_ID")));
                    hostWork.put("G_NAME", hostName);
                    hostWork.put("G_SCRIPTSLIST", rs.getString("G_SCRIPTSLIST"));
                    hostWork.put("ORGANIZATION_NAME", rs.getString("ORGANIZATION_NAME"));
                    hostWork.put("G_RUN_MODE", rs.getString("G_RUN_MODE"));
                    hostWork.put("G_RUN_STEP_SEC", new Integer(rs.getInt("G_RUN_STEP_SEC")));
                    hostWork.put("G_TASKS_TIMEOUT_SEC", new Integer(rs.getInt("G_TASKS_TIMEOUT_SEC")));
                   // host's schedules
                    schedules = new ArrayList();
                    schedules.add(new BPMScheduleData(rs.getString("EGS_SCHEDULE"),
                                                      rs.getInt("EGS_START_OFFSET_SEC"))
                                 );
                    hostWork.put("EXT_GROUP_SCHEDULES", schedules);

                    hostsWork.put(hostName, hostWork);
                }
            }
        } catch (SQLException sqlE) { // failed to read data from DB
            _category.error("Cannot get hosts work with schedules: ", sqlE);
            throw new RemoteException("Cannot get hosts work with schedules: ", sqlE);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        return hostsWork;
    }

    /**
     * retrive hosts without ext schedules !!!
     */
    private Map _getHostsWorkWithoutSchedules(String[] selectedHosts) throws RemoteException {
        // Without the schedules join, each group of the profile with a matching organization
        // yields one row; a repeated G_NAME would replace the earlier entry.
        HashMap hostsWork = new HashMap();
        DbContext dbCtx = null;
        try {
            dbCtx = _getDbContext();
        } catch (SQLExceptionTMC tmcE) {
            _category.error("Cannot get hosts work (without schedules): failed to get db context", tmcE);
            throw new RemoteException("Cannot get hosts work (without schedules): failed to get db context", tmcE);
        }
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            // add tabels
            select.addTable(DBScheme.ProfObj.GROUPS);
            select.addTable(DBScheme.ProfObj.ORGANIZATIONS);
            // add field
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_ID);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_NAME);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST);
            select.addField(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_NAME);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_RUN_MODE);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_RUN_STEP_SEC);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_TASKS_TIMEOUT_SEC);

            // add conds
            // a. profile
            select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,
                                3,
                                _profileID);
            // b. organization
            select.addCondition(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_ID,
                                3,
                                DBScheme.ProfObj.GROUPS_cols.G_ORGANIZATIONID);
            select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,
                                3,
                                DBScheme.ProfObj.ORGANIZATIONS_cols.SESSION_ID);
            // c. condition on selected hosts
            if (selectedHosts != null && selectedHosts.length > 0) {
                Vector selectedHostsVec = new Vector(selectedHosts.length);
                for (int i = selectedHosts.length; --i >= 0;) {
                    selectedHostsVec.add(selectedHosts[i]);
                }
                select.addCondition(new In(DBScheme.ProfObj.GROUPS_cols.G_NAME, selectedHostsVec));
            }
            // execute query
            exec = QueryExecutorFactory.create(dbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();
            // extract data
            String hostName = null;
            HashMap hostWork = null;
            while (rs.next()) {
                hostName = rs.getString("G_NAME");
                hostWork = new HashMap();
                hostWork.put("G_ID", new Integer(rs.getInt("G_ID")));
                hostWork.put("G_NAME", hostName);
                hostWork.put("G_SCRIPTSLIST", rs.getString("G_SCRIPTSLIST"));
                hostWork.put("ORGANIZATION_NAME", rs.getString("ORGANIZATION_NAME"));
                hostWork.put("G_RUN_MODE", rs.getString("G_RUN_MODE"));
                hostWork.put("G_RUN_STEP_SEC", new Integer(rs.getInt("G_RUN_STEP_SEC")));
                hostWork.put("G_TASKS_TIMEOUT_SEC", new Integer(rs.getInt("G_TASKS_TIMEOUT_SEC")));
                hostsWork.put(hostName, hostWork);
            }
        } catch (SQLException sqlE) { // failed to read data from DB
            _category.error("Cannot get hosts work (without schedules): ", sqlE);
            throw new RemoteException("Cannot get hosts work (without schedules): ", sqlE);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return hostsWork;
    }

    public TMCIntegerResponse setProfileUsers(int[] userIDs) throws RemoteException
    {
        // These user-list methods return null once apiNotSupported returns normally, so callers
        // must not rely on a response object.
        IntegrationManager.getInstance().apiNotSupported("");
        return null;
    }
    public TMCResponse removeProfileUsers(int[] userIDs) throws RemoteException
    {
        IntegrationManager.getInstance().apiNotSupported("");
        return null;
    }
    public TMCResponse addProfileUsers(int[] userIDs) throws RemoteException
    {
        IntegrationManager.getInstance().apiNotSupported("");
        return null;
    }
    public TMCResponse setGroup(String groupName, String scheduleName, String scriptsList, String organizationName,
            int groupMode, boolean isAutoCreation, String addToGroup) throws RemoteException
    {
        // This signature is not supported; the message points callers to the other setGroup
        // overload.
        IntegrationManager.getInstance().apiNotSupported("; Use the other version of setGroup()");
        return null;
    }    
}
