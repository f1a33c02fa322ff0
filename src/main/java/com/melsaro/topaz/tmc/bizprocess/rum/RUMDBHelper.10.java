package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Transaction;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RUMDBHelper {

    /**
     * Returns the names of the pages of all RUM profiles of a customer.
     * @param customerId id of the customer
     * @return String[] list of the names of the pages
     */
    static String[] getAllPagesNames(int customerId) throws Exception {
        QueryExecutor exec = null;
        SelectQuery inSelect = null;
        SelectQuery select = null;
        try {
            // The nested select yields the customer's session ids of the given type. They serve as
            // the profile ids of RUM_PAGES.
            inSelect = DatabaseQueryFactory.createSelect("SESSIONS");
            inSelect.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
            inSelect.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, 3, 9);
            inSelect.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, 3, customerId);
            select = DatabaseQueryFactory.createSelect("RUM_PAGES");
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME);
            In in = new In(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID, inSelect);
            select.addCondition(in);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList pgsNames = new ArrayList();
            while (rs.next()) {
                pgsNames.add(rs.getString("RPGS_NAME"));
            }
            // No pages yields an empty array, never null.
            return (String[]) pgsNames.toArray(new String[pgsNames.size()]);
        } finally {
            // inSelect has no executor of its own, so it is recycled separately.
            recycle(inSelect);
            recycle(select, exec);
        }
    }

    /**
     * Check if page with pageId found in Transaction
     * @param engineId int engine id
     * @param pageId id of the page
     */
    static boolean isPageExistsInTransaction(int engineId, int pageId) throws Exception {
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_ID);
            Join j = new Join(DBScheme.MngObj.RUM_TRANSACTIONS, DBScheme.MngObj.RUM_TRANSACTION_PAGES,
                            DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID,
                            DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID);
            select.addJoin(j);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, 3, engineId);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_ID, 3, pageId);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);

            ResultSet rs = exec.executeAndGetResultSet();
            // True as soon as one row exists. The rest of the result is not read.
            return rs.next();
        } finally {
            recycle(select, exec);
        }
    }

    /**
     * Check each pageId if found in Transaction
     * @param engineId int engine id
     * @param pageIds ids of the pages
     * @return Set ids of the pages found in transactions
     */
    static Set pagesInTransactions(int engineId, int[] pageIds) throws Exception {
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_ID);
            Join j = new Join(DBScheme.MngObj.RUM_TRANSACTIONS, DBScheme.MngObj.RUM_TRANSACTION_PAGES,
                            DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID,
                            DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID);
            select.addJoin(j);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, 3, engineId);
            // Each id in pageIds becomes a value of the IN list. Ids never used in a transaction
            // of this engine are simply absent from the result.
            In in = new In(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_ID, pageIds);
            select.addCondition(in);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);

            ResultSet rs = exec.executeAndGetResultSet();
            HashSet idsInTransactions = new HashSet();
            while (rs.next()) {
                // Ids are stored as Strings. Callers must test membership with a String such as
                // "17", not an Integer.
                idsInTransactions.add(rs.getString("RTXP_PAGE_ID"));
            }
            return idsInTransactions;
        } finally {
            recycle(select, exec);
        }
    }

    /**
     * Returns the names of the transactions of all RUM profiles of a customer, or an empty array
     * if none.
     */
    static String[] getAllTransactionsNames(int customerId) throws Exception {
        QueryExecutor exec = null;
        SelectQuery inSelect = null;
        SelectQuery select = null;
        try {
            inSelect = DatabaseQueryFactory.createSelect("SESSIONS");
            inSelect.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
            inSelect.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, 3, 9);
            inSelect.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, 3, customerId);
            // Transactions are matched through their profile id, which must appear among the
            // customer's session ids.
            select = DatabaseQueryFactory.createSelect("RUM_TRANSACTIONS");
            select.addField(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME);
            In in = new In(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, inSelect);
            select.addCondition(in);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);

            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList txNames = new ArrayList();
            while (rs.next()) {
                txNames.add(rs.getString("RTXS_NAME"));
            }
            return (String[]) txNames.toArray(new String[txNames.size()]);
        } finally {
            recycle(inSelect);
            recycle(select, exec);
        }
    }

    /**
     * Reads transactions with their pages. engineId -1 and each null argument drop that filter, so
     * passing all of them returns every row of RUM_TRANSACTIONS.
     */
    static Transaction[] getTransaction(int engineId, Integer profileId, Integer transactionId,
                                        Integer containerId, Integer applicationId, String transactionName) throws Exception {
        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
        SelectQuery select = null;
        SelectQuery txPagesSelect = null;
        QueryExecutor exec = null;
        // pagesExec shares conn with exec. It runs while the outer result set is still being read
        // and is reused for every transaction row through setQuery.
        QueryExecutor pagesExec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
        try {
            select = DatabaseQueryFactory.createSelect("RUM_TRANSACTIONS");
            select.addField("RTXS_TRANSACTION_ID");
            select.addField("RTXS_CONTAINER_ID");
            select.addField("RTXS_APPLICATION_ID");
            select.addField("RTXS_GROSS_THRESH");
            select.addField("RTXS_NET_THRESH");
            select.addField("RTXS_SRV_THRESH");
            select.addField("RTXS_TIME_OUT");
            select.addField("RTXS_START_PAGE");
            select.addField("RTXS_ABANDON_PAGE");
            select.addField("RTXS_REFRESH_BEHAVIOR");
            select.addField("RTXS_AVAIL_THRESH");
            select.addField("RTXS_NAME");
            select.addField("RTXS_DESCRIPTION");
            select.addField("RTXS_ACTIVE");
            if (engineId != -1) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, 3, engineId);
            }
            if (profileId != null) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, 3, profileId.intValue());
            }
            if (transactionId != null) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID, 3,
                        transactionId.intValue());
            }
            if (containerId != null) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_CONTAINER_ID, 3,
                        containerId.intValue());
            }
            if (applicationId != null) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_APPLICATION_ID, 3,
                        applicationId.intValue());
            }
            if (transactionName != null) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME, 3, transactionName);
            }
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);

            ResultSet rs = exec.executeAndGetResultSet();
            //*********************  Extract data from transaction table  **********************//
            ArrayList transactions = new ArrayList();
            while (rs.next()) {
                int nextId = rs.getInt("RTXS_TRANSACTION_ID");
                int appId = rs.getInt("RTXS_APPLICATION_ID");
                int contatinerId = rs.getInt("RTXS_CONTAINER_ID");
                int tmp = rs.getInt("RTXS_GROSS_THRESH");
                // getInt returns 0 for a SQL NULL, so wasNull is checked only when the value is 0.
                // A stored 0 stays Integer 0 and a NULL becomes null. The same pattern applies to
                // every nullable column below.
                Integer totalTime = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_NET_THRESH");
                Integer netTime = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_SRV_THRESH");
                Integer serverTime = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_TIME_OUT");
                Integer timeOut = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_START_PAGE");
                Integer startPage = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_ABANDON_PAGE");
                Integer abandomPage = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_REFRESH_BEHAVIOR");
                Integer refresh = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);

                double dtmp = rs.getDouble("RTXS_AVAIL_THRESH");
                // Same NULL test for the double column. A stored 0.0 stays 0.0 and a NULL gives a
                // null availability.
                Double availability = (dtmp == 0 && rs.wasNull() ? null : new Double(dtmp));

                Transaction transaction = new Transaction(nextId, appId, contatinerId,
                        rs.getString("RTXS_NAME"), rs.getString("RTXS_DESCRIPTION"), rs.getInt("RTXS_ACTIVE"),
                        totalTime, netTime, serverTime, availability, timeOut, startPage, abandomPage, refresh);

                // Add pages to transaction.
                OrderByClause order = new OrderByClause();
                // The condition below fixes the transaction id, so the ordinal alone decides the
                // order. Pages reach addPage in ordinal order.
                order.add(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID);
                order.add(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_ORDINAL);
                txPagesSelect = DatabaseQueryFactory.createSelect("RUM_TRANSACTION_PAGES");
                txPagesSelect.addField("RTXP_PAGE_ID");
                txPagesSelect.addField("RTXP_PAGE_NET_TIME");
                txPagesSelect.addField("RTXP_PAGE_THINK_TIME");
                txPagesSelect.addCondition(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID,
                        3, nextId);
                txPagesSelect.setOrderByClause(order);

                // The same executor is reused for each row. Only the query changes between
                // iterations.
                pagesExec.setQuery(txPagesSelect);

                ResultSet txPagesRS = pagesExec.executeAndGetResultSet();
                while (txPagesRS.next()) {
                    transaction.addPage(txPagesRS.getInt("RTXP_PAGE_ID"), txPagesRS.getInt("RTXP_PAGE_NET_TIME"),
                            txPagesRS.getInt("RTXP_PAGE_THINK_TIME"));
                }
                transactions.add(transaction);
            }

            // No match yields a zero-length array, never null.
            return transactions.size() == 0 ? new Transaction[0] : (Transaction[]) transactions
                    .toArray(new Transaction[0]);
        } finally {
            // Both executors are recycled before the shared connection is released, because they
            // run on it.
            recycle(txPagesSelect, pagesExec);
            recycle(select, exec);
            // The connection is released last, even when reading fails.
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * Check if transaction already exists.
     */
    static boolean transactionExists(int engineId, int profileId, String transactionName) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect("RUM_TRANSACTIONS");
            select.addField(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, 3, engineId);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, 3, profileId);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME, 3, transactionName);

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            // True when a transaction with this exact name exists for the engine and profile.
            return rs.next();
        } finally {
            recycle(select, exec);
        }
    }

    /**
     * Deletes every page row of one transaction on the caller's connection without committing.
     */
    private static void deleteTransactionPages(Connection conn, int transactionId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_TRANSACTION_PAGES");
        delete.addCondition(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID, 3, transactionId);
        execute(conn, delete);
    }

    /**
     * Writes one row per page on the caller's connection. An empty array writes nothing.
     */
    private static void insertTransactionPages(Connection conn, int transactionId, Transaction.TxPage[] pages)
            throws Exception {
        for (int i = 0; i < pages.length; i++) {
            InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_TRANSACTION_PAGES");
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID, transactionId);
            // The page's ordinal is stored so getTransaction can read the pages back in the same
            // order.
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_ORDINAL, pages[i].getOrdinal());
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_ID, pages[i].getPageId());
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_NET_TIME, pages[i].getNetTime());
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_THINK_TIME, pages[i].getThinkTime());
            execute(conn, insert);
        }
    }

    /**
     * Fills the columns shared by insert and update. Key columns (engine, profile, id) are set by
     * the callers.
     */
    private static void addTransactionValues(Transaction transaction, Valuable values) {
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME, transaction.getName());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_DESCRIPTION, transaction.getDescription());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ACTIVE, transaction.getActive());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_GROSS_THRESH, transaction.getTotalTime());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NET_THRESH, transaction.getNetTime());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_SRV_THRESH, transaction.getServerTime());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TIME_OUT, transaction.getTimeOutTime());
        if (transaction.getAvailability() != null) {
            values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_AVAIL_THRESH,
                    transaction.getAvailability().doubleValue());
        } else {
            // The cast picks the String overload so a null availability is written as NULL.
            values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_AVAIL_THRESH, (String) null);
        }
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_START_PAGE, transaction.getStartPage());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ABANDON_PAGE, transaction.getAbandomPage());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_REFRESH_BEHAVIOR, transaction.getRefreshBehavior());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_CONTAINER_ID, transaction.getContainerId());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_APPLICATION_ID, transaction.getApplicationId());
    }

    /**
     * Inserts the transaction row and its pages in one database transaction and returns the
     * generated id.
     */
    static int insertTransaction(int engineId, int profileId, Transaction transaction) throws Exception {
        IDGen serIdGen;
        int transactionId;

        InsertQuery insert;
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());

        try {
            // Insert transaction into transaction table.
            serIdGen = IDGenManager.init("RUM_TRANSACTIONS", "RTXS_TRANSACTION_ID");
            // The id is taken from the generator before the insert and narrowed to int, and the
            // same value is used for the pages.
            transactionId = (int) serIdGen.next();
            insert = DatabaseQueryFactory.createInsert("RUM_TRANSACTIONS");
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, engineId);
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, profileId);
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID, transactionId);
            addTransactionValues(transaction, insert);
            execute(conn, insert);

            insertTransactionPages(conn, transactionId, transaction.getPages());
            // Commit comes only after the row and all its pages are written, so readers never see
            // one without the other. The counter is raised only after a successful commit.
            conn.commit();
            increaseCounter(engineId, "306");
            return transactionId;
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                // If rollback itself fails, that exception propagates instead of the original one.
                throw e;
            }
            throw sqle;
        } finally {
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * Rewrites the transaction row selected by engine, profile and id, then replaces its page
     * list.
     */
    static void updateTransaction(int engineId, int profileId, Transaction transaction) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_TRANSACTIONS");
            addTransactionValues(transaction, update);
            update.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, 3, engineId);
            update.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, 3, profileId);
            update.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID, 3,
                    transaction.getId());
            execute(conn, update);

            // Pages are replaced wholesale: all old rows are deleted and the current list is
            // inserted, inside the same database transaction as the row update.
            deleteTransactionPages(conn, transaction.getId());
            insertTransactionPages(conn, transaction.getId(), transaction.getPages());
            conn.commit();
            increaseCounter(engineId, "306");
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                throw e;
            }
            throw sqle;
        } finally {
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * Removes one transaction and its pages atomically.
     */
    static void deleteTransaction(int engineId, int profileId, int transactionId) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try { // Delete transaction i.e. remove transaction from transaction page table (RUM_TRANSACTION_PAGES) then
            // from transaction table.
            deleteTransactionPages(conn, transactionId);
            DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_TRANSACTIONS");
            delete.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, 3, engineId);
            delete.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, 3, profileId);
            delete.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID, 3, transactionId);
            execute(conn, delete);
            conn.commit();
            increaseCounter(engineId, "306");
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                throw e;
            }
            throw sqle;
        } finally {
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * Runs on the caller's connection and never commits. The caller owns the commit or rollback.
     * -1 for engineId or applicationId drops that filter.
     */
    private static void deleteTransactions(Connection conn, int engineId, int applicationId) throws Exception {
        // Create select for transaction to delete
        SelectQuery select = DatabaseQueryFactory.createSelect("RUM_TRANSACTIONS");
        select.addField(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID);
        if (engineId != -1) {
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, 3, engineId);
        }
        if (applicationId != -1) {
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_APPLICATION_ID, 3,
                    applicationId);
        }

        // Delete all page transactions from pages table
        In in = new In(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID, select);
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_TRANSACTION_PAGES");
        delete.addCondition(in);
        execute(conn, delete);

        // Delete all transactions of the engine from transaction table
        delete = DatabaseQueryFactory.createDelete("RUM_TRANSACTIONS");
        // This delete is filtered by engine id alone.
        delete.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, 3, engineId);
        execute(conn, delete);
    }
}
