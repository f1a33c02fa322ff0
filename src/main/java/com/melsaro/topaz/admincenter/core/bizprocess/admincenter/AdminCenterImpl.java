package com.melsaro.topaz.admincenter.core.bizprocess.admincenter;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Now;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.SQLObjectFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.dgc.VMID;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Provides a TBP to be used for managing some aspects related to more then one application.
 *
 */
public class AdminCenterImpl extends TopazStatelessBizProcessDecorator implements AdminCenterTBP {
    // Class members
    protected transient Category _category = Log4jCategoryFactory.getInstance(AdminCenterImpl.class);

    // ----------------------------------------------------------------------------------
    // PUBLIC methods (called remotely)
    // ----------------------------------------------------------------------------------
    /**
     * Stores in the DB the servlets SessionAttributesWrapper. It will be used after the redirectoin the session will be
     * restored. Additionally, it enables the handling of the query-string: it will be written in the same table - and
     * added to the redirect url as a parameter.
     *
     * @return A unique id identifying the stored information. Stored in the table for later identification when
     * re-receiving the information once the redirection is made.
     */
    public String writeAttributesToRedirectTable(AutoRedirectDatabaseValue dbValue) throws RemoteException {
        Connection conn = null;
        DbContext dbCtx = null;
        QueryExecutor execInsert = null;
        QueryExecutor execUpdate = null;
        InsertQuery insert = null;
        UpdateQuery update = null;
        String uidStr = null;
        String query = null;
        SessionAttributesWrapper sessionWrapper = null;

        query = dbValue.getQueryString();
        sessionWrapper = dbValue.getSessionAttributesWrapper();

        Vector insertVector = new Vector();
        Vector updateVector = new Vector();
        // Slot 0 of each parameter vector stays null, so bound values start at index 1 in the
        // order their fields are added.
        insertVector.add(null);
        updateVector.add(null);

        // A VMID string serves as the row key and as the returned id.
        uidStr = (new VMID()).toString();
        if (query == null) {
            // A null query string is stored as an empty string, so reads always get a non-null
            // value back.
            query = "";
        }

        try {
            // Retrieving the connection, for later usage.
            dbCtx = TMCUtil.getManagementDbContext(_category);
            // This is a transactional connection: the insert and the Oracle update commit together
            // or are rolled back together.
            conn = DSUtil.getConnectionTransaction(dbCtx);
            // Store the session
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            sessionWrapper.writeObject(byteArray);

            boolean isOracle = DatabaseProducts.isOracle(dbCtx.getDbType());
            insert = DatabaseQueryFactory.createInsert("REDIRECT_ATTRIBUTES");
            insert.addFieldValue(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_ID, new BoundParameter("GUID"));
            insertVector.add(uidStr);

            // On Oracle the row is inserted with empty_blob() and the bytes are written by the
            // update below, keyed by the same id.
            if (isOracle) {
                // On Oracle an empty blob is inserted first and filled by a later update.
                SQLString sEmptyBlob = new SQLString("empty_blob()", false);
                insert.addFieldValue(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_SESSION_DATA, sEmptyBlob);
            } else {
                // Bind the serialized session directly as a blob
                try {
                    Blob blob = SQLObjectFactory.createBlob(dbCtx, conn, byteArray.toByteArray(), _category);
                    insertVector.add(blob);
                    insert.addFieldValue(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_SESSION_DATA,
                            new BoundParameter("insertSession"));
                } catch (SQLException sqle) {
                    _category.debug("Failed to create a BLOB, probably a jdbc-driver problem", sqle);
                    _category.warn("Failed to create a BLOB, probably a jdbc-driver problem.The user will probably need to re-login in the site it was redirected to.");
                }

            }
            // Store the query - it might be empty, if so - insert an empty string.
            insert.addFieldValue(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_QUERY_STRING, new BoundParameter("queryString"));
            // The order of the add calls must match the order of the bound fields: id, then
            // session (non-Oracle only), then query.
            insertVector.add(query);

            // Timestamp the entry
            insert.addFieldValue(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_CREATION_DATE, new Now());

            execInsert = QueryExecutorFactory.create(dbCtx, conn, insert);
            execInsert.execute(insertVector);

            // For Oracle the blob is written in an additional update statement
            if (isOracle) {
                update = DatabaseQueryFactory.createUpdate("REDIRECT_ATTRIBUTES");
                update.addFieldValue(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_SESSION_DATA, new BoundParameter("session"));
                Blob blob = SQLObjectFactory.createBlob(dbCtx, conn, byteArray.toByteArray(), _category);
                updateVector.add(blob);
                // Condition.EQ is the same operator the read and delete use for matching RA_ID.
                update.addCondition(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_ID, Condition.EQ, new BoundParameter("getByID"));
                updateVector.add(uidStr);
                execUpdate = execUpdate = QueryExecutorFactory.create(dbCtx, conn, update);
                execUpdate.execute(updateVector);
            }
            // Committing.
            conn.commit();
        } catch (IOException e) {
            _category.debug("Couldn't save session", e);
            _category.warn("Couldn't save session");
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException mdbcpe) {
            _category.debug("Connection couldn't be retrieved by the connection", mdbcpe);
            _category.warn("Connection couldn't be retrieved by the connection, fails the redirection.");
        } catch (SQLException sqle) {
            _category.debug("An SQL exception while trying to store redirect attributes", sqle);
            _category.warn("Could not store the session and querystring in the database, fails the redirection");
            try {
                // Skipped when the connection was never obtained, because conn would still be null
                // here.
                conn.rollback();
            } catch (SQLException sqle1) {
                _category.warn("Failed to rollback the transaction, due to a SQL Exception:", sqle1);
            }
        } finally {
            // Recycling runs whether or not the insert or update objects were created.
            DSUtil.recycle(execInsert, _category);
            DSUtil.recycle(insert);
            DSUtil.recycle(execUpdate, _category);
            DSUtil.recycle(update);
            if (conn != null) {
                DSUtil.releaseTransactionConnection(dbCtx, conn);
            }
        }
        return uidStr;
    }

    /**
     * Retrieves from the database (if exist) the to-be-re-created session attributes.
     *
     * @param id The id of the to-be-retrieved information.
     * @return The AutoRedirectDatabaseValue object enclosing the information. It is NULL, if such an id doesn't exist.
     */
    public AutoRedirectDatabaseValue readAttributesFromRedirectTable(String id) throws RemoteException {
        InputStream session = null;
        ResultSet rs = null;
        DbContext dbCtx = TMCUtil.getManagementDbContext(_category);
        SelectQuery select = DatabaseQueryFactory.createSelect("REDIRECT_ATTRIBUTES");
        select.addField(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_SESSION_DATA);
        select.addField(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_QUERY_STRING);
        // Returns null when no row matches the id or when reading fails; callers must handle both
        // cases.
        select.addCondition(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_ID, Condition.EQ, id);
        QueryExecutor exec = QueryExecutorFactory.create(dbCtx, select);

        try {
            rs = exec.executeAndGetResultSet();
            if (rs.next()) {
                session = null;
                // A null session blob in the row would throw here before the query string is read.
                session = rs.getBlob("RA_SESSION").getBinaryStream();
                String query = rs.getString("RA_QUERY_STRING");
                if (query == null) {
                    query = "";
                }
                return new AutoRedirectDatabaseValue(SessionAttributesWrapper.readObject(session), query);
            }

        } catch (SQLException sqle) {
            _category.debug("Could not read and restore the session from database", sqle);
            _category.warn("Failed to restore the session and querystring from the database  due to SQLException. \n" +
                    "This is error fails the redirection, and the clients attributes cannot be restored - he/she most likely will have to re-login to the system");
        } catch (IOException ioe) {
            _category.debug("The de-serialization of the session was failed DUE TO io EXCEPTION.", ioe);
            _category.warn("Could not read the session inpustream object. This means that restoring session attributes cannot be completed. The client will probebly have to re-login to the system");
        } catch (ClassNotFoundException ce) {
            _category.debug("The de-serialization of the session was failed DUE TO class not found  EXCEPTION.", ce);
            _category.warn("Could not read the session inpustream object. This means that restoring session attributes cannot be completed. The client will probebly have to re-login to the system", ce);
        } finally {
            DSUtil.recycle(exec, _category);
            DSUtil.recycle(select);
        }
        return null;
    }

    /**
     * Remove the automatic redirect information from the database.
     *
     * @param id The id of the information to be removed.
     * @return TRUE, if the entry was successfully deleted.
     */
    public boolean removeAttributesFromRedirectTable(String id) throws RemoteException {
        DbContext dbCtx = TMCUtil.getManagementDbContext(_category);
        DeleteQuery delete = DatabaseQueryFactory.createDelete("REDIRECT_ATTRIBUTES");
        delete.addCondition(AdminCenterTBP.MngObj.REDIRECT_ATTRIBUTES_cols.RA_ID, Condition.EQ, id);
        QueryExecutor exec = QueryExecutorFactory.create(dbCtx, delete);

        try {
            // The return value comes straight from the executor; any SQLException gives false and
            // leaves the row in place.
            return exec.execute();
        } catch (SQLException sqle) {
            _category.debug("Could not remove entry from database. This will be handled.", sqle);
            // If the data was not removed, the entry simply stays in the table.
        } finally {
            DSUtil.recycle(exec, _category);
            DSUtil.recycle(delete);
        }
        return false;
    }

    /**
     * Retreives a collection of all the application that are currently within the application naming system. Can be used
     * for logically identification of an application, when using the auto-redirect mechanism.
     *
     * @return Collection of {@link ApplicationRegistrationValue} classes. The collection might be empty.
     */
    public Collection getApplicationsLogicRegistration() throws RemoteException {
        DbContext dbCtx = TMCUtil.getManagementDbContext(_category);
        QueryExecutor execSelectApps = null;
        ResultSet resultApps = null;
        ArrayList toReturn = new ArrayList();
        SelectQuery select = null;

        try {
            Vector selectLogicalName = new Vector();
            selectLogicalName.add(null);

            select = DatabaseQueryFactory.createSelect("SYSTEM");
            select.addField(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE);
            // Condition.LIKE is used with the pattern "application.logicalname.%", so every
            // SYSTEM row whose name starts with that prefix is selected.
            select.addCondition(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.LIKE, new BoundParameter("LOGICAL_NAME"));
            selectLogicalName.add(new String("application.logicalname.%"));
            execSelectApps = QueryExecutorFactory.create(dbCtx, select);
            resultApps = execSelectApps.executeAndGetResultSet(selectLogicalName);

            while (resultApps.next()) {
                String app = resultApps.getString("SYS_VALUE");
                // Each application triggers two more queries, one for its path and one for its
                // post-fix.
                toReturn.add(new ApplicationRegistrationValue(app, getFullPath(app), getPostFix(app)));
            }
        } catch (SQLException sqle) {
            _category.warn("Could not read the SYSTEM table, thus retrieve the registered applications data. This fails the process of initiating the Collection of applications The failure is due to SQLException");
            _category.debug("SQLException fails us from reading the registered applications.", sqle);

        } finally {
            DSUtil.recycle(execSelectApps, _category);
            DSUtil.recycle(select);
        }
        // The list is returned even after a failure, so it may be empty or hold only the rows read
        // before the error.
        return toReturn;
    }

    // ----------------------------------------------------------------------------------
    // PRIVATE methods (NOT called remotely)
    private String getFullPath(String app) {
        return getApplicationAttribute(app, ".path");
    }

    private String getPostFix(String app) {
        return getApplicationAttribute(app, ".postFix");
    }

    /**
     * Looks up SYSTEM row "application.<app><post>", for example "application.foo.path"; returns
     * null if there is no match or on any error.
     */
    private String getApplicationAttribute(String app, String post) {
        DbContext dbCtx = TMCUtil.getManagementDbContext(_category);
        QueryExecutor execSelectApps = null;
        ResultSet resultApps = null;
        SelectQuery select = null;

        try {
            Vector params = new Vector();
            params.add(null);

            select = DatabaseQueryFactory.createSelect("SYSTEM");
            select.addField(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE);
            select.addCondition(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, new BoundParameter("_NAME"));
            params.add(new String("application." + app + post));
            execSelectApps = QueryExecutorFactory.create(dbCtx, select);
            resultApps = execSelectApps.executeAndGetResultSet(params);
            if (resultApps.next()) {
                return resultApps.getString("SYS_VALUE");
            }
        } catch (SQLException sqle) {
            // If create threw, execSelectApps is still null and this call throws
            // NullPointerException.
            _category.debug(execSelectApps.getQueryString(), sqle);
        } catch (Exception e) {
            _category.debug(e);
        } finally {
            DSUtil.recycle(execSelectApps, _category);
            DSUtil.recycle(select);
        }
        return null;
    }

    /**
     * Not called by any code shown here.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
