/*
 * Keeps a table of active sessions in the management database so that another host can take over a
 * session. Each row ties a session id to a host, user id, customer id, write time in milliseconds
 * and a serialized login context stored as a blob. setActiveSession replaces the row for a session
 * inside one transaction. getActiveSession and isSessionActive read that row back, and
 * updateCutomerId changes its customer id. removeActiveSession deletes rows by session and
 * removeDeadSessions deletes them by host. Database failures inside the queries reach callers as
 * RemoteException carrying the session id or host.
 */
package com.melsaro.topaz.tmc.bizprocess.centerha;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.SQLObjectFactory;

import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The class keeps no per-call fields, so each method obtains its own connection or executor from
 * the management database context and releases it before returning.
 */
public class CenterHAImpl extends TopazStatelessBizProcessDecorator implements CenterHATBP {


    /**
     * Table name, also passed to IDGenManager.init with the HA_ID column to pick the key
     * generator.
     */
    private static String HA_ACTIVE_SESS = "HA_ACTIVE_SESS";

    /**
     * Column names of HA_ACTIVE_SESS, shared by the queries below.
     */
    private static String HA_ID = "HA_ID";
    private static String HA_HOST = "HA_HOST";
    private static String HA_SESSION_ID = "HA_SESSION_ID";
    private static String HA_USER_ID = "HA_USER_ID";
    private static String HA_CUSTOMER_ID = "HA_CUSTOMER_ID";
    /**
     * Holds System.currentTimeMillis() from the insert; isSessionActive subtracts it from the
     * current clock.
     */
    private static String HA_TIMESTAMP = "HA_TIMESTAMP";
    /**
     * Blob column for the serialized login context, filled through a named bound parameter rather
     * than placed in the query text.
     */
    private static String HA_LOGIN_CTX = "HA_LOGIN_CTX";

    /**
     * Static initializers run in text order, so when LOG is built the cache field below is still
     * null and loadClass fills it; because that field has no initializer of its own, the assigned
     * value stays.
     */
    protected static Log LOG = LogFactory.getEasyLog(CenterHAImpl.cachedCenterHAImplClass == null
            ? (CenterHAImpl.cachedCenterHAImplClass = loadClass("com.melsaro.topaz.tmc.bizprocess.centerha.CenterHAImpl"))
            : CenterHAImpl.cachedCenterHAImplClass);
    /**
     * Cached Class object for this class, set while LOG is initialized.
     */
    static Class cachedCenterHAImplClass;

    /**
     *
     * insert host + session id to HA_ACTIVE_SESS table
     * this is used by the HA feaure
     * @param host
     * @param sessionId
     * @throws RemoteException
     */
    public void setActiveSession (String host, String sessionId, CenterHARecord centerHARecord)
            throws RemoteException {

        // Every query in this class goes to the management database context.
        DbContext mngDbContext = TMCUtil.getManagementDbContext();
        QueryExecutor exec = null;
        InsertQuery insert = null;
        Connection mngConn = null;
        try {
            // A transaction connection lets the delete and the insert below commit or roll back
            // together.
            mngConn = DSUtil.getConnectionTransaction(mngDbContext);
            // This executor is bound to the transaction connection, so the delete made through it
            // is part of the same transaction as the insert.
            exec = QueryExecutorFactory.create(mngDbContext, mngConn);

            //first we delete and then we insert
            removeActiveSession(sessionId, exec);

            // Gets the id generator for HA_ID in HA_ACTIVE_SESS; each next() call gives the
            // primary key of a new row.
            IDGen idGen = IDGenManager.init(HA_ACTIVE_SESS, HA_ID);
            insert = DatabaseQueryFactory.createInsert(HA_ACTIVE_SESS);

            insert.addFieldValue(HA_ID, idGen.next());
            insert.addFieldValue(HA_USER_ID, centerHARecord.userId);
            insert.addFieldValue(HA_SESSION_ID, sessionId);
            insert.addFieldValue(HA_HOST, host);
            insert.addFieldValue(HA_CUSTOMER_ID, centerHARecord.customerId);
            insert.addFieldValue(HA_TIMESTAMP, System.currentTimeMillis());

            // The placeholder named CTX is filled from the parameter list handed to execute below,
            // which carries the blob.
            insert.addFieldValue(HA_LOGIN_CTX, new BoundParameter("CTX"));
            // An oversize context throws here; the catch below rolls back the earlier delete and
            // rethrows as RemoteException. A null serializedLoginContext also fails here, with a
            // NullPointerException that is handled the same way.
            if (centerHARecord.serializedLoginContext.length > CenterHARecord.MAX_LOGIN_CTX_LENGTH) {
                throw new SQLException ("serializedLoginContext length exceeds CenterHARecord.MAX_LOGIN_CTX_LENGTH - " + CenterHARecord.MAX_LOGIN_CTX_LENGTH);
            }
            // SQLObjectFactory builds a Blob suited to the management database from the context
            // bytes.
            Blob blob = SQLObjectFactory.createBlob(mngDbContext, centerHARecord.serializedLoginContext);
            Vector params = new Vector(1);
            params.add(blob);

            // A second executor is made around the insert on the same connection, and the variable
            // no longer refers to the one used for the delete.
            exec = QueryExecutorFactory.create(mngDbContext, mngConn, insert);
            exec.execute(params.elements());

            // Commit runs only after both the delete and the insert have succeeded.
            mngConn.commit();

        } catch (Exception e) {
            String msg = "Failed to update HA active session id: host=" + host + " sessionId=: " + sessionId;
            // mngConn is still null if obtaining the connection failed, and then there is nothing
            // to roll back.
            if (mngConn != null){
               try {
                   mngConn.rollback();
               } catch (SQLException e1) {
                   // A failed rollback is only logged, so the original cause still reaches the
                   // caller.
                   LOG.error("failed rollback transaction", e1);
               }
            }
            throw new RemoteException(msg, e);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
            DSUtil.releaseTransactionConnection(mngDbContext, mngConn);
        }

    }

    /**
     * @see com.melsaro.topaz.tmc.bizprocess.centerha.CenterHATBP#isSessionActive(String, long)
     */
    public boolean isSessionActive (String sessionId, long maxTimeStampDiff)
            throws RemoteException {
        // No row gives false. A row with maxTimeStampDiff of zero or less gives true whatever its
        // age. Otherwise the result is true only if the row's age is within the limit. Example: a
        // row written at 1,000,000 ms and checked at 1,030,000 ms has an age of 30,000, which
        // gives true with a limit of 60,000 and false with a limit of 20,000.
        DbContext mngDbContext = TMCUtil.getManagementDbContext();
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            select = DatabaseQueryFactory.createSelect(HA_ACTIVE_SESS);

            select.addField(HA_TIMESTAMP);

            // Only the first matching row is read; setActiveSession deletes before it inserts, so
            // normally one row exists per session.
            select.addCondition(HA_SESSION_ID, HA_ACTIVE_SESS, Condition.EQ, sessionId);

            exec = QueryExecutorFactory.create(mngDbContext, select);
            ResultSet rs = exec.executeAndGetResultSet();

            if (rs.next()) {
                long time = rs.getLong(HA_TIMESTAMP);

                // A non-positive limit skips the age check and falls through to the return after
                // the finally block.
                if (maxTimeStampDiff > 0) {
                    long diff = System.currentTimeMillis() - time;
                    return (diff <= maxTimeStampDiff);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            String msg = "Failed to check HA active session id: sessionId=: " + sessionId;
            throw new RemoteException(msg, e);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
        // Reached only when a row exists and maxTimeStampDiff is zero or less.
        return true;
    }

    /**
     *
     * remove host + session id from the HA_ACTIVE_SESS table
     * @param sessionId
     * @throws RemoteException
     */
    public void removeActiveSession(String sessionId)
            throws RemoteException {
        // The executor is created from the context alone, without the transaction connection that
        // setActiveSession shares between its delete and insert.
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        QueryExecutor exec = null;
        try {
            exec = QueryExecutorFactory.create(dbCtx);
            removeActiveSession(sessionId, exec);

        } catch (Exception e) {
            String msg = "Failed to remove HA active session id: sessionId=: " + sessionId;
            throw new RemoteException(msg, e);
        } finally {
            DSUtil.recycle(exec);
        }
    }

    /**
     * private method for delete a session
     * @param sessionId
     * @throws RemoteException
     */
    private void removeActiveSession(String sessionId, QueryExecutor exec)
            throws RemoteException {
        // Runs on the caller's executor and so uses whatever connection it holds; the caller
        // recycles the executor, and this method recycles only the delete query.
        DeleteQuery delete = null;
        try {

            delete = DatabaseQueryFactory.createDelete(HA_ACTIVE_SESS);

            delete.addCondition(HA_SESSION_ID, HA_ACTIVE_SESS, Condition.EQ, sessionId);

            // setQuery replaces the executor's current query with the delete before it runs.
            exec.setQuery(delete);
            exec.execute();
        } catch (Exception e) {
            String msg = "Failed to delete HA active session id: sessionId=: " + sessionId;
            throw new RemoteException(msg, e);
        } finally {
            DSUtil.recycle(delete);
        }
    }

    /**
     *
     * remove Dead Sessions
     * @param host
     * @throws RemoteException
     */

    public void removeDeadSessions(String host) throws RemoteException {
        // Deletes every row whose HA_HOST equals the given host in a single statement, whatever
        // the row's session or timestamp.
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        QueryExecutor exec = QueryExecutorFactory.create(dbCtx);
        DeleteQuery delete = null;
        try {
            delete = DatabaseQueryFactory.createDelete(HA_ACTIVE_SESS);

            delete.addCondition(HA_HOST, HA_ACTIVE_SESS, Condition.EQ, host);

            exec.setQuery(delete);

            exec.execute();
        } catch (Exception e) {
            String msg = "Failed to delete HA active sessions for: host=" + host;
            throw new RemoteException(msg, e);
        } finally {
            DSUtil.recycle(delete);
            DSUtil.recycle(exec);
        }
    }

    /**
     * get Active Session Parameters for HA
     */
    public CenterHARecord getActiveSession (String sessionId)
            throws RemoteException {
        // Returns null when no row matches. Otherwise it returns a record with the user id,
        // customer id and login context bytes; the host and timestamp are not read.
        DbContext mngDbContext = TMCUtil.getManagementDbContext();
        QueryExecutor exec = null;
        SelectQuery select = null;
        CenterHARecord centerHARecord = null;
        try {
            select = DatabaseQueryFactory.createSelect(HA_ACTIVE_SESS);

            select.addField(HA_USER_ID);
            select.addField(HA_CUSTOMER_ID);
            select.addField(HA_LOGIN_CTX);

            select.addCondition(HA_SESSION_ID, HA_ACTIVE_SESS, Condition.EQ, sessionId);

            exec = QueryExecutorFactory.create(mngDbContext, select);
            ResultSet rs = exec.executeAndGetResultSet();

            if (rs.next()) {
                centerHARecord = new CenterHARecord();
                centerHARecord.userId  = rs.getInt(HA_USER_ID);
                centerHARecord.customerId = rs.getInt(HA_CUSTOMER_ID);
                Blob blob = rs.getBlob(HA_LOGIN_CTX);
                byte[] bytesLoginContext = null;
                int len = 0;
                // The size check comes before the cast to int, so the length passed to getBytes
                // never exceeds MAX_LOGIN_CTX_LENGTH.
                if(blob.length() > CenterHARecord.MAX_LOGIN_CTX_LENGTH) {
                  throw new SQLException("blob.length() exceeds CenterHARecord.MAX_LOGIN_CTX_LENGTH - " + CenterHARecord.MAX_LOGIN_CTX_LENGTH);
                }
                len = (int) blob.length();
                // Blob positions start at 1, so getBytes(1, len) copies the whole value.
                bytesLoginContext = blob.getBytes(1, len);
                centerHARecord.serializedLoginContext = bytesLoginContext;
            }
        } catch (Exception e) {
            String msg = "Failed to get HA active session: sessionId=: " + sessionId;
            throw new RemoteException(msg, e);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }

        // Null signals that no active session row exists for this id.
        return centerHARecord;
    }

    /**
     * update customerId
     * @see com.melsaro.topaz.tmc.bizprocess.centerha.CenterHATBP#updateCutomerId(String, int)
     */
    public void updateCutomerId(String sessionId, int newCustomerId)
            throws RemoteException {
        // Only HA_CUSTOMER_ID changes and the timestamp is left as it was, so isSessionActive
        // still measures age from the original insert.
        DbContext mngDbContext = TMCUtil.getManagementDbContext();
        QueryExecutor exec = null;
        UpdateQuery update = null;
        Connection mngConn = null;
        try {
            mngConn = DSUtil.getConnectionTransaction(mngDbContext);
            update = DatabaseQueryFactory.createUpdate(HA_ACTIVE_SESS);
            update.addFieldValue(HA_CUSTOMER_ID, newCustomerId);
            update.addCondition(HA_SESSION_ID, HA_ACTIVE_SESS, Condition.EQ, sessionId);

            exec = QueryExecutorFactory.create(mngDbContext, mngConn, update);

            exec.execute();

            mngConn.commit();

        } catch (Exception e) {
            String msg = "Failed to update customerId for HA active session id: sessionId=: " + sessionId + ", customerId=" + newCustomerId;
            // As in setActiveSession, the update is rolled back when the connection exists, and a
            // failed rollback is only logged.
            if (mngConn != null) {
                try {
                    mngConn.rollback();
                } catch (SQLException e1) {
                    LOG.error("failed rollback transaction", e1);
                }
            }
            throw new RemoteException(msg, e);
        } finally {
            DSUtil.releaseTransactionConnection(mngDbContext, mngConn);
            DSUtil.recycle(exec);
            DSUtil.recycle(update);
        }
    }


    /**
    * Load a class explicitly so that its class loader is
    * the same as impl class class loader.
    */
   static Class loadClass(String className) {
       try {
           // Class.forName with one argument uses the loader that defined this class, which ties
           // the logger's class to the implementation's loader.
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           // A missing class becomes an Error, so it fails the static initialization of LOG
           // instead of surfacing as a checked exception.
           throw new NoClassDefFoundError(e.getMessage());
       }
   }

}
