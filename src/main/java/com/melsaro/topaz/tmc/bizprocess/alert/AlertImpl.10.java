package com.melsaro.topaz.tmc.bizprocess.alert;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.functions.Max;
import com.melsaro.topaz.tmc.datastore.sql.util.MultiLevelResultSetHelper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.w3c.dom.Element;

/**
 * <p/>
 * This is a container for business logic methods that concerns data in alarms
 * tables, notifications about these alarms and alert dependencies.
 * Also accesses tables for other purposes, mainly extracting session and
 * customer data.
 */
public class AlertImpl extends TopazStatelessBizProcessDecorator implements
        AlertTBP
{

    /**
     * Returns the profiles (ids) of a particular customer.
     *
     * @param CustId
     *            Id of the customer whose profile ids should be returned.
     * @return List including profile ids of a particular customer, or null on
     *         error.
     */
    private List _getCustomerProfiles(int CustId) throws Exception {
        QueryExecutor executer = null;
        List profilesList = new ArrayList();

        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx
                    .getDbType());
            select.addTable(DBScheme.MngObj.SESSIONS);
            select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID,
                    3, CustId);
            // sessions of type 5 are left out
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID,
                    4, 5);

            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);
            ResultSet profilesRS = executer.executeAndGetResultSet();
            // The ResultSet is read after the query object is recycled. It stays usable until the
            // executor is recycled in finally.
            DSUtil.recycle(select);

            while (profilesRS.next()) {
                profilesList.add(new Integer(profilesRS
                        .getInt("SESSION_ID")));
            }
            String strLog = EnhString.format(
                    "_getCustomerProfiles - Customer {0} profiles : {1}",
                    new Integer(CustId), profilesList.toString());
            _category.debug(strLog);
            return profilesList;
        } catch (Exception e) {
            _category.error("Error in _getCustomerProfiles.", e);
            return null;
        } finally {
            // The executor may still be null if creating the context or the query failed before it
            // was assigned.
            if (executer != null) {
                DSUtil.recycle(executer, _category);
            }
        }
    } // _getCustomerProfiles(int CustId)


    /**
     * Returns alert dependency entity for a given profile.
     *
     * @param profileId
     *            Id of the profile to get alert dependency for.
     * @return The alert dependency data that is returned from the DB.
     */
    public TMCElementResponse getProfileAlertDependency(int profileId)
            throws RemoteException {
        Element rslt = null;
        SelectQuery query = DatabaseQueryFactory.createSelect();
        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            Table alertDep = DBScheme.MngObj.ALERT_DEPENDENCIES;
            query.addTable(alertDep);

            query
                    .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_ALARM_DEF_ID);
            query
                    .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID);
            query
                    .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_ALARM_DEF_ID);
            query
                    .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID);
            query
                    .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_DEPENDENCY_TIME_LIMIT);
            // Only dependencies whose subordinate session is this profile are returned. Rows where
            // the profile is the primary side are not included.
            query.addCondition(new Field("ADP_SUBORDINATE_SESSION_ID",
                    alertDep, "ADP_SUBORDINATE_SESSION_ID"),
                    3, profileId);

            rslt = DSUtil.runSelectQueryToXML(ManagCtx, query, _category);
        } catch (Exception e) {
            return new TMCElementResponse(
                    -3L,
                    "Can't read alert dependeny for profile: "
                            + e.getMessage());
        } finally {
            query.recycle();
        }
        // Reached only on success. A failure returns from the catch block with code -3.
        return new TMCElementResponse(rslt);
    } // getProfileAlertDependency(int profileId)


    /**
     * Returns all alert dependencies defined on a particular customer.
     *
     * @param customerId
     *            Id of customer to get the alert dependencies for.
     * @return All the alert dependencies of a particular customer.
     */
    public TMCElementResponse getCustomerAlertDependencies(int customerId)
            throws RemoteException {
        Element rslt = null;
        SelectQuery query = null;
        try {
            _category
                    .debug("getCustomerAlertDependencies: Reading alert dependencies for customer "
                            + String.valueOf(customerId));

            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            query = buildCustomerAlertDependenciesQuery(customerId);
            // The order is applied here rather than in the builder, so that the shared builder
            // stays free of ordering.
            query.orderBy().add(
                    DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID,
                    0);
            rslt = DSUtil.runSelectQueryToXML(ManagCtx, query, _category);
        } catch (Exception e) {
            _category
                    .error("getCustomerAlertDependencies: Failed to read alert dependencies for customer "
                            + String.valueOf(customerId), e);
            return new TMCElementResponse(
                    -3L,
                    "getCustomerAlertDependencies: Can't read alert dependenies for customer: "
                            + String.valueOf(customerId)
                            + " - "
                            + e.getMessage());
        } finally {
            // The query is null when getting the context or building the query threw first, so it
            // is recycled only if it was created.
            if (query != null) {
                query.recycle();
            }
        }

        return new TMCElementResponse(rslt);
    } // getCustomerAlertDependencies()


    /**
     * Locks all alert dependencies defined on a given customer.
     *
     * @param customerId
     *            Id of customer to get the alert dependencies for.
     * @param conn
     *            Connection object to MGMT DB performing the locking.
     */
    private void lockCustomerAlertDependencies(int customerId, Connection conn)
            throws RemoteException, SQLException {
        _category
                .info("lockCustomerAlertDependencies: Locking alert dependencies for customer "
                        + String.valueOf(customerId));
        DbContext MngCtx = TMCUtil.getManagementDbContext(_category);
        boolean isOracleDB = false;
        boolean isSQLServerDB = false;
        switch (MngCtx.getDbType()) {
        case 100:
            isOracleDB = true;
            break;
        case 200:
        case 250:
            isSQLServerDB = true;
            break;
        default:
            break;
        }
        // Only the two dialects handled below get a lock clause. Any other database type is
        // refused instead of running the select with no lock at all.
        if (!isOracleDB && !isSQLServerDB) {
            String msg = "lockCustomerAlertDependencies: Does not support database type = "
                    + MngCtx.getDbType();
            _category.error(msg);
            throw new SQLException(msg);
        }

        QueryExecutor executor = QueryExecutorFactory.create(MngCtx, conn);

        // perform select with exclusive lock
        String query = "SELECT ADP_SUBORDINATE_ALARM_DEF_ID, "
                + "ADP_SUBORDINATE_SESSION_ID, "
                + "ADP_PRIMARY_ALARM_DEF_ID, "
                + "ADP_PRIMARY_SESSION_ID, "
                + "ADP_DEPENDENCY_TIME_LIMIT "
                + "FROM ALERT_DEPENDENCIES ";
        // The locking hint is dialect specific. SQL Server takes it as a table hint after the FROM
        // table, while Oracle takes FOR UPDATE at the very end of the statement (see below). That
        // is why the query is assembled in pieces instead of through the query builder.
        if (isSQLServerDB) {
            query = query + " WITH (UPDLOCK) ";
        }
        // selecting alert dependencies that are either primary or
        // subordinate for profiles that matches the current customer.
        query = query
                + "WHERE EXISTS "
                + "(SELECT * FROM SESSIONS WHERE "
                + "(ALERT_DEPENDENCIES.ADP_PRIMARY_SESSION_ID = SESSIONS.SESSION_ID OR "
                + "ALERT_DEPENDENCIES.ADP_SUBORDINATE_SESSION_ID = SESSIONS.SESSION_ID) "
                + " AND SESSIONS.SESSION_CUST_ID = " + customerId
                + " )";

        if (isOracleDB) {
            query = query + " FOR UPDATE";
        }
        executor.setQuery(query);
        // The locks are held by the caller's transaction on conn. The caller owns commit and
        // rollback, and this method only recycles the executor.
        executor.execute();
        DSUtil.recycle(executor);
    }


    /**
     * Builds a query that selects all alert dependencies that are associated to
     * a particular customer.
     *
     * @param customerId
     *            Id of customer to filter dependencies by.
     * @return Query for reading alert dependencies.
     */
    private SelectQuery buildCustomerAlertDependenciesQuery(int customerId)
            throws RemoteException {
        SelectQuery query = DatabaseQueryFactory.createSelect();
        Table alertDep = DBScheme.MngObj.ALERT_DEPENDENCIES;
        query.addTable(alertDep);
        // The OR join below can match the same dependency row twice, once through its primary
        // session and once through its subordinate session. DISTINCT collapses those duplicates.
        query.setDistinct(true);

        // alert dependencies joined to sessions table
        ConditionGroup condGroup = new ConditionGroup(0);
        condGroup.useBraces(true);
        condGroup
                .add(new ConditionImpl(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID,
                        3,
                        DBScheme.MngObj.SESSIONS_cols.SESSION_ID));
        condGroup
                .add(new ConditionImpl(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID,
                        3,
                        DBScheme.MngObj.SESSIONS_cols.SESSION_ID));
        query.addCondition(condGroup);

        query
                .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_ALARM_DEF_ID);
        query
                .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID);
        query
                .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_ALARM_DEF_ID);
        query
                .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID);
        query
                .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_DEPENDENCY_TIME_LIMIT);

        // The SESSIONS table is not added with addTable here, so this field's table reference is
        // what brings SESSIONS into the query.
        query.addCondition(new Field("SESSION_CUST_ID",
                DBScheme.MngObj.SESSIONS, "SESSION_CUST_ID"),
                3, customerId);
        return query;
    } // buildCustomerAlertDependenciesQuery(int customerId)


    /**
     * Returns the maximum alarm id that is defined for a particuar profile.
     *
     * @param profileId
     *            For that profile we will look for the maximum alarm id.
     * @return The maximum alarm id.
     */
    public TMCElementResponse getMaxAlarmIdFromAlarms(int profileId)
            throws RemoteException {
        Element rslt = null;
        SelectQuery query = DatabaseQueryFactory.createSelect();
        try {
            // The context is per profile, so this reads that profile's own ALARMS table rather
            // than the management database.
            DbContext ProfileCtx = DbContextHelper.getDbContext(profileId);
            Table alarms = DBScheme.ProfObj.ALARMS;
            query.addTable(alarms);

            Field mxFld = DBScheme.ProfObj.ALARMS_cols.AL_ALARM_ID;
            // MAX over no rows gives one row with a null MAXALARMID rather than an empty result.
            // Callers must handle a profile that has no alarms.
            query.addFunction(new Max(mxFld, "MAXALARMID"));
            query.addCondition(DBScheme.ProfObj.ALARMS_cols.SESSION_ID,
                    3, profileId);

            rslt = DSUtil.runSelectQueryToXML(ProfileCtx, query);
        } catch (Exception e) {
            return new TMCElementResponse(
                    -3L,
                    "Can't read max alarm id for profile: " + e.getMessage());
        } finally {
            query.recycle();
        }
        return new TMCElementResponse(rslt);
    } // getMaxAlarmIdFromAlarms(int profileId)


    /**
     * Returns the maximum alarm id that is reported to notificator status of a
     * particular profile.
     *
     * @param profileId
     *            Profile id to get the maximum alarm id from its notificator
     *            status table.
     * @return Maximum alarm id.
     */
    public TMCElementResponse getMaxAlarmIdFromNotificatorStatus(int profileId)
            throws RemoteException {
        Element rslt = null;
        SelectQuery query = DatabaseQueryFactory.createSelect();
        try {
            DbContext ProfileCtx = DbContextHelper.getDbContext(profileId);
            Table alarms = DBScheme.ProfObj.NOTIFICATORSTATUS;
            query.addTable(alarms);

            Field mxFld = DBScheme.ProfObj.NOTIFICATORSTATUS_cols.ALARM_ID;
            // MAX over no rows gives a null MAXALARMID when nothing has been reported for the
            // profile.
            query.addFunction(new Max(mxFld, "MAXALARMID"));
            query.addCondition(
                    DBScheme.ProfObj.NOTIFICATORSTATUS_cols.SESSION_ID,
                    3, profileId);

            rslt = DSUtil.runSelectQueryToXML(ProfileCtx, query);
        } catch (Exception e) {
            return new TMCElementResponse(
                    -3L,
                    "Can't read max alarm id from notificator status for profile: "
                            + e.getMessage());
        } finally {
            query.recycle();
        }
        return new TMCElementResponse(rslt);
    } // getMaxAlarmIdFromNotificatorStatus(int profileId)


    /**
     * Reports the status of a notification. A record is inserted into the
     * profile's NOTIFICATORSTATUS table, which indicates the status of the
     * notification.
     *
     * @param profileId
     *            Id of the profile reporting the status.
     * @param alarmId
     *            Id of the alarm which originated the notification
     * @param recipientId
     *            id of the recipient to which the notification was sent.
     * @param recipientSessionId
     *            session id of the recipient.
     * @param notificationType
     *            Notification type.
     * @param notificationStatus
     *            status code.
     * @param notificationTime
     *            when the notification was sent, in seconds.
     * @param notificationFailReason
     *            in case notification failed, this string will describe the
     *            cause of failure.
     * @param recpIter
     *            the recipient's iteration.
     */
    public TMCResponse reportNotificationStatus(int profileId,
            int alarmId,
            int recipientId,
            int recipientSessionId,
            int notificationType,
            int notificationStatus,
            int notificationTime,
            String notificationFailReason,
            int recpIter) throws RemoteException {
        QueryExecutor executor = null;
        Connection conn = null;
        DbContext ProfileCtx = null;
        try {
            ProfileCtx = DbContextHelper.getDbContext(profileId);
            // insert to notificatorstatus.
            InsertQuery insert = DatabaseQueryFactory
                    .createInsert(ProfileCtx.getDbType());

            // The insert targets the table by literal name rather than through
            // DBScheme.ProfObj.NOTIFICATORSTATUS.
            insert.setTable(new Table("NOTIFICATORSTATUS"));

            insert
                    .addFieldValue(
                            DBScheme.ProfObj.NOTIFICATORSTATUS_cols.STATUS,
                            notificationStatus);
            insert.addFieldValue(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.NS_FAIL_REASON, 
                    notificationFailReason);
            // The time arrives in seconds and Date expects milliseconds. The long literal keeps
            // the product from overflowing int, so 1,000 s becomes 1,000,000 ms.
            insert
                    .addFieldValue(
                            DBScheme.ProfObj.NOTIFICATORSTATUS_cols.NS_SENT_TIME,
                            new java.util.Date(
                                    notificationTime * 1000L));
            insert
                    .addFieldValue(
                            DBScheme.ProfObj.NOTIFICATORSTATUS_cols.SESSION_ID,
                            profileId);
            insert
                    .addFieldValue(
                            DBScheme.ProfObj.NOTIFICATORSTATUS_cols.ALARM_ID,
                            alarmId);
            insert.addFieldValue(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.RECP_ID,
                    recipientId);
            insert.addFieldValue(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.NS_RECIPIENT_SESSION_ID,
                    recipientSessionId);
            insert.addFieldValue(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.NOTIF_TYPE_ID, 
                    notificationType);
            insert.addFieldValue(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.RECP_ITER, recpIter);

            // A dedicated transactional connection is used, so the insert becomes visible only on
            // the commit below. Any failure before the commit leads to a rollback in the catch
            // block.
            conn = DSUtil.getConnectionTransaction(ProfileCtx);
            executor = QueryExecutorFactory.create(ProfileCtx, conn, insert);
            executor.execute();
            conn.commit();
            TMCResponse rslt = new TMCResponseSuccess(
                    "<xml><RetCode>0</RetCode></xml>");
            return rslt;
        } catch (Exception e) {
            _category.error("Error in ReportNotificationStatus:", e);
            TMCResponse rslt = new TMCResponseFailure(
                    -1L,
                    "Can't Set Notification Status: " + e.getMessage());
            // A failed rollback is only logged. The original failure response is still returned.
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }
            return rslt;
        } finally {
            // The connection and executor are released even after a failure. Errors raised while
            // releasing are logged and never replace the response already chosen.
            try {
                // release the connection object
                if (conn != null) {
                    // ProfileCtx is non-null whenever conn is non-null, because the connection is
                    // obtained from it.
                    DSUtil.releaseTransactionConnection(ProfileCtx, conn);
                }
                DSUtil.recycle(executor);
            } catch (Exception e) {
                _category.error("Error in finally clause:", e);
            }
        }
    } // reportNotificationStatus()


    /**
     * Reports alarm data into the given alarms table of a particular profile.
     *
     * @param profileId
     *            Id of the reporting profile
     * @param timeStamp
     *            Alarm time stamp, in seconds.
     * @param alarmId
     *            Id of the alarm.
     * @param isLoggedOnly
     *            Whether the alarm is logged only.
     * @param triggeredTime
     *            Time that triggered the alarm, in seconds.
     * @param nmmtId
     *            An identifier of the monitor that triggered the alarm.
     * @param nmmtEventType
     *            Event type of the monitor.
     * @param severity
     *            Alarm severity.
     * @param alarmName
     *            Alarm name.
     * @param actionDesc
     *            Action description.
     * @param alarmDesc
     *            Alarm description.
     * @param isPositive
     *            Whether the alert is positive.
     * @param tableName
     *            Name of the table the alarm is inserted into.
     * @return Success or failure response.
     */
    public TMCResponse reportAlert(int profileId,
            int timeStamp,
            int alarmId,
            int isLoggedOnly,
            int triggeredTime,
            int nmmtId,
            int nmmtEventType,
            int severity,
            String alarmName,
            String actionDesc,
            String alarmDesc,
            int isPositive,
            String tableName) throws RemoteException {
        QueryExecutor executor = null;
        Connection conn = null;
        DbContext ProfileCtx = null;
        try {
            // This empty check must stay ahead of isTableName, which reads charAt(0) and would
            // throw on an empty name. A null tableName throws here and, because tableName is
            // concatenated into the message, the catch block reports "null table".
            if (tableName.length() == 0) {
                String msg = EnhString.format(
                        "reportAlert: No table name !! Profile Id = {0}  Alarm Id = {1}",
                        new Integer(profileId), new Integer(alarmId));
                _category.error(msg);
                return new TMCResponseFailure(-1L, msg);
            }
            // The name is spliced into the INSERT as a table identifier, so only letters, digits
            // and the characters _ $ # . get through. Here "PROF.ALARMS" passes, while "1ALARMS"
            // or "AL ARMS" is refused before any connection is opened.
            if (!isTableName(tableName)) {
                String msg = EnhString.format(
                        "reportAlert: Invalid table name !! Profile Id = {0}  Alarm Id = {1}",
                        new Integer(profileId), new Integer(alarmId));
                _category.error(msg);
                return new TMCResponseFailure(-1L, msg);
            }
            // Validation happens before any database work, so a rejected name never opens a
            // connection.
            ProfileCtx = DbContextHelper.getDbContext(profileId);
            InsertQuery insert = DatabaseQueryFactory
                    .createInsert(ProfileCtx.getDbType());

            Table alarmsTable = new Table(tableName);
            insert.setTable(alarmsTable);
            insert.addFieldValue("SESSION_ID", profileId);
            // Seconds are converted to milliseconds in long arithmetic because of the 1000L. For
            // example, 1,200,000,000 s becomes 1,200,000,000,000 ms, which would overflow if
            // multiplied as an int.
            insert.addFieldValue("AL_TIMESTAMP", new java.util.Date(timeStamp * 1000L));
            insert.addFieldValue("AL_ALARM_ID", alarmId);
            insert.addFieldValue("AL_IS_LOGGED_ONLY", isLoggedOnly);
            insert.addFieldValue("AL_TRIGGERED_TIME", new java.util.Date(triggeredTime * 1000L));
            insert.addFieldValue("AL_NMMT_ID", nmmtId);
            insert.addFieldValue("AL_NMMT_EVENT_TYPE_ID", nmmtEventType);
            insert.addFieldValue("AL_SEVERITY", severity);
            insert.addFieldValue("AL_ALARM_NAME", alarmName);
            insert.addFieldValue("AL_ACTION_DESC", actionDesc);
            insert.addFieldValue("AL_ALARM_DESC", alarmDesc);
            insert.addFieldValue("AL_IS_POSITIVE_ALERT", isPositive);

            // The commit and rollback follow the same pattern as reportNotificationStatus, with
            // one transactional connection per reported alarm.
            conn = DSUtil.getConnectionTransaction(ProfileCtx);
            executor = QueryExecutorFactory.create(ProfileCtx, conn, insert);
            executor.execute();
            conn.commit();
            TMCResponse rslt = new TMCResponseSuccess(
                    "<xml><RetCode>0</RetCode></xml>");
            return rslt;
        } catch (Exception e) {
            _category.error("Error in reportAlert:", e);
            TMCResponse rslt = new TMCResponseFailure(
                    -1L,
                    "Can't report new alarm to " + tableName + " table: "
                            + e.getMessage());
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }

            return rslt;
        } finally {
            try {
                // release the connection object
                if (conn != null) {
                    DSUtil.releaseTransactionConnection(ProfileCtx, conn);
                }
                DSUtil.recycle(executor);
            } catch (Exception e) {
                _category.error("Error in finally clause:", e);
            }
        }
    } // reportAlert()


    /**
     * Checks that a table name consists of identifier characters only.
     *
     * @param name
     *            Table name to check.
     * @return Whether the name is a plain (optionally schema qualified) identifier.
     */
    private static boolean isTableName(String name) {
        // Precondition: name is non-empty, because charAt(0) throws otherwise. The only caller in
        // this class checks the length first. The first character must be a letter, so a leading
        // digit, underscore or dot is rejected.
        if (!Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            // A dot is allowed so that a schema-qualified name such as "SCHEMA.TABLE" is accepted.
            // Any space, quote or parenthesis makes the name invalid.
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$'
                    && c != '#' && c != '.') {
                return false;
            }
        }
        return true;
    } // isTableName(String name)


    /**
     * Returns list of transactions raw data.<br/>
     * @param profileId Profile id
     * @param eventNumerator Event numerator
     * @param fromDate From date
     * @return Transactions raw data as XML.
     */
    public TMCElementResponse getTransactionsRawData(int profileId, int eventNumerator, Date fromDate)
        throws RemoteException {
        TMCElementResponse resp = null;
        SelectQuery select = null;

        Field [] mainFields = new Field [] {
                DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME,
                DBScheme.ProfObj.EVENT_METER_cols.EM_HOST_ID,
                DBScheme.ProfObj.EVENT_METER_cols.EM_NUMERATOR,
                DBScheme.ProfObj.EVENT_METER_cols.EM_LOCATION_ID,
                DBScheme.ProfObj.EVENT_METER_cols.EM_ORGANIZATION_ID,
                DBScheme.ProfObj.EVENT_METER_cols.EM_RESULT_VALUE,
                DBScheme.ProfObj.EVENT_METER_cols.EM_SCRIPT_ID,
                DBScheme.ProfObj.EVENT_METER_cols.EM_STATUS_ID,
                DBScheme.ProfObj.EVENT_METER_cols.EM_TRANSACTION_ID
        };
        
        Field [] errFields = new Field [] {
                DBScheme.ProfObj.EVENT_METER_ERRS_cols.EME_ERR_TEXT
        };

        Field [] errFilterFileds = new Field [] {
                DBScheme.ProfObj.EVENT_METER_cols.EM_ID
        }; 
        
        // The selected fields are the main level, then the error level, then the error filter
        // field. The result helper below is set up with these same arrays.
        try {
            select = DatabaseQueryFactory.createSelect();

            for (int i = 0; i < mainFields.length; i++) {
                select.addField(mainFields[i]);
            }
            
            for (int i = 0; i < errFields.length; i++) {
                select.addField(errFields[i]);
            }
            
            for (int i = 0; i < errFilterFileds.length; i++) {
                select.addField(errFilterFileds[i]);
            }
            
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID, 3, profileId);
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.EM_NUMERATOR,
                    2, eventNumerator);
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME,
                    6, fromDate);

            // join with err table
            Join errTableJoin = new Join (DBScheme.ProfObj.EVENT_METER_cols.EM_ID, DBScheme.ProfObj.EVENT_METER_ERRS_cols.EME_EVENT_METER_ID, -1);
            errTableJoin.addConstraint(DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID, DBScheme.ProfObj.EVENT_METER_ERRS_cols.SESSION_ID);
            select.addJoin(errTableJoin);

            select.orderBy().add(DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME, 0);
            // Ordering by time and then by EM_ID keeps each event's rows contiguous, which the
            // multi-level helper relies on when it groups the error rows under their event.
            select.orderBy().add(DBScheme.ProfObj.EVENT_METER_cols.EM_ID, 0);

            
            MultiLevelResultSetHelper resultSetHelper = new MultiLevelResultSetHelper(2, 3);
            resultSetHelper.setLevelFields("EVENT_METER",
                    mainFields, 0);
            // The EM_ID filter field groups the error rows of level 1 under the event of level 0.
            resultSetHelper.setLevelFieldsAndFilters("EVENT_METER_ERRS",
                    errFields, errFilterFileds, 1);
            ResultSetHelper result = resultSetHelper.buildResultSetDomFromResultSet(select, getDbContext(profileId));
            resp = new TMCElementResponse(result.getResultSetAsXml());
        }catch (SQLException e) {
            // The doubled quote is the MessageFormat escape for a single apostrophe.
            String msg = "Can''t read events for profile {0} filtered by eventNumberator > {1} and date >= {2}, due to a SQL exception.";
            msg = EnhString.format(msg,
                    new Integer(profileId),
                    new Integer(eventNumerator),
                    fromDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } catch (Exception e) {
            String msg = "Can''t read events for profile {0} filtered by eventNumberator > {1} and date >= {2}, due to a SQL exception.";
            msg = EnhString.format(msg,
                    new Integer(profileId),
                    new Integer(eventNumerator),
                    fromDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } finally {
            DSUtil.recycle(select);
        }

        // This is a fallback for the case where resp was never set. Both catch blocks already
        // assign resp.
        if (null == resp) {
            resp = new TMCElementResponse(-999L, "Unknown error while creating events list");
        }

        return resp;
    } // getTransactionsRawData


}
