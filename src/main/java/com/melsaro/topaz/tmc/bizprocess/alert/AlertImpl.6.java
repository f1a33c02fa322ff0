package com.melsaro.topaz.tmc.bizprocess.alert;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP {

    /**
     * update notification formats
     *
     * @param formats DOM object containing parameters
     */

    public boolean updateFormats(Element formats) throws RemoteException {
        // The incoming element is written out as XML text and parsed again, so the XPath and
        // attribute reads below work on a separate copy of the document.
        XPathProcessor xPathProcessor = new XPathProcessor();
        DbContext ManagCtx = null;
        Connection conn = null;
        UpdateQuery update = null;
        SelectQuery select = null;
        QueryExecutor executor = null;
        Element formatRow;
        AlertUpdatesPublisher publisher = null;

        try {
            String xmlStr = XMLUtil.getXMLString(formats);
            formats = XMLUtil.getXMLFromString(xmlStr);
            NodeList formatRows = xPathProcessor.selectNodeList(formats, "ROW");

            // The updates for every row and the version counter reads share this one transaction
            // connection, and one commit at the end covers them all.
            ManagCtx = TMCUtil.getManagementDbContext(_category);
            conn = DSUtil.getConnectionTransaction(ManagCtx);
            publisher = new AlertUpdatesPublisher();
            // The publisher is created once and reused for every row. It is uninitialised only on
            // the success path.
            publisher.init("NOTIFICATION_FORMAT_UPDATE/88");
            // for every formatRow
            for (int i = 0; i < formatRows.getLength(); i++) {
                formatRow = (Element) formatRows.item(i);
                update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
                update.setTable(new Table("NOTIFICATION_FORMATS"));
                // Add the links as field value pairs
                update.addFieldValue("NF_NOTIF_FORMAT_NAME", formatRow.getAttribute("NF_NOTIF_FORMAT_NAME"));
                update.addFieldValue("NF_NOTIF_FORMAT", formatRow.getAttribute("NF_NOTIF_FORMAT"));
                // The counter is set as a raw SQL expression, so the database adds one to its
                // current value. For example, a stored 4 becomes 5 without first reading the old
                // value.
                update.addFieldValue(DBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER, new SQLString("NF_FORMAT_VERSION_COUNTER + 1", false));
                // A row with no matching NF_NOTIF_FORMAT_ID updates nothing and does not raise an
                // error. The select below then finds no row, and the published counter stays 0.
                update.addCondition("NF_NOTIF_FORMAT_ID", "NOTIFICATION_FORMATS", 3, formatRow.getAttribute("NF_NOTIF_FORMAT_ID"));

                executor = QueryExecutorFactory.create(ManagCtx, conn, update);
                executor.execute();

                select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
                select.addTable(DBScheme.MngObj.NOTIFICATION_FORMATS);
                select.addField(DBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER);

                // This runs on the same connection as the update, so it sees the incremented
                // counter even though it is not yet committed.
                select.addCondition(DBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_ID, 3, formatRow.getAttribute("NF_NOTIF_FORMAT_ID"));

                executor = QueryExecutorFactory.create(ManagCtx, conn, select);
                ResultSet formatRS = executor.executeAndGetResultSet();

                int versionCounter = 0;
                // If several rows match, the last one read wins. If none match, versionCounter
                // stays 0.
                while (formatRS.next()) {
                    versionCounter = formatRS.getInt("NF_FORMAT_VERSION_COUNTER");
                }


                // A missing or non-numeric NF_NOTIF_FORMAT_ID throws NumberFormatException here.
                // The catch block then rolls back every row's update and the method returns false.
                publisher.publishNotificationFormatUpdate(Integer.parseInt(formatRow.getAttribute("NF_NOTIF_FORMAT_ID")),
                        1, versionCounter,
                        formatRow.getAttribute("NF_NOTIF_FORMAT_NAME"),
                        formatRow.getAttribute("NF_NOTIF_FORMAT"),
                        0, -1);


                // The query objects are recycled for each row, but each executor is replaced by
                // the next one. Only the last executor is recycled, in the finally block.
                DSUtil.recycle(select);
                DSUtil.recycle(update);
            }

            conn.commit();
            publisher.uninit();
            return true;
        } catch (Exception e) {
            // Any failure, whether in parsing, SQL or publishing, ends in a rollback and a false
            // result, not an exception to the caller.
            _category.error("Error in insertFormats", e);
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }
            return false;
        } finally {
            // The connection is released on both the success and failure paths, after a commit or
            // a rollback.
            if (conn != null) {
                DSUtil.releaseTransactionConnection(ManagCtx, conn);
            }
            try {
                DSUtil.recycle(executor);
            } catch (Exception ex) {
                _category.error("Error in recycling executor.", ex);
            }
        }
    }

    /**
     * insert alerts and related objects
     *
     * @param profileId profile id
     * @param alerts    - DOM object containing alerts
     */

    public TMCResponse insertAlerts(int profileId, Element alerts) throws RemoteException {
        Connection conn = null;
        DbContext ProfileCtx = null;

        try {
            // The profile id selects which database context, and so which database, the alert rows
            // are written to.
            ProfileCtx = getDbContext(profileId);

            conn = DSUtil.getConnectionTransaction(ProfileCtx);

            // All alerts, actions, recipients and properties are written on this one connection,
            // so the single commit below makes them visible together.
            TMCResponse rslt = insertAlerts(profileId, alerts, ProfileCtx, conn);

            // Commit all.

            conn.commit();

            return rslt;

        } catch (Exception e) {
            _category.error("An exception was thrown while processing insertAlerts", e);

            //return failure
            TMCResponse rslt = new TMCResponseFailure(e, "Failed to insert alert(s).");

            // The failure response is built before the rollback, so an error during the rollback
            // is only logged and does not replace it.
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }

            return rslt;
        } finally {
            // Release connection
            if (conn != null) {
                DSUtil.releaseTransactionConnection(ProfileCtx, conn);
            }
        }
    }


    /**
     * The caller owns the connection and must commit or roll it back. This method only adds
     * statements to the open transaction.
     */
    public TMCResponse insertAlerts(int profileId, Element alerts, DbContext profileCtx, Connection conn) throws RemoteException, SQLException, Exception {
        XPathProcessor xPathProcessor = new XPathProcessor();

        InsertQuery insert;
        Vector alertIDs = new Vector();

        String xmlStr = XMLUtil.getXMLString(alerts);
        // The alerts element is re-parsed into a separate document, the same way as in
        // updateFormats.
        alerts = XMLUtil.getXMLFromString(xmlStr);
        NodeList alertRows = xPathProcessor.selectNodeList(alerts, "ROW");

        // for every alertRow
        for (int i = 0; i < alertRows.getLength(); i++) {
            Element alertRow = (Element) alertRows.item(i);

            insert = DatabaseQueryFactory.createInsert(profileCtx.getDbType());

            insert.setTable(new Table("ALARMSDEF"));
            // Every inserted row is tagged with the profile id as SESSION_ID. Child rows written
            // below use the same value.
            insert.addFieldValue("SESSION_ID", profileId);
            insert.addFieldValue("ALARMDEF_NAME",
                    alertRow.getAttribute("ALARMDEF_NAME"));
            insert.addFieldValue("AD_FILTERS",
                    alertRow.getAttribute("AD_FILTERS"));
            insert.addFieldValue("FUNC_PROPERTY",
                    alertRow.getAttribute("FUNC_PROPERTY"));
            insert.addFieldValue("ALARMDEF_SEVERITY",
                    alertRow.getAttribute("ALARMDEF_SEVERITY"));
            insert.addFieldValue("ISENABLED",
                    alertRow.getAttribute("ISENABLED"));
            insert.addFieldValue("AD_GROUP_BY_FIELD_PROP",
                    alertRow.getAttribute("AD_GROUP_BY_FIELD_PROP"));
            insert.addFieldValue("AD_USER_MESSAGE",
                    alertRow.getAttribute("AD_USER_MESSAGE"));
            insert.addFieldValue("AD_CONSOLE_INFO",
                    alertRow.getAttribute("AD_CONSOLE_INFO"));
            insert.addFieldValue("AD_CALC_INTERVAL",
                    alertRow.getAttribute("AD_CALC_INTERVAL"));
            insert.addFieldValue("AD_SUPPORT_POSITIVE_ALERTS",
                    alertRow.getAttribute("AD_SUPPORT_POSITIVE_ALERTS"));
            // New alerts always start at version counter 0.
            insert.addFieldValue("AD_VERSION_COUNTER", 0);

            // do insert
            QueryExecutor executor = QueryExecutorFactory.create(profileCtx, conn, insert);
            // The generated key of the ALARMSDEF row becomes the parent id for the actions link,
            // the recipients and the properties of this alert.
            int retKey = executor.executeAndGetNewId();

            Integer alertId = new Integer(retKey);
            alertIDs.addElement(alertId);

            // Setup actions and connect the alerts and actions
            NodeList actions = alerts.getElementsByTagName("ALERT_ACTIONS");
            if (actions.getLength() > 0) {
                Element actionsElem = (Element) alerts.getElementsByTagName("ALERT_ACTIONS").item(0);

                Element actionIDList = (Element) insertActions(profileCtx, profileId, actionsElem, conn).getRetVal();
                boolean RC = connectAlertActions(profileCtx, profileId, alertId.intValue(), actionIDList, conn);

                if (!RC) {
                    throw new Exception("Error in connecting alert to action.");
                }
            }

            // Setup recipients and connect the alerts and users/groups
            NodeList recipients = alertRow.getElementsByTagName("ALARMRECIPIENTS");
            if (recipients.getLength() > 0) {
                Element recipientsElem = (Element) recipients.item(0);
                connectAlertRecipients(profileCtx, profileId, alertId.intValue(), recipientsElem, conn);
            }

            // Insert properties
            NodeList props = alertRow.getElementsByTagName("ALARMSDEF_PROP");
            if (props.getLength() > 0) {
                Element propsElem = (Element) props.item(0);
                // A false result means the helper has already rolled back the shared connection.
                // The throw then sends the failure to the public insertAlerts.
                boolean RC = insertAlertProperties(profileCtx, profileId, alertId, propsElem, conn);

                if (!RC) throw new Exception("Error in insertAlertProperties.");
            }

            DSUtil.recycle(insert);
            DSUtil.recycle(executor);
        }


        // Done with inserts. Now we need to create the output alert Ids.
        Element xmlElem = XMLUtil.getXMLFromVector(alertIDs);

        TMCResponse rslt = new TMCResponseSuccess(xmlElem);

        return rslt;
    }


    /**
     * insert alert actions and their properties
     *
     * @param profileId profile id
     * @param actions   - DOM object containing actions
     */

    public TMCResponse insertActions(int profileId, Element actions) throws RemoteException {
        TMCResponse res = null;

        try {
            DbContext ProfileCtx = getDbContext(profileId);

            Connection conn = DSUtil.getConnectionTransaction(ProfileCtx);

            res = insertActions(ProfileCtx, profileId, actions, conn);

            conn.commit();

            DSUtil.releaseTransactionConnection(ProfileCtx, conn);

        } catch (Exception e) {
            _category.error("Error in insertActions:", e);
            // On failure the response is still a TMCResponseSuccess. Callers must look for an
            // ERROR element in the returned value to detect it.
            String xml = "<ERROR/>";
            Element xmlElem = XMLUtil.getXMLFromString(xml);
            res = new TMCResponseSuccess(xmlElem);
        }

        return res;
    }

    /*
    * insertActions - version that takes passed in context and Connection
    */
    private TMCResponse insertActions(DbContext ProfileCtx, int profileId,
                                      Element actions, Connection conn)
            throws RemoteException {

        XPathProcessor xPathProcessor = new XPathProcessor();
        Vector idList = new Vector();
        InsertQuery insert = null;
        QueryExecutor executor = null;

        NodeList properties;
        InsertQuery query = null;

        try {
            NodeList actionRows = xPathProcessor.selectNodeList(actions, "ROW");

            // For every actionRow
            for (int i = 0; i < actionRows.getLength(); i++) {
                Element actionRow = (Element) actionRows.item(i);

                insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());

                insert.setTable(new Table("ALERT_ACTIONS"));

                // SESSION_ID is passed here as a string. The other inserts pass the int directly.
                insert.addFieldValue("SESSION_ID", String.valueOf(profileId));
                insert.addFieldValue("AA_ALERT_ACTION_NAME",
                        actionRow.getAttribute("AA_ALERT_ACTION_NAME"));
                insert.addFieldValue("AA_ALERT_ACTION_TYPE_ID",
                        actionRow.getAttribute("AA_ALERT_ACTION_TYPE_ID"));

                executor = QueryExecutorFactory.create(ProfileCtx, conn, insert);
                // The new action id is the foreign key for its properties, which are inserted
                // right after.
                int actionId = executor.executeAndGetNewId();
                idList.addElement(new Integer(actionId));

                // Insert properties
                properties = actionRow.getElementsByTagName("ALERT_ACTION_PROP");
                if (properties.getLength() > 0) {
                    // Only the first ALERT_ACTION_PROP element under each action row is used. The
                    // result of this call is not checked here.
                    insertActionProperties(ProfileCtx, profileId, actionId, (Element) properties.item(0), conn);
                }

                DSUtil.recycle(insert);
                DSUtil.recycle(executor);
            }

            // Done with inserting. Now we need to create the output list.

            Element xmlElem = XMLUtil.getXMLFromVector(idList);
            TMCResponse rslt = new TMCResponseSuccess(xmlElem);
            return rslt;

        } catch (Exception e) {
            // The rollback below covers the whole shared transaction, including any rows the
            // caller wrote earlier on this connection.
            _category.error("Error in insert Actions.", e);
            String xml = "<ERROR/>";
            Element xmlElem = XMLUtil.getXMLFromString(xml);
            TMCResponse rslt = new TMCResponseSuccess(xmlElem);

            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }

            return rslt;
        } finally {
            // Null checks are needed because a failure can happen before the first query or
            // executor is created.
            if (insert != null) DSUtil.recycle(insert);
            if (executor != null) DSUtil.recycle(executor);
        }
    }

    /**
     * insert alert action properties
     *
     * @param profileId  profile id
     * @param actionId   - action id
     * @param properties DOM object containing properties
     */

    public TMCResponse insertActionProperties(int profileId, int actionId, Element properties) throws RemoteException {
        TMCResponse res = null;

        try {
            DbContext ProfileCtx = getDbContext(profileId);

            Connection conn = DSUtil.getConnectionTransaction(ProfileCtx);

            res = insertActionProperties(ProfileCtx, profileId, actionId, properties, conn);

            conn.commit();

            DSUtil.releaseTransactionConnection(ProfileCtx, conn);

        } catch (Exception e) {
            _category.error("Error in insertActionProperties:", e);
            String xml = "<ERROR/>";
            Element xmlElem = XMLUtil.getXMLFromString(xml);
            res = new TMCResponseSuccess(xmlElem);
        }

        return res;
    }


    /**
     * Returns the generated property ids in the order of the ROW elements. An empty properties
     * element gives an empty list.
     */
    private TMCResponse insertActionProperties(DbContext ProfileCtx, int profileId, int actionId, Element properties, Connection conn) throws RemoteException {
        XPathProcessor xPathProcessor = new XPathProcessor();

        Vector idList = new Vector();
        InsertQuery insert = null;

        try {
            NodeList propRows = xPathProcessor.selectNodeList(properties, "ROW");

            // for every propRow
            for (int i = 0; i < propRows.getLength(); i++) {
                Element propRow = (Element) propRows.item(i);

                insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());
                insert.setTable(new Table("ALERT_ACTION_PROP"));
                insert.addFieldValue("SESSION_ID", profileId);
                insert.addFieldValue("AAP_PROP_NAME",
                        propRow.getAttribute("AAP_PROP_NAME"));
                insert.addFieldValue("AAP_PROP_VALUE",
                        propRow.getAttribute("AAP_PROP_VALUE"));
                insert.addFieldValue("AAP_ALERT_ACTION_ID", actionId);
                insert.addFieldValue("AAP_PROP_DATATYPE_ID",
                        propRow.getAttribute("AAP_PROP_DATATYPE_ID"));

                // A new executor is created for each row.
                QueryExecutor executor = QueryExecutorFactory.create(ProfileCtx, conn, insert);

                //do insert

                int retKey = executor.executeAndGetNewId();
                idList.addElement(new Integer(retKey));
            }

            // Done with inserts. Now we need to create the output ids.
            Element xmlElem = XMLUtil.getXMLFromVector(idList);
            TMCResponse rslt = new TMCResponseSuccess(xmlElem);
            return rslt;

        } catch (Exception e) {
            _category.error("Error in insertActionProperties.", e);
            String xml = "<ERROR/>";
            Element xmlElem = XMLUtil.getXMLFromString(xml);
            TMCResponse rslt = new TMCResponseSuccess(xmlElem);

            try {
                if (conn != null) conn.rollback();
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }

            return rslt;
        }
    }


    /**
     * Returns true only when every property row is inserted. On any error the shared connection is
     * rolled back and false is returned.
     */
    private boolean insertAlertProperties(DbContext ProfileCtx, int profileId, int alertId, Element properties, Connection conn) throws RemoteException {
        XPathProcessor xPathProcessor = new XPathProcessor();
        InsertQuery insert = null;
        QueryExecutor executor = null;

        try {
            NodeList propRows = xPathProcessor.selectNodeList(properties, "ROW");

            // One executor is created without a query and reused for every row through setQuery,
            // so only one executor needs recycling.
            executor = QueryExecutorFactory.create(ProfileCtx, conn);

            // for every propRow
            for (int i = 0; i < propRows.getLength(); i++) {
                Element propRow = (Element) propRows.item(i);

                insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());
                insert.setTable(new Table("ALARMSDEF_PROP"));
                insert.addFieldValue("SESSION_ID", profileId);
                insert.addFieldValue("AP_PROP_DATATYPE_ID",
                        propRow.getAttribute("AP_PROP_DATATYPE_ID"));
                insert.addFieldValue("AP_PROP_NAME",
                        propRow.getAttribute("AP_PROP_NAME"));
                insert.addFieldValue("AP_PROP_VALUE",
                        propRow.getAttribute("AP_PROP_VALUE"));
                insert.addFieldValue("AP_ALARMSDEF_ID", alertId);

                executor.setQuery(insert);
                //do insert

                executor.execute();
            }

            return true;
        } catch (Exception e) {
            _category.error("Error in insertActionProperties.", e);
            try {
                if (conn != null) conn.rollback();
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }

            return false;
        } finally {
            try {
                DSUtil.recycle(executor);
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }
        }
    }


    /**
     * get all alerts
     *
     * @param profileId profile id
     */

    public TMCResponse getAlerts(int profileId) throws RemoteException {
        // -1 is passed to doGetAlerts for this call, which asks for all alerts of the profile.
        return doGetAlerts(profileId, -1);
    }


    /**
     *   get providers related to type
     *
     * @param           typeId - request type id
     */

    public TMCResponse getProviders(int typeId) throws RemoteException {
        QueryExecutor executer = null;
        ResultSet providerRS;

        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);

            // The same provider query builder is used here and in getProvidersList, so both return
            // the same provider rows.
            SelectQuery select = _buildProvidersQuery(typeId);

            executer = QueryExecutorFactory.create(ManagCtx);

            ResultSetHelper providerHelper = new ResultSetHelper("NOTIFPROVIDER_NOTIFTYPE");

            executer.setQuery(select);
            providerRS = executer.executeAndGetResultSet();
            // The query object is recycled once the result set has been obtained. The rows are
            // then read from the result set.
            select.recycle();

            while (providerRS.next()) {

                providerHelper.newRecord();
                providerHelper.addFieldValue("NP_NOTIFICATION_PROVIDER_ID",
                        providerRS.getString("NP_NOTIFICATION_PROVIDER_ID"));
                providerHelper.addFieldValue("NP_NOTIFICATION_PROVIDER_NAME",
                        providerRS.getString("NP_NOTIFICATION_PROVIDER_NAME"));
            }

            TMCResponse rslt = new TMCResponseSuccess(providerHelper.getResultSetAsXml());
            return rslt;
        } catch (Exception e) {
            _category.error("Error in getProviders." , e);
            // Errors come back as a failure response with code -1 and the exception message, not
            // as an exception.
            TMCResponse rslt = new TMCResponseFailure(-1L,
                    "Can't create result set: " + e.getMessage());
            return rslt;
        } finally {
            // recycle
            try {
                DSUtil.recycle(executer);
            } catch (Exception e) {
                _category.error("Could not recycle executer", e);
            }
        }
    }

    /**
     *   get providers related to type
     *
     * @param           typeId - request type id
     */

    public TMCListResponse getProvidersList(int typeId) throws RemoteException {
        QueryExecutor executer = null;
        ResultSet providerRS;
        HashMap propRowHash = null;
        List provArr = null;
        TMCListResponse response;

        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            SelectQuery select = _buildProvidersQuery(typeId);

            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);
            // Here the result set is checked for null and mapped to error code -3 before any rows
            // are read.
            providerRS = executer.executeAndGetResultSet();

            if (providerRS == null) {

                response = new TMCListResponse(-3L, "Can't get providers");
            } else {

                provArr = new ArrayList();
                while (providerRS.next()) {
                    propRowHash = new HashMap();
                    // The map keys differ from the column names. Callers read NOTIF_PROVIDER_ID
                    // and NOTIF_PROVIDER_NAME.
                    propRowHash.put("NOTIF_PROVIDER_ID", providerRS.getString("NP_NOTIFICATION_PROVIDER_ID"));
                    propRowHash.put("NOTIF_PROVIDER_NAME", providerRS.getString("NP_NOTIFICATION_PROVIDER_NAME"));

                    provArr.add(propRowHash);
                }

                providerRS.close();
                providerRS = null;

                response = new TMCListResponse(provArr);
            }

            // The select is not recycled if an exception is thrown first. Only the executor is
            // always recycled, in the finally block.
            select.recycle();
        } catch (Exception e) {
            _category.error("Error in getProviders." , e);
            response = new TMCListResponse(-3L,
                    "Can't get providers: " + e.getMessage());
        } finally {
            // recycle
            try {
                if (executer != null) executer.recycle();
            } catch (Exception e) {
                _category.error("Could not recycle executer", e);
            }
        }

        return response;
    }

}				// end class AlertImpl
