/*
 * Stores and reads system tickets, ticket subscriptions, ticket types and ticket templates in the
 * management database using the datastore query builders. Each method gets the management
 * DbContext, builds a query object, runs it through a QueryExecutor and recycles both in a finally
 * block. Adding or updating a ticket then passes it to the shared helper to send notifications,
 * and a failure there is only logged. The read methods log database errors and return whatever
 * rows they collected rather than throwing. Replacing a customer's subscriptions runs the delete
 * and all inserts on one transaction connection and commits once at the end.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tms.datastore.dbscheme.TMSScheme;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Each method builds its own queries and executors, so the only state kept between calls is the
 * logger and the notification helper, both set in the constructor.
 */
public class SystemNotificationsImpl extends TopazStatelessBizProcessDecorator implements SystemNotificationsTBP {
    /**
     * Logger used for errors, and for debug output of query text. It is set in the constructor and
     * marked transient, so it is left out of Java serialization.
     */
    protected transient Category _category;
    /**
     * Notification helper created once per instance and used after a ticket is stored or updated.
     * getTicketRecipients does not use it and creates its own helper.
     */
    SystemNotificationsHelper _helper = null;
    /**
     * Sort columns used by getSystemTickets, indexed by the ORDER_BY values: start date first, then
     * severity.
     */
    private static Field _sortFields[] = {TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_START_DATE,
            TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_SEVERITY
    };

    public SystemNotificationsImpl() {
        // The Class object is resolved by name only while the static cache is null, then stored
        // there, so later instances reuse it. If the class cannot be loaded, classForName throws
        // NoClassDefFoundError out of the constructor.
        _category = Log4jCategoryFactory.getInstance(systemNotificationsImplClass == null ? (systemNotificationsImplClass = classForName("com.melsaro.topaz.tmc.bizprocess.systemnotifications.SystemNotificationsImpl")) : systemNotificationsImplClass);
        _helper = new SystemNotificationsHelper();
    }

    /**
     * Stores a new ticket and then notifies subscribers. A failed insert is logged and thrown as a
     * RemoteException, so no notification is sent for a ticket that was not stored.
     */
    public void addSystemTicket(SystemTicket systemTicket)
            throws RemoteException {
        // The management DbContext is where every query in this class runs.
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        // The insert and the executor are declared outside the try block so that the finally block
        // can hand them to DSUtil.recycle even when creating them fails.
        InsertQuery insert = null;
        QueryExecutor exec = null;
        try {
            insert = DatabaseQueryFactory.createInsert("TMS_SYSTEM_TICKETS");
            // Writes the ticket's column values. The ticket ID is not among them, so the insert
            // leaves that column to the database.
            addQueryFields(insert, systemTicket);
            exec = QueryExecutorFactory.create(mngDbCtx, insert);
            exec.execute();

        } catch (Exception ex) {
            _category.error("SystemNotifications:failed to add new system ticket.", ex);
            throw new RemoteException("SystemNotifications:failed to add new system ticket.", ex);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
        try {
            // This point is reached only after a successful insert, because the catch above
            // rethrows. A ticket that failed to store therefore never triggers a notification.
            _helper.sendNotification(systemTicket);
        } catch (Exception ex) {
            _category.error("SystemNotifications:failed to send email to customers.", ex);
        }
    }

    /**
     * Rewrites the row whose ticket ID matches, then notifies as addSystemTicket does. The query
     * and executor are created outside the try block, and only SQLException is wrapped in a
     * RemoteException, without logging. Any other exception propagates unchanged.
     */
    public void updateSystemTicket(SystemTicket systemTicket)
            throws RemoteException {
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        UpdateQuery update = DatabaseQueryFactory.createUpdate("TMS_SYSTEM_TICKETS");
        update.addCondition(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_TICKET_ID, Condition.EQ, (systemTicket.getTicketID()));
        // Every column that addQueryFields writes is set from the ticket. A partly filled ticket
        // therefore replaces the stored values with whatever its getters return.
        addQueryFields(update, systemTicket);
        QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, update);
        try {
            exec.execute();
        } catch (SQLException ex) {
            throw new RemoteException("SystemNotifications:failed to update system ticketid=" + systemTicket.getTicketID(), ex);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(update);
        }
        try {
            // Runs only when execute returned without an SQLException. As in addSystemTicket, a
            // notification error does not fail the update.
            _helper.sendNotification(systemTicket);
        } catch (Exception ex) {
            _category.error("SystemNotifications:failed to send email to customers, for updated ticket.", ex);
        }


    }

    /**
     * Values in the filter ticket act as optional conditions: -1 for the int fields and null for
     * the dates and description mean "no condition". Paging is done by asking the database for
     * skip plus limit rows and then dropping the skipped ones while reading. Errors while reading
     * are logged, and the list is returned with the tickets read so far.
     */
    public List getSystemTickets(SystemTicket filterTicket, int[] sortFields, int[] sortDir, int iCountLimit, int iNumToSkip)
            throws RemoteException {
        ArrayList tickets = new ArrayList();
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        SelectQuery select = DatabaseQueryFactory.createSelect("TMS_SYSTEM_TICKETS");
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_DESCRIPTION);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_EMAIL_TEXT);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_EMAIL_SUBJECT);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_SR_NUMBER);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_INTERNAL_PROBLEM);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_END_DATE);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_LAST_UPDATED);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_SEVERITY);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_START_DATE);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_STATUS);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_TICKET_ID);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_TICKET_TYPE);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_ENTITY_ID);
        select.addField(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_UPDATE_USER);

        // -1 is the "match any" value for the integer filters, so a real ticket ID, type or status
        // of -1 can never be filtered on.
        if (filterTicket.getTicketID() != -1) {
            select.addCondition(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_TICKET_ID, Condition.EQ, (filterTicket.getTicketID()));
        }
        if (filterTicket.getTicketType() != -1) {
            select.addCondition(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_TICKET_TYPE, Condition.EQ, (filterTicket.getTicketType()));
        }
        if (filterTicket.getStatus() != -1) {
            select.addCondition(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_STATUS, Condition.EQ, (filterTicket.getStatus()));
        }
        if (filterTicket.getStartDate() != null) {
            // Start and end dates form an inclusive window: a ticket matches when its start is at
            // or after the filter start and its end is at or before the filter end.
            select.addCondition(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_START_DATE, Condition.GE, filterTicket.getStartDate());
        }
        if (filterTicket.getEndDate() != null) {
            select.addCondition(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_END_DATE, Condition.LE, filterTicket.getEndDate());
        }
        if (filterTicket.getDescription() != null) {
            // The description is passed to LIKE unchanged, so the caller must put in any SQL
            // wildcards. Without them, the description must match exactly.
            select.addCondition(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_DESCRIPTION, Condition.LIKE, filterTicket.getDescription());
        }

        OrderByClause order = select.orderBy();
        // Each entry of sortFields is an ORDER_BY value that picks its column from _sortFields,
        // and each entry of sortDir goes with the column at the same position. If the two arrays
        // differ in length or are empty, the order falls back to start date alone.
        if (sortFields.length > 0 && sortFields.length == sortDir.length) {
            for (int i = 0; i < sortFields.length; i++) {
                // An entry in sortFields outside 0..1 throws ArrayIndexOutOfBoundsException here,
                // before the try block, so it reaches the caller directly rather than being
                // logged.
                order.add(_sortFields[sortFields[i]], sortDir[i]);
            }
        } else {
            // The default order puts the newest start date first.
            order.add(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_START_DATE, OrderByClause.DESC);
        }
        if (iCountLimit != -1) {
            if (iNumToSkip != -1) {
                // The row cap includes the skipped rows, because skipping happens here in Java and
                // not in the database. For example, limit 20 and skip 40 ask the database for at
                // most 60 rows, and the first 40 are read and dropped.
                select.setMaxRecordsCount(iCountLimit + iNumToSkip);
            } else
                select.setMaxRecordsCount(iCountLimit);

        }
        // The SQL text is rendered only when debug logging is on, so the formatting cost is
        // avoided otherwise.
        if (_category.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            select.toDB(sb, mngDbCtx.getDbType());
            _category.debug(sb);
        }

        int iCount = 0;
        int iSkipTo = Integer.MAX_VALUE;
        int maxToBring = Integer.MAX_VALUE;
        if (iNumToSkip != -1)
            iSkipTo = iNumToSkip;

        if (iCountLimit != -1) {
            // With skip 40 and limit 20, iSkipTo is 40 and maxToBring is 60, so rows 41 through 60
            // are turned into tickets. With a skip and no limit, maxToBring stays at
            // Integer.MAX_VALUE and every row after the skipped ones is returned.
            maxToBring = iSkipTo + iCountLimit;
        }

        QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, select);
        ResultSet rs = null;
        try {
            rs = exec.executeAndGetResultSet();
            // rows up to iSkipTo are skipped, reading stops after maxToBring rows
            while (rs.next() && iCount < maxToBring) {
                iCount++;
                if (iCount > iSkipTo) {
                    String ticketDesc = rs.getString(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_DESCRIPTION.getName());
                    String emailMsg = rs.getString(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_EMAIL_TEXT.getName());
                    String emailSubject = rs.getString(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_EMAIL_SUBJECT.getName());
                    String srNumber = rs.getString(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_SR_NUMBER.getName());
                    // Under JDBC, getBoolean returns false and getInt returns 0 for SQL NULL.
                    // Missing values therefore arrive as false or 0 rather than -1.
                    boolean internalProb = rs.getBoolean(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_INTERNAL_PROBLEM.getName());
                    Date endDate = rs.getTimestamp(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_END_DATE.getName());
                    Date lastUpdated = rs.getTimestamp(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_LAST_UPDATED.getName());
                    int severity = rs.getInt(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_SEVERITY.getName());
                    Date startDate = rs.getTimestamp(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_START_DATE.getName());
                    int ticketStatus = rs.getInt(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_STATUS.getName());
                    int ticketID = rs.getInt(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_TICKET_ID.getName());
                    int ticketType = rs.getInt(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_TICKET_TYPE.getName());
                    String separatedIDs = rs.getString(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_ENTITY_ID.getName());
                    int userID = rs.getInt(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_UPDATE_USER.getName());
                    int[] entityIds = null;
                    // A null or empty entity column becomes an empty array, never null. Other
                    // values are parsed back by SystemTicket.convertStringToIDs, the reverse of
                    // the conversion used when writing.
                    if (separatedIDs == null || separatedIDs.length() == 0)
                        entityIds = new int[0];
                    else
                        entityIds = SystemTicket.convertStringToIDs(separatedIDs);

                    // The constructor takes only some of the fields. Subject, SR number, ID,
                    // update user and internal-problem flag are set afterwards.
                    SystemTicket systemTicket = new SystemTicket(severity, ticketType, ticketStatus, lastUpdated, startDate, endDate, ticketDesc, emailMsg, entityIds);
                    systemTicket.setEmailSubject(emailSubject);
                    systemTicket.setSRNumber(srNumber);
                    systemTicket.setTicketID(ticketID);
                    systemTicket.setUpdateUser(userID);
                    systemTicket.setInternalProblem(internalProb);
                    tickets.add(systemTicket);
                }
            }
        } catch (Exception ex) {
            // Catching every exception here means that a failed query and a query with no matches
            // both return an empty list. A failure part way through returns the tickets built
            // before it.
            _category.error("SystemNotifications:error occurred while geting system tickets", ex);
        } finally {
            // Closing is wrapped in its own try block so that any failure there is logged and the
            // executor and query are still recycled. This includes rs still being null because the
            // query itself failed.
            try {
                rs.close();
            } catch (Exception e) {
                _category.error("SystemNotifications:could not close result set", e);
            }
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
        return tickets;
    }

    /**
     * Shared by the insert and the update through the Valuable interface, so both write the same
     * twelve columns. The ticket ID is not written, so an update never changes it.
     */
    private void addQueryFields(Valuable query, SystemTicket systemTicket) {
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_DESCRIPTION, systemTicket.getDescription());
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_EMAIL_TEXT, systemTicket.getEmailMessage());
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_EMAIL_SUBJECT, systemTicket.getEmailSubject());
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_SR_NUMBER, systemTicket.getSRNumber());
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_END_DATE, systemTicket.getEndDate());
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_LAST_UPDATED, systemTicket.getLastUpdated());
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_SEVERITY, systemTicket.getSeverity());
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_START_DATE, systemTicket.getStartDate());
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_STATUS, systemTicket.getStatus());
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_TICKET_TYPE, systemTicket.getTicketType());
        // The entity ID array is stored as one string column. getSystemTickets reads it back with
        // convertStringToIDs.
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_ENTITY_ID, SystemTicket.convertIDsToString(systemTicket.getEntityID()));
        query.addFieldValue(TMSScheme.MngObj.TMS_SYSTEM_TICKETS_cols.TST_UPDATE_USER, systemTicket.getUpdateUser());
    }

    /**
     * Filters work as in getSystemTickets, with -1 meaning "no condition" for customer, ticket
     * type, recipient and severity. Errors are logged, and the subscriptions read before the error
     * are returned as an array.
     */
    public TicketSubscription[] getTicketSubscriptions(TicketSubscription filterSub)
            throws RemoteException {
        ArrayList subscriptions = new ArrayList();
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        SelectQuery select = DatabaseQueryFactory.createSelect("TMS_TICKET_SUBSCRIPTION");
        select.addField(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_CUSTOMER_ID);
        select.addField(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_RECIPIENT_ID);
        select.addField(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_TICKET_TYPE);
        select.addField(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER1);
        select.addField(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER2);
        select.addField(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER3);
        select.addField(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER4);
        select.addField(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER5);

        if (filterSub.getCustomerID() != -1) {
            select.addCondition(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_CUSTOMER_ID, Condition.EQ, (filterSub.getCustomerID()));
        }

        if (filterSub.getTicketType() != -1) {
            select.addCondition(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_TICKET_TYPE, Condition.EQ, (filterSub.getTicketType()));
        }
        if (filterSub.getRecipientID() != -1) {
            select.addCondition(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_RECIPIENT_ID, Condition.EQ, (filterSub.getRecipientID()));
        }
        if (filterSub.getTicketSeverity() != -1) {
            // Severity is kept in the text column FILTER1, so the filter compares its string form.
            // Severity 3 matches the stored value "3".
            select.addCondition(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER1, Condition.EQ, String.valueOf(filterSub.getTicketSeverity()));
        }

        QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, select);
        ResultSet rs = null;
        try {
            rs = exec.executeAndGetResultSet();
            while (rs.next()) {
                int customerID = rs.getInt(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_CUSTOMER_ID.getName());
                int recipientID = rs.getInt(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_RECIPIENT_ID.getName());
                int ticketType = rs.getInt(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_TICKET_TYPE.getName());
                String filter1 = rs.getString(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER1.getName());
                String filter2 = rs.getString(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER2.getName());
                String filter3 = rs.getString(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER3.getName());
                String filter4 = rs.getString(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER4.getName());
                String filter5 = rs.getString(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER5.getName());
                TicketSubscription subscription = new TicketSubscription(customerID, recipientID, ticketType);
                // A null or empty FILTER1 leaves the severity at whatever TicketSubscription sets
                // by default. A non-numeric value throws NumberFormatException, which the catch
                // below logs, ending the read with the rows gathered so far.
                if (filter1 != null && filter1.length() > 0) {
                    subscription.setTicketSeverity(Integer.parseInt(filter1));
                }
                subscription.setFilter_2(filter2);
                subscription.setFilter_3(filter3);
                subscription.setFilter_4(filter4);
                subscription.setFilter_5(filter5);
                subscriptions.add(subscription);
            }
        }
        catch (Exception ex) {
            _category.error("SystemNotifications:error occurred while geting ticket subscriptions ", ex);
        } finally {
            try {
                // As in getSystemTickets, a close failure, including a null rs after a failed
                // query, is logged so that recycling still happens.
                rs.close();
            } catch (Exception e) {
                _category.error("SystemNotifications:could not close result set", e);
            }
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
        // Passing a typed empty array makes toArray return a TicketSubscription[] that can be
        // cast, instead of an Object[].
        return (TicketSubscription[]) subscriptions.toArray(new TicketSubscription[0]);
    }

    /**
     * Replaces every subscription of one customer: old rows are deleted and the new ones inserted
     * on a single transaction connection. Nothing is committed until all inserts have run. Errors
     * are logged and thrown as a RemoteException.
     */
    public void setTicketSubscriptions(int customerID, TicketSubscription[] ticketSubscriptions)
            throws RemoteException {
        // -1 is the "any customer" value elsewhere in this class. It is rejected before any
        // database work, so the delete can only target one real customer.
        if (customerID == -1)
            throw new RemoteException("SystemNotifications:could not delete customer subscriptions since customer id is -1");
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        Connection conn = null;
        QueryExecutor exec = null;
        InsertQuery insert = null;
        DeleteQuery delete = null;
        try {
            // The delete and every insert go through this one executor bound to a transaction
            // connection. No commit is issued unless every statement succeeds.
            conn = DSUtil.getConnectionTransaction(mngDbCtx);
            exec = QueryExecutorFactory.create(mngDbCtx, conn);

            //delete the old ones first
            delete = DatabaseQueryFactory.createDelete("TMS_TICKET_SUBSCRIPTION");
            delete.addCondition(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_CUSTOMER_ID, Condition.EQ, customerID);
            exec.setQuery(delete);
            exec.execute();

            //add the new subscriptions
            insert = DatabaseQueryFactory.createInsert("TMS_TICKET_SUBSCRIPTION");
            insert.addFieldValue(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_CUSTOMER_ID, customerID);
            // Each BoundParameter is a placeholder filled on every execution from the enumeration
            // passed to execute. The order of the values added to vec must match the order of
            // these placeholders: recipient, ticket type, severity, then filters 2 to 5.
            insert.addFieldValue(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_RECIPIENT_ID, new BoundParameter("RECIPIENT"));
            insert.addFieldValue(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_TICKET_TYPE, new BoundParameter("TICKET_TYPE"));
            insert.addFieldValue(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER1, new BoundParameter("SEVERITY"));
            insert.addFieldValue(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER2, new BoundParameter("FILTER2"));
            insert.addFieldValue(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER3, new BoundParameter("FILTER3"));
            insert.addFieldValue(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER4, new BoundParameter("FILTER4"));
            insert.addFieldValue(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER5, new BoundParameter("FILTER5"));

            exec.setQuery(insert);
            // With an empty array only the delete runs before the commit, so the customer ends up
            // with no subscriptions.
            for (int i = 0; i < ticketSubscriptions.length; i++) {
                Vector vec = new Vector(1);
                TicketSubscription sub = ticketSubscriptions[i];
                vec.add(new Integer(sub.getRecipientID()));
                vec.add(new Integer(sub.getTicketType()));
                // Severity is written as text, in the same form that getTicketSubscriptions parses
                // and filters on. A severity of 3 is stored as "3", and -1 is stored as "-1".
                vec.add(String.valueOf(sub.getTicketSeverity()));
                vec.add(sub.getFilter_2());
                vec.add(sub.getFilter_3());
                vec.add(sub.getFilter_4());
                vec.add(sub.getFilter_5());
                exec.execute(vec.elements());

            }
            // The single commit comes after the loop. Either the delete and every insert are
            // committed together, or, when anything throws, the catch below runs and no commit
            // happens.
            exec.commit();
        } catch (Exception ex) {
            _category.error("SystemNotifications:failed to add new customer subscription for ticket type.", ex);
            throw new RemoteException("SystemNotifications:failed to set customer subscriptions.", ex);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
            DSUtil.recycle(delete);
            // conn stays null when getting the transaction connection failed, and in that case
            // there is nothing to release.
            if (conn != null) {
                DSUtil.releaseTransactionConnection(mngDbCtx, conn);
            }
        }

    }

    /**
     * A null or empty idFilter returns every ticket type. Otherwise only types whose ID is in the
     * array are returned. Errors are logged, and the types read so far are returned.
     */
    public TicketType[] getTicketTypes(int[] idFilter)
            throws RemoteException {
        ArrayList ticketTypes = new ArrayList();
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        SelectQuery select = DatabaseQueryFactory.createSelect("TMS_TICKET_TYPES");
        select.addField(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_TYPE_ID);
        select.addField(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_NAME);
        select.addField(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_EMAIL_QUERY);
        select.addField(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_VALUES_QUERY);
        select.addField(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_WEB_QUERY);

        if (idFilter != null && idFilter.length > 0) {
            In ids;
            ids = new In(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_TYPE_ID, idFilter);
            select.addCondition(ids);
        }

        QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, select);
        ResultSet rs = null;
        try {
            rs = exec.executeAndGetResultSet();
            while (rs.next()) {
                int typeID = rs.getInt(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_TYPE_ID.getName());
                String typeName = rs.getString(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_NAME.getName());
                String emailQuery = rs.getString(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_EMAIL_QUERY.getName());
                String webQuery = rs.getString(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_WEB_QUERY.getName());
                String valuesQuery = rs.getString(TMSScheme.MngObj.TMS_TICKET_TYPES_cols.TTT_VALUES_QUERY.getName());
                // The TicketType constructor takes the web query before the values query, which is
                // not the order the columns were selected in.
                TicketType ticketType = new TicketType(typeID, typeName, emailQuery, webQuery, valuesQuery);
                ticketTypes.add(ticketType);
            }
        }
        catch (Exception ex) {
            _category.error("SystemNotifications:error occurred while geting ticket types ", ex);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
                _category.error("SystemNotifications:could not close result set while getting ticket types", e);
            }
            DSUtil.recycle(exec);
            DSUtil.recycle(select);

        }
        return (TicketType[]) ticketTypes.toArray(new TicketType[0]);
    }

    /**
     * Uses a fresh helper rather than the instance's _helper. Only SQLException is wrapped in a
     * RemoteException, and other exceptions propagate unchanged.
     */
    public String[] getTicketRecipients(SystemTicket ticket)
            throws RemoteException {
        SystemNotificationsHelper helper = new SystemNotificationsHelper();
        try {
            return helper.getTicketRecipients(ticket);
        } catch (SQLException ex) {
            throw new RemoteException("failed to get ticket recipients ticket=" + ticket, ex);
        }
    }

    /**
     * A null or empty filterTicketType returns all templates, and otherwise only those whose
     * ticket type is listed. Errors are logged, and the templates read so far are returned.
     */
    public TicketTemplate[] getTicketTemplates(int[] filterTicketType)
            throws RemoteException {
        ArrayList ticketTemplates = new ArrayList();
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        SelectQuery select = DatabaseQueryFactory.createSelect("TMS_TICKET_TEMPLATES");
        select.addField(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_ID);
        select.addField(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TICKET_TYPE);
        select.addField(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_NAME);
        select.addField(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_SUBJECT);
        select.addField(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_TEXT);
        if (filterTicketType != null && filterTicketType.length > 0) {
            In ticketTypes;
            ticketTypes = new In(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TICKET_TYPE, filterTicketType);
            select.addCondition(ticketTypes);
        }


        QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, select);
        ResultSet rs = null;
        try {
            rs = exec.executeAndGetResultSet();
            while (rs.next()) {
                int templateID = rs.getInt(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_ID.getName());
                int ticketType = rs.getInt(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TICKET_TYPE.getName());
                String templateName = rs.getString(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_NAME.getName());
                String templateText = rs.getString(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_TEXT.getName());
                String templateSubject = rs.getString(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_SUBJECT.getName());
                // The constructor takes the text, and the subject is set separately afterwards.
                TicketTemplate template = new TicketTemplate(templateID, ticketType, templateName, templateText);
                template.setTemplateSubject(templateSubject);
                ticketTemplates.add(template);
            }
        }
        catch (Exception ex) {
            _category.error("error occurred while geting ticket templates ", ex);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }

        return (TicketTemplate[]) ticketTemplates.toArray(new TicketTemplate[0]);

    }

    /**
     * Insert failures are only logged: nothing is thrown, so the caller cannot tell whether the
     * template was stored.
     */
    public void addTicketTemplate(TicketTemplate template)
            throws RemoteException {
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        InsertQuery insert = null;
        QueryExecutor exec = null;
        try {
            insert = DatabaseQueryFactory.createInsert("TMS_TICKET_TEMPLATES");
            addTemplateQueryFields(insert, template);
            exec = QueryExecutorFactory.create(mngDbCtx, insert);
            // The query string is concatenated even when debug logging is off, because the
            // argument is built before debug checks the level.
            _category.debug("add ticket template," + exec.getQueryString());
            exec.execute();

        } catch (Exception ex) {
            _category.error("failed to add new system ticket template.", ex);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }


    }

    /**
     * Rewrites the template row whose ID matches, with the four columns from
     * addTemplateQueryFields. Only SQLException is wrapped, and it is not logged.
     */
    public void updateTicketTemplate(TicketTemplate template)
            throws RemoteException {
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        UpdateQuery update = DatabaseQueryFactory.createUpdate("TMS_TICKET_TEMPLATES");
        update.addCondition(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_ID, Condition.EQ, (template.getTemplateID()));
        addTemplateQueryFields(update, template);
        QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, update);
        try {
            _category.debug("update ticket template," + exec.getQueryString());
            exec.execute();
        } catch (SQLException ex) {
            throw new RemoteException("failed to update ticket template id=" + template.getTemplateID(), ex);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(update);
        }
    }

    /**
     * Only the template's ID is used, and it selects the row to delete.
     */
    public void deleteTicketTemplate(TicketTemplate template)
            throws RemoteException {
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        DeleteQuery delete = DatabaseQueryFactory.createDelete("TMS_TICKET_TEMPLATES");
        delete.addCondition(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_ID, Condition.EQ, (template.getTemplateID()));
        QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, delete);
        try {
            _category.debug("delete ticket template," + exec.getQueryString());
            exec.execute();
        } catch (SQLException ex) {
            throw new RemoteException("failed to update ticket template id=" + template.getTemplateID(), ex);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(delete);
        }
    }

    /**
     * Writes name, subject, text and ticket type for both the insert and the update. The template
     * ID is not written, so an update never changes it.
     */
    private void addTemplateQueryFields(Valuable valuable, TicketTemplate template) {
        valuable.addFieldValue(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_NAME, template.getTemplateName());
        valuable.addFieldValue(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_SUBJECT, template.getTemplateSubject());
        valuable.addFieldValue(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_TEXT, template.getTemplateText());
        valuable.addFieldValue(TMSScheme.MngObj.TMS_TICKET_TEMPLATES_cols.TTT_TICKET_TYPE, template.getTicketType());

    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, which is unchecked, so
     * the constructor that calls this need not declare it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cache for the Class object that the constructor resolves by name. It starts null and is
     * filled by the first instance created.
     */
    static Class systemNotificationsImplClass;

}
