package com.melsaro.topaz.tmc.bizprocess.alert;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.AlertDBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.datastore.sql.functions.Null;
import com.melsaro.topaz.tmc.datastore.sql.util.MultiLevelResultSetHelper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP {

    /**
     * Builds a query selecting the notification providers linked to the given notification type.
     *
     * @param typeId the notification type id
     * @return the select query
     */
    private SelectQuery _buildProvidersQuery(int typeId) {
        // The provider tables are read from the management database, not from a profile database.
        DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
        SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
        com.melsaro.topaz.tmc.datastore.sql.Table ProvidersTbl =
                new com.melsaro.topaz.tmc.datastore.sql.Table("NOTIFICATION_PROVIDERS");
        com.melsaro.topaz.tmc.datastore.sql.Table LinkTbl =
                new com.melsaro.topaz.tmc.datastore.sql.Table("NOTIFPROVIDER_NOTIFTYPE");

        select.addTable(ProvidersTbl);
        select.addTable(LinkTbl);

        select.addField(new Field("NP_NOTIFICATION_PROVIDER_ID", ProvidersTbl, "NP_NOTIFICATION_PROVIDER_ID"));
        select.addField(new Field("NP_NOTIFICATION_PROVIDER_NAME", ProvidersTbl, "NP_NOTIFICATION_PROVIDER_NAME"));

        // Operator 3 is used both for this join condition and for the type filter below. The link
        // table pairs providers with notification types.
        select.addCondition(new Field("NP_NOTIFICATION_PROVIDER_ID", ProvidersTbl, "NP_NOTIFICATION_PROVIDER_ID"), 3,
                new Field("NN_NOTIF_PROVIDER_ID", LinkTbl, "NN_NOTIF_PROVIDER_ID"));

        select.addCondition(new Field("NN_NOTIF_TYPE_ID", LinkTbl, "NN_NOTIF_TYPE_ID"), 3, typeId);

        return select;
    }


    /* Alert  update Methods */


    /**
     * Goes over all the alert definitions for this profile and updates them with the given map of values Expects an XML
     * elements with ROW children of the following XML format: <ROW ALARMDEF_NAME="xx" FILTER_PROPERTY="xx"
     * FUNC_PROPERTY="xx" ALARMDEF_SEVERITY="xx" ISENABLED="xx" ALARMDEF_ID="xx" SESSION_ID="xx" AD_ID="xx"
     * AD_VIEW_VALIDITY_ID="xx">
     * <ALERT_ACTIONS>
     * <ACTION_IDS ID="xx"/>
     * </ALERT_ACTIONS>
     * <ALARMRECIPIENTS>
     * <RECIPIENT_IDS ID="xx"/>
     * </ALARMRECIPIENTS>
     * <ALARMSDEF_PROP>
     * <ROW AP_PROP_NAME="xx" AP_PROP_VALUE="xx"/>
     * </ALARMSDEF_PROP>
     * </ROW>
     *
     * @param profileId	The customer id (profile id) for this profile
     * @param alerts	Xml element containing various alerts' details
     * @return true on success, false otherwise
     * @throws RemoteException
     */
    public boolean updateAlerts(int profileId, Element alerts) throws RemoteException {
        Connection conn = null;
        DbContext ProfileCtx = null;
        try {
            ProfileCtx = getDbContext(profileId);
            // A transactional connection is used so that all rows in the element are committed
            // together, or none at all.
            conn = DSUtil.getConnectionTransaction(ProfileCtx);
            // The internal overload throws on the first failing row, so commit runs only after
            // every row succeeded.
            boolean rslt = updateAlerts(profileId, alerts, ProfileCtx, conn);
            conn.commit();
            return rslt;
        } catch (Exception e) {
            _category.error("An exception was thrown while processing updateAlerts", e);

            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }
            // Every exception, including parse errors in the XML, is logged and turned into false
            // after a rollback. Callers see no exception.
            return false;
        } finally {
            // The connection is released only if it was obtained. When getDbContext fails, both
            // the context and the connection are still null.
            if (conn != null)
                DSUtil.releaseTransactionConnection(ProfileCtx, conn);
        }
    }

    /**
     * the intenal method of "updateAlerts" which actually does all the job using "ProfileCtx" and jdbc transactions
     * (passed as "conn" connection).
     *
     * @param profileId
     * @param alerts
     * @param profileCtx
     * @param conn
     * @return true on success
     * @throws RemoteException
     * @throws SQLException
     */
    public boolean updateAlerts(int profileId, Element alerts, DbContext profileCtx, Connection conn) throws RemoteException, SQLException, Exception {

        XPathProcessor xPathProcessor = new XPathProcessor();
        String xmlStr = XMLUtil.getXMLString(alerts);
        // Serializing the element and parsing it back gives a standalone document, so the XPath
        // "ROW" query runs against a fresh root rather than the caller's node tree. The caller's
        // element is left unchanged.
        alerts = XMLUtil.getXMLFromString(xmlStr);
        NodeList alertRows = xPathProcessor.selectNodeList(alerts, "ROW");

        for (int i = 0; i < alertRows.getLength(); i++) {
            boolean RC;
            Element alertRow = (Element) alertRows.item(i);
            UpdateQuery update = DatabaseQueryFactory.createUpdate(profileCtx.getDbType());
            update.setTable(new Table("ALARMSDEF"));	//update the alarms table

            // A missing or non-numeric ALARMDEF_ID makes parseInt throw. The exception propagates,
            // and the public overload rolls back the whole batch and returns false.
            int alertId = Integer.parseInt(alertRow.getAttribute("ALARMDEF_ID"));

            StringBuffer isNullStr = new StringBuffer();
            // The version counter may be NULL in the database. ISNULL-style wrapping treats NULL
            // as 0, so the counter becomes 1 on the first update instead of staying NULL. For
            // example, NULL becomes 0 + 1 = 1, and 4 becomes 4 + 1 = 5.
            IsNull isNull = new IsNull(AlertDBScheme.ProfObj.ALARMSDEF_cols.AD_VERSION_COUNTER, new SQLString("0", false));
            isNull.toDB(isNullStr, profileCtx.getDbType());

            update.addFieldValue("ALARMDEF_NAME", alertRow.getAttribute("ALARMDEF_NAME"));
            // FILTER_PROPERTY is always cleared to NULL here, whatever the ROW attribute holds.
            // Filters are written through AD_FILTERS instead.
            update.addFieldValue("FILTER_PROPERTY", new Null());
            update.addFieldValue("FUNC_PROPERTY", alertRow.getAttribute("FUNC_PROPERTY"));
            update.addFieldValue("ALARMDEF_SEVERITY", alertRow.getAttribute("ALARMDEF_SEVERITY"));
            update.addFieldValue("ISENABLED", alertRow.getAttribute("ISENABLED"));
            update.addFieldValue("AD_GROUP_BY_FIELD_PROP", alertRow.getAttribute("AD_GROUP_BY_FIELD_PROP"));
            update.addFieldValue("AD_USER_MESSAGE", alertRow.getAttribute("AD_USER_MESSAGE"));
            update.addFieldValue("AD_CONSOLE_INFO", alertRow.getAttribute("AD_CONSOLE_INFO"));
            update.addFieldValue("AD_CALC_INTERVAL", alertRow.getAttribute("AD_CALC_INTERVAL"));
            update.addFieldValue("AD_SUPPORT_POSITIVE_ALERTS", alertRow.getAttribute("AD_SUPPORT_POSITIVE_ALERTS"));
            update.addFieldValue("AD_FILTERS", alertRow.getAttribute("AD_FILTERS"));

            // The SQLString is built with the non-quoted flag, so the expression is written into
            // SQL as-is and evaluated by the database per row rather than bound as a literal
            // string.
            update.addFieldValue(AlertDBScheme.ProfObj.ALARMSDEF_cols.AD_VERSION_COUNTER,
                    new SQLString(isNullStr.toString() + " + 1", false));

            update.addCondition("ALARMDEF_ID", "ALARMSDEF", 3, alertId);
            // Matching on SESSION_ID as well as ALARMDEF_ID keeps the update inside this profile.
            // An id that belongs to another profile updates zero rows without raising an error.
            update.addCondition("SESSION_ID", "ALARMSDEF", 3, profileId);

            QueryExecutor executor = QueryExecutorFactory.create(profileCtx, conn, update);
            executor.execute();		//execute the query

            //delete all the alerts actions and alerts recipients so we can rewrite them
            //delete alerts actions
            RC = deleteAlertActions(profileCtx, profileId, alertId, conn);
            if (!RC)
                throw new Exception("Error in deleting alert's actions."); //rollback

            //get the alerts actions from the passed xml and update them
            NodeList actions = alertRow.getElementsByTagName("ALERT_ACTIONS");

            if (actions.getLength() > 0) {		//if there are actions to add?
                Element actionsElem = (Element) alertRow.getElementsByTagName("ALERT_ACTIONS").item(0);
                // insertActions creates the action rows first. Its returned id list is what gets
                // linked to the alert, so the order of these two calls matters.
                Element actionIDList = (Element) insertActions(profileCtx, profileId, actionsElem, conn).getRetVal();

                RC = connectAlertActions(profileCtx, profileId, alertId, actionIDList, conn);	//connect the action
                if (!RC)
                    throw new Exception("Error in connecting alert to action."); 	//rollback
            }

            //delete the recipients associated with this alert
            DeleteQuery delete = DatabaseQueryFactory.createDelete(profileCtx.getDbType());
            Table defTbl = new Table("ALARMRECIPIENTS");
            delete.setTable(defTbl);

            delete.addCondition(new Field("SESSION_ID", defTbl, "SESSION_ID"), 3, profileId);
            delete.addCondition(new Field("AR_ALARMID", defTbl, "AR_ALARMID"), 3, alertId);
            // The executor created for the update is reused for the deletes, so it is recycled
            // only once, at the end of the iteration.
            executor.setQuery(delete);
            executor.execute();
            // Both recycle and clear are called, and a new delete query is created for the
            // properties table rather than reusing this object after recycling.
            delete.recycle();
            delete.clear();

            //get the recipients from the passed Element and update them
            NodeList recipients = alertRow.getElementsByTagName("ALARMRECIPIENTS");

            if (recipients.getLength() > 0) // if there are recipients to update?
            {
                Element recipientsElem = (Element) recipients.item(0);
                RC = connectAlertRecipients(profileCtx, profileId, alertId, recipientsElem, conn);	//connect recipients
                if (!RC)
                    throw new Exception("Error in deleting alert's actions.");
            }

            //delete the properties associated with this alert and update them
            delete = DatabaseQueryFactory.createDelete(profileCtx.getDbType());
            defTbl = new Table("ALARMSDEF_PROP");
            delete.setTable(defTbl);

            delete.addCondition(new Field("SESSION_ID", defTbl, "SESSION_ID"), 3, profileId);
            delete.addCondition(new Field("AP_ALARMSDEF_ID", defTbl, "AP_ALARMSDEF_ID"), 3, alertId);
            executor.setQuery(delete);
            executor.execute();
            delete.recycle();
            delete.clear();

            NodeList props = alertRow.getElementsByTagName("ALARMSDEF_PROP");

            if (props.getLength() > 0) {		//if there are properties for this alerts?
                Element propsElem = (Element) props.item(0);
                RC = insertAlertProperties(profileCtx, profileId, alertId, propsElem, conn);
                if (!RC)
                    throw new Exception("Error in insertAlertProperties."); //rollback
            }

            // Recycling happens only on the success path. When an exception is thrown
            // mid-iteration, the update and executor of that iteration are not recycled.
            DSUtil.recycle(update);
            DSUtil.recycle(executor);
        }	//go to next alert
        // The method returns true only when every ROW has gone through. Any failure surfaces as an
        // exception, never as false.
        return (true);
    }

    /**
     * Return Recipients table data
     *
     * @return a response holding the recipients of all customers, with their notifications, as XML
     */
    public TMCElementResponse getAllRecipients() throws RemoteException {
        // Passing -1 drops the customer filter. The RECP_CUSTOMER_ID <> 0 condition added later
        // still applies.
        return getCustomerRecipients(-1);
    }

    /**
     * Return Recipients table data for the given customer id
     *
     * @return a response holding the recipients, their notifications and notification properties as XML
     */
    public TMCElementResponse getCustomerRecipients(int customerId) throws RemoteException {
        SelectQuery select = DatabaseQueryFactory.createSelect();

        //adds the fields to be select
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_TIME_DIFF);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID);

        // -1 means all customers, so a real customer id of -1 cannot be queried on its own.
        if (customerId != -1) {
            select.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, 3, customerId);
        }

        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_TYPE_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_DATA);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_USERNAME);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_PASSWORD);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_PROVIDER_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIF_FORMAT_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_START);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_END);

        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_NOTIFICATION_ID);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_NAME);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_VALUE);

        //adds joins between the tables
        Join recipientNotificationJoin = new Join(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID,
                DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_ID);

        recipientNotificationJoin.addConstraint(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID,
                DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_SESSION_ID);
        select.addJoin(recipientNotificationJoin);

        // The -1 argument is used on this join so that notifications without properties are still
        // returned. Recipients without notifications go through the plain join above.
        select.addJoin(new Join(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID,
                DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_NOTIFICATION_ID, -1));

        //sort by alarm recipient id
        select.orderBy().add(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID);
        select.orderBy().add(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
        select.orderBy().add(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID);

        //skip recipients whose customer id is 0
        select.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, 2, 0);
        // create the helper the parses the resulting rows set

        MultiLevelResultSetHelper multiLevelResult = new MultiLevelResultSetHelper(3, 3);
        multiLevelResult.setLevelFields("RECIPIENTS",
                new Field[]{
                    DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_ID,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_TIME_DIFF,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID},
                0);

        multiLevelResult.setLevelFieldsAndFilters("NOTIFICATIONS",
                new Field[]{
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_TYPE_ID,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_DATA,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_USERNAME,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_PASSWORD,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_PROVIDER_ID,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIF_FORMAT_ID,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_START,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_END},
                new Field[]{
                    DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_ID},
                1);

        multiLevelResult.setLevelFieldsAndFilters("NOTIFICATION_PROP",
                new Field[]{
                    DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_NAME,
                    DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_VALUE},
                new Field[]{
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID},
                2);

        QueryExecutor exec = null;
        DbContext managementDbCtx = TMCUtil.getManagementDbContext(_category);
        ResultSetHelper result = null;
        try {
            //execute the query
            exec = QueryExecutorFactory.create(managementDbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();
            result = multiLevelResult.buildResultSetDomFromResultSet(rs);
            return new TMCElementResponse(result.getResultSetAsXml());
        } catch (SQLException e) {
            String errorMsg = "Unable to read recipients info";
            _category.error(errorMsg, e);
            return new TMCElementResponse(e, errorMsg);
        } finally {
            // Both the executor and the query are recycled on the success path and on the error
            // path. The response object has already been built before this runs.
            DSUtil.recycle(exec, _category);
            DSUtil.recycle(select);
        }
    }

    /**
     * Return alert providers according to notification types
     *
     * @return a response holding, as XML, the provider to notification type relations
     * 				 together with the providers' properties
     */
    public TMCElementResponse getNotificationProviders() throws RemoteException {
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_PROVIDER_ID);
        select.addField(DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_TYPE_ID);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROVIDER_PROP_cols.NPP_NPROVIDER_PROP_NAME);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROVIDER_PROP_cols.NPP_NPROVIDER_PROP_VALUE);
        // The -1 join keeps providers that have no properties in the result.
        select.addJoin(new Join(DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_PROVIDER_ID,
                DBScheme.MngObj.NOTIFICATION_PROVIDER_PROP_cols.NPP_NOTIFICATION_PROVIDER_ID, -1));
        // Ordering by provider id keeps each provider's property rows together for the two-level
        // grouping below.
        select.orderBy().add(DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_PROVIDER_ID);

        MultiLevelResultSetHelper multiLevelResultSetHlper = new MultiLevelResultSetHelper(2, 3);
        multiLevelResultSetHlper.setLevelFields(
                "NOTIFPROVIDER_NOTIFTYPE", new Field[]{
                    DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_PROVIDER_ID,
                    DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_TYPE_ID
                },
                0);
        multiLevelResultSetHlper.setLevelFieldsAndFilters("NOTIFICATION_PROVIDER_PROP", new Field[]{
                    DBScheme.MngObj.NOTIFICATION_PROVIDER_PROP_cols.NPP_NPROVIDER_PROP_NAME,
                    DBScheme.MngObj.NOTIFICATION_PROVIDER_PROP_cols.NPP_NPROVIDER_PROP_VALUE
                }, new Field[]{
                    DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_PROVIDER_ID
                },
                1);

        Element rsltElement = null;
        try {
            ResultSetHelper result = null;

            result = multiLevelResultSetHlper.buildResultSetDomFromResultSet(select, TMCUtil.getManagementDbContext(_category));
            rsltElement = result.getResultSetAsXml();
        } catch (SQLException e) {
            String errMsg = "Can't generate NotificationProviders info";
            _category.error(errMsg, e);
            return new TMCElementResponse(e, errMsg);
        } finally {
            // Only the query is recycled here. This helper overload runs the query itself from the
            // management context.
            select.recycle();
        }

        return new TMCElementResponse(rsltElement);
    }

    /**
     * Gets the alert dependency definitions for all profiles
     *
     * @return a response holding the alert dependencies as XML
     */
    public TMCElementResponse getAllAlertDependencies()
            throws RemoteException {
        Element rslt = null;
        SelectQuery query = DatabaseQueryFactory.createSelect();

        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            Table alertDep = DBScheme.MngObj.ALERT_DEPENDENCIES;

            query.addTable(alertDep);
            query.addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_ALARM_DEF_ID);
            query.addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID);
            query.addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_ALARM_DEF_ID);
            query.addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID);
            query.addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_DEPENDENCY_TIME_LIMIT);

            rslt = DSUtil.runSelectQueryToXML(ManagCtx, query, _category);
        } catch (Exception e) {
            // -3L is the error code carried in the response. Unlike the other readers, the
            // exception is not logged, and only its message is returned.
            return new TMCElementResponse(-3L,
                    "Can't read alert dependencies: " + e.getMessage());
        } finally {
            // The query is recycled whether the select succeeds or fails.
            query.recycle();
        }
        // rslt holds the rows exactly as DSUtil returned them, with no grouping or ordering added
        // here.
        return new TMCElementResponse(rslt);
    }
}
