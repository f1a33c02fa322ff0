package com.melsaro.topaz.tmc.datastore.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.Conditionable;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.ConnectionFactory;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbConnectionPool;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * This class contains utility methods, that help with data-store operations. Most methods help translation between
 * database query results and structures that are easier to use, like HashMaps and XML elements
 */
public class DSUtil
{
    private static Log _log = LogFactory.getEasyLog(DSUtil.class);

    private DSUtil()
    {
    }

    /**
     * Run a query, and convert results to an Xml object. Each field in the result set is mapped to an XML attribute
     * @param dbCtx The database to query against
     * @param query The query to run
     * @return The Xml object, that holds value for the result set
     */
    public static Element runSelectQueryToXML(DbContext dbCtx, SelectQuery query)
    {
        int dateFormat = 2;
        return runSelectQueryToXML(dbCtx, query, dateFormat);
    }

    /**
     * Same as <code>runSelectQueryToXML(DbContext, SelectQuery)</code>; the category is ignored.
     * @param dbCtx The database to query against
     * @param query The query to run
     * @param cat ignored
     * @return The Xml object, that holds value for the result set
     */
    public static Element runSelectQueryToXML(DbContext dbCtx, SelectQuery query, Category cat)
    {
        return runSelectQueryToXML(dbCtx, query);
    }

    /**
     * Run a query, and convert results to an Xml object. Each field in the result set is mapped to an XML attribute
     * @param dbCtx The database to query against
     * @param query The query to run
     * @param dateFormat The format to use for date fields
     * @return The Xml object, that holds value for the result set
     */
    public static Element runSelectQueryToXML(DbContext dbCtx, SelectQuery query, int dateFormat)
    {
        Element rslt = null;
        QueryExecutor exec = null;
        ResultSet rs = null;

        try
        {
            exec = QueryExecutorFactory.create(dbCtx);

            exec.setQuery(query);
            // If execute reports no result set, or an error is logged, null is returned.
            if (exec.execute())
            {
                rs = exec.getResultSet();
                if (rs != null)
                {
                    try
                    {
                        // A null parent is passed, so the method creates the root element named
                        // RESULT_SET itself.
                        rslt = ResultSetUtil.resultSet2XmlAttribsNormalized(rs, rslt, "RESULT_SET", null, null,
                                dateFormat);
                    }
                    catch (Exception ex)
                    {
                        _log.error("Tried to transform ResultSet to XML but failed", ex);
                    }
                    finally
                    {
                        try
                        {
                            rs.close();
                        }
                        catch (Exception ex)
                        {
                            _log.error("cann't close result set.", ex);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            _log.error("Failed executing query", ex);
        }
        finally
        {
            try
            {
                exec.recycle();
            }
            catch (Exception ex)
            {
                _log.error("Can't return query executor", ex);
            }
        }
        return rslt;
    }

    /**
     * Same as <code>runSelectQueryToXML(DbContext, SelectQuery, int)</code>; the category is ignored.
     */
    public static Element runSelectQueryToXML(DbContext dbCtx, SelectQuery query, int dateFormat, Category cat)
    {
        return runSelectQueryToXML(dbCtx, query, dateFormat);
    }

    /**
     * Run a simplistic lookup query, without a filter.
     * This query takes only its table and field arguments from the field passed to it, so the SQL that is emitted
     * looks like this <code>SELECT field FROM table</code>.
     * @param dbCtx the database to lookup on
     * @param field the field to lookup
     * @return the value of the field.
     */
    public static Object dbLookup(DbContext dbCtx, Field field)
    {
        return dbLookup(dbCtx, field, null);
    }

    /**
     * Just a overloading of <code>dbLookup(DbContext dbCtx, Field field, WhereClause filter, Class returnType)</code>.
     * This method forces the returnType to be an <code>Object</code>.
     * @param dbCtx the database to lookup on
     * @param field the field to lookup
     * @param filter a WhereClause to filter the query, can be null
     * @return the value of the field
     */
    public static Object dbLookup(DbContext dbCtx, Field field, WhereClause filter)
    {
        return dbLookup(dbCtx, field.getName(), field.getTable().getName(), filter);
    }

    /**
     * This method should be used, when looking up values in none management DB. It knows how to handle dates.
     * @param dbCtx the database to lookup on
     * @param field the field to lookup
     * @param filter a WhereClause to filter the query, can be null
     * @param returnType returns an object that is instance of this type
     * @return the value of the field
     */
    public static Object dbLookup(DbContext dbCtx, Field field, WhereClause filter, Class returnType)
    {
        return dbLookup(dbCtx, field.getName(), field.getTable().getName(), filter, returnType);
    }

    public static Object dbLookup(DbContext dbCtx, Connection dbConn, Field field, WhereClause filter)
    {
        return dbLookup(dbCtx, dbConn, field.getName(), field.getTable().getName(), filter);
    }

    public static Object dbLookup(DbContext dbCtx, Connection dbConn, Field field, WhereClause filter, Class returnType)
    {
        return dbLookup(dbCtx, dbConn, field.getName(), field.getTable().getName(), filter, returnType);
    }

    /**
     * Just a overloading of <code>dbLookup(DbContext dbCtx, String field, String table, Class returnType)</code>.
     * This method forces the returnType to be an Object
     * @param dbCtx the database to lookup on
     * @param field the field to lookup
     * @param table the table to lookup from
     * @return the value of the field
     */
    public static Object dbLookup(DbContext dbCtx, String field, String table)
    {
        return dbLookup(dbCtx, field, table, Object.class);
    }

    /**
     * Just a overloading of <code>dbLookup(DbContext dbCtx, String field, String table, String filter, Class
     * returnType)</code>
     * This method doesn't require the filter parameter
     * @param dbCtx the database to lookup on
     * @param field the field to lookup
     * @param table the table to lookup from
     * @param returnType returns an object that is instance of this type
     * @return the value of the field
     */
    public static Object dbLookup(DbContext dbCtx, String field, String table, Class returnType)
    {
        String filter = null;

        return dbLookup(dbCtx, field, table, filter, returnType);
    }

    /**
     * Just a overloading of <code>dbLookup(DbContext dbCtx, String field, String table, String filter, Class
     * returnType)</code>.
     * This method forces the returnType to be one of Object and requires the filter to be one clause
     * @param dbCtx the database to lookup on
     * @param field the field to lookup
     * @param table the table to lookup from
     * @param filter a filter to run the lookup with
     * @return the value of the field
     */
    public static Object dbLookup(DbContext dbCtx, String field, String table, String filter)
    {
        return dbLookup(dbCtx, field, table, filter, Object.class);
    }

    /**
     * Just a overloading of <code>dbLookup(DbContext dbCtx, String field, String table,
     * WhereClause filter, Class returnType)</code>.
     * <p>
     * Turns the filter parameter into a one clause where clause
     * <p>
     * @param dbCtx the database to lookup on
     * @param field the field to lookup
     * @param table the table to lookup from
     * @param filter a filter to run the lookup with
     * @param returnType returns an object that is instance of this type
     * @return the value of the field
     */
    public static Object dbLookup(DbContext dbCtx, String field, String table, String filter, Class returnType)
    {
        WhereClause whereClause = null;
        // A null filter means no WHERE clause at all; any other string becomes the single clause.
        if (filter != null)
        {
            whereClause = new WhereClauseImpl();
            whereClause.add(filter);
        }

        return dbLookup(dbCtx, field, table, whereClause, returnType);
    }

    /**
     * Just a overloading of <code>dbLookup(DbContext dbCtx, String field, String table, WhereClause filter, Class
     * returnType)</code>.
     * This method forces the returnType to be one of Object.
     * @param dbCtx the database to lookup on
     * @param field the field to lookup
     * @param table the table to lookup from
     * @param filter a filter to run the lookup with
     * @return the value of the field
     */
    public static Object dbLookup(DbContext dbCtx, String field, String table, WhereClause filter)
    {
        return dbLookup(dbCtx, field, table, filter, Object.class);
    }

    /**
     * This method should be used, when looking up values in a none management DB. It knows how to handle dates.
     * @param dbCtx the database to lookup on
     * @param field the field to lookup
     * @param table the table to lookup from
     * @param filter a filter to run the lookup with
     * @param returnType returns an object that is instance of this type
     * @return the value of the field
     */
    public static Object dbLookup(DbContext dbCtx, String field, String table, WhereClause filter, Class returnType)
    {
        return dbLookup(dbCtx, null, field, table, filter, returnType);
    }

    /**
     * Just a overloading of <code>dbLookup(DbContext dbCtx, Connection dbConn, String field, String table, WhereClause filter, Class
     * returnType)</code>.
     * This method forces the returnType to be one of Object.
     * @param dbCtx the database to lookup on
     * @param dbConn a connection to perform lookup upon. (in case of null, one is created)
     * @param field the field to lookup
     * @param table the table to lookup from
     * @param filter a filter to run the lookup with
     * @return the value of the field
     */
    public static Object dbLookup(DbContext dbCtx, Connection dbConn, String field, String table, WhereClause filter)
    {
        return dbLookup(dbCtx, dbConn, field, table, filter, Object.class);
    }

    /**
     * This method should be used, when looking up values in a none management DB. It knows how to handle dates.
     * assert(dbCtx != null && field != null && table != null)
     * @param dbCtx the database to lookup on
     * @param dbConn a connection to perform lookup upon. (in case of null, one is created)
     * @param field the field to lookup
     * @param table the table to lookup from
     * @param filter a filter to run the lookup with
     * @param returnType returns an object that is instance of this type
     * @return the value of the field
     */
    public static Object dbLookup(DbContext dbCtx, Connection dbConn, String field, String table, WhereClause filter,
            Class returnType)
    {
        // The lookup query selects exactly one field, so its value is always in column 1.
        final int RESULT_COLUMN = 1;

        QueryExecutor exec = null;
        Object rslt = null;

        SelectQuery query = DatabaseQueryFactory.createSelect(dbCtx.getDbType());
        query.addTable(table);
        query.addField(field);
        // A caller-supplied connection is treated as part of the caller's transaction. It is
        // neither fetched nor released here; only a connection obtained below is returned to the
        // pool.
        boolean isPartOfTx = (null != dbConn);

        if (filter != null)
        {
            query.setWhereClause(filter);
        }

        try
        {
            if (!isPartOfTx)
            {
                dbConn = getConnection(dbCtx);
            }
            exec = QueryExecutorFactory.create(dbCtx, dbConn);
            ResultSet rs = runSelectQuery(exec, query);
            try
            {
                // Only the first row is read. If there are no rows, null is returned.
                if (rs.next())
                {
                    // A null or Object return type falls back to choosing the Java type from the
                    // column's SQL type.
                    if (null != returnType && !returnType.equals(Object.class))
                    {
                        rslt = getResultSetColumnTypedObject(rs, RESULT_COLUMN, returnType);
                    }
                    else
                    {
                        rslt = getResultSetColumnObject(rs, RESULT_COLUMN);
                    }
                }

                rs.close();
            }
            catch (Exception ex)
            {
                _log.error("Can't execute lookup query: '" + query.getSql(), ex);
            }
        }
        catch (Exception ex)
        {
            _log.error("Can't execute lookup query: '" + query.getSql(), ex);
        }
        finally
        {
            // The query and executor are recycled even when the lookup fails, and errors from
            // recycling the executor are ignored.
            query.recycle();
            try
            {
                if (null != exec)
                {
                    exec.recycle();
                }
            }
            catch (SQLExceptionTMC sqlEx)
            {

            }

            if (!isPartOfTx && null != dbConn)
            {
                releaseConnection(dbCtx, dbConn);
            }
        }
        return rslt;
    }

    /**
     * Returns a value from the management DB.<br>
     * This method knows how to handle dates. Just a overloading of <code>managementDBLookup(Field field, WhereClause filter, Class
     * returnType)</code>. This method forces the returnType to be one of Object.
     * @param field the field to lookup
     * @param filter a filter to run the lookup with
     * @return the value of the field
     */
    public static Object managementDBLookup(Field field, WhereClause filter)
    {
        return managementDBLookup(field, filter, Object.class);
    }

    /**
     * Returns a value from the management DB.<br>
     * This method knows how to handle dates.
     * @param field the field to lookup
     * @param filter a filter to run the lookup with
     * @param returnType returns an object that is instance of this type
     * @return the value of the field in the management DB
     */
    public static Object managementDBLookup(Field field, WhereClause filter, Class returnType)
    {
        // All managementDBLookup overloads end up here, running against the management database
        // context.
        DbContext managementDbCtx = TMCUtil.getManagementDbContext();
        return dbLookup(managementDbCtx, field, filter, returnType);
    }

    /**
     * Just a overloading of <code>managementDBLookup(Field field, WhereClause filter, Class returnType)</code>.<br>
     * This method forces the returnType to be one of Object and the filter set to null.
     * @param field the field to lookup
     * @return the value of the field
     */
    public static Object managementDBLookup(Field field)
    {
        return managementDBLookup(field, null);
    }

    /**
     * Just a overloading of <code>managementDBLookup(String field, String Table, Class returnType)</code>.<br>
     * This method forces the returnType to be one of Object.
     * @param field the field to lookup on
     * @param table the table to lookup from
     * @return the value of the field
     */
    public static Object managementDBLookup(String field, String table)
    {
        return managementDBLookup(field, table, Object.class);
    }

    /**
     * Just a overloading of <code>managementDBLookup(String field, String table, String filter, Class returnType)</code>.<br>
     * This method forces the filter to be null.
     * @param field the field to lookup on
     * @param table the table to lookup from
     * @param returnType returns an object that is instance of this type
     * @return the value of the field
     */
    public static Object managementDBLookup(String field, String table, Class returnType)
    {
        return managementDBLookup(field, table, null, returnType);
    }

    /**
     * Just a overloading of <code>managementDBLookup(String field, String table, String filter, Class returnType)</code>.
     * This method forces the returnType to be one of Object.
     * @param field the field to lookup on
     * @param table the table to lookup from
     * @param filter a filter to run the lookup with
     * @return the value of the field
     */
    public static Object managementDBLookup(String field, String table, String filter)
    {
        return managementDBLookup(field, table, filter, Object.class);
    }

    /**
     * This method should be used, when looking up values in the management DB. It knows how to handle dates.
     * @param field the field to lookup on
     * @param table the table to lookup from
     * @param filter a filter to run the lookup with
     * @param returnType returns an object that is instance of this type
     * @return the value of the field
     */
    public static Object managementDBLookup(String field, String table, String filter, Class returnType)
    {
        // The field's alias is its own name.
        Field fld = new Field(field, new Table(table), field);
        WhereClause whereClause = null;
        // As in dbLookup, a null filter produces no WHERE clause.
        if (filter != null)
        {
            whereClause = new WhereClauseImpl();
            whereClause.add(filter);
        }

        return managementDBLookup(fld, whereClause, returnType);
    }

    /**
     * Run a select query.
     * @param exec the executor to use
     * @param select the query to run
     * @return the resulting data.
     */
    private static ResultSet runSelectQuery(QueryExecutor exec, SelectQuery select)
    {
        ResultSet rs = null;
        try
        {
            exec.setQuery(select);
            if (exec.execute())
            {
                rs = exec.getResultSet();
            }
        }
        catch (Exception ex)
        {
            _log.error("runSelectQuery failed", ex);
        }

        return rs;
    }

    /**
     * Get a pooled connection for a given database, in the requested auto-commit state.
     * <b><u>pay extra attention if you're gonna make this method public. a connection which is retrieved using this
     * method can relean back to the pool only using releaseConnection()</u></b>
     * @param dbCtx the database to lookup on
     * @param autoCommitting when set to <code>true</code> the connection will be set as auto-committing, or as
     * non-committing, when set to <code>false</code>
     * @return a managed-connection
     * @throws MultiDbConnectionPool.MultiDbConnectionPoolException
     */
    private static Connection getConnection(DbContext dbCtx, boolean autoCommitting)
            throws MultiDbConnectionPool.MultiDbConnectionPoolException
    {
        Connection conn = null;
        try
        {
            conn = MultiDbConnectionPool.getInstance().getConnection(dbCtx);
            if (conn == null)
            {
                // A null from the pool is turned into an exception, so callers never get a null
                // connection from this method.
                throw new MultiDbConnectionPool.MultiDbConnectionPoolException("Got a null Connection - probably due to a wait "
                        + "timeout exception (possible reasons: 1. Database availability 2. Exhausted Connection Pool).");
            }
            // The auto-commit state is set on every checkout, because a pooled connection may come
            // back in either state.
            conn.setAutoCommit(autoCommitting);
            return conn;
        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
        {
            _log.error("Error getting connection for " + dbCtx.toString(), e);
            // Pool errors are logged and rethrown unchanged; a failure to set auto-commit is
            // rethrown as a pool exception.
            throw e;
        }
        catch (SQLException e)
        {
            String msg = "Error setting the connection in a " + (autoCommitting ? "" : "non-")
                    + "committing state for " + dbCtx.toString();
            _log.fatal(msg, e);
            throw new MultiDbConnectionPool.MultiDbConnectionPoolException(msg + e.getMessage());
        }
    }

    /**
     * Wrapper method that allows use of connection objects taken from the connection pool.
     * The connection is set to an auto-committing state and should be returned using releaseConnection().<br>
     * to work with a non auto-committing connection use getConnectionTransaction() and releaseTransactionConnection().
     * @param dbCtx the database to lookup on
     * @return a connection to use in a auto-committing state.
     * @throws MultiDbConnectionPool.MultiDbConnectionPoolException
     */
    public static Connection getConnection(DbContext dbCtx) throws MultiDbConnectionPool.MultiDbConnectionPoolException
    {
        return getConnection(dbCtx, true);
    }

    /**
     * Get a non auto-committing connection from the pool. If the connection's state could not be changed, the
     * problem is logged.<br>
     * Such a connection should be returned using releaseTransactionConnection(), which rolls back any uncommitted
     * work and sets the connection back to auto-committing before releasing it.
     * @param dbCtx the database to lookup on
     * @return a connection to use in a non auto-committing state.
     * @throws MultiDbConnectionPool.MultiDbConnectionPoolException
     */
    public static Connection getConnectionTransaction(DbContext dbCtx)
            throws MultiDbConnectionPool.MultiDbConnectionPoolException
    {
        Connection conn = null;
        boolean autoCommitting = false;
        conn = DSUtil.getConnection(dbCtx, autoCommitting);

        try
        {
            // The state is read back to confirm the change took effect. A mismatch is only logged,
            // and the connection is still returned.
            if (conn.getAutoCommit() != autoCommitting)
            {
                _log.fatal("Cannot get a connection for transaction. The connection I got is auto-committing, and changing it's "
                        + "state to auto-committing didn't have any effect. DbContext is use is:" + dbCtx.toString());
            }
        }
        catch (SQLException e)
        {
            _log.warn("Cannot get a non auto-committing connection, after changing it's state to auto-committing. DbContext in use is:"
                    + dbCtx.toString() + " Exception occured:", e);
        }
        return conn;
    }

    /**
     * Get an externally-managed, single-use connection to a database. This method appropriate only rarely.
     * You should use a managed connection when possible
     * @param dbCtx the database to connect to
     * @param autoCommit true if connection should be committed for every statement (will auto-commit)
     * @return a <b>NON-pooled</b> connection to use
     * @throws SQLException in case of exception.
     */
    public static Connection getPrivateConnection(DbContext dbCtx, boolean autoCommit) throws SQLException
    {
        ConnectionFactory factory = new ConnectionFactory();
        factory.init(dbCtx);
        Connection rslt = null;

        try
        {
            rslt = (Connection) factory.Create();

            factory.Verify(rslt);
        }
        catch (DbConnectionPool.DbConnectinPoolException e)
        {
            throw new SQLException(e.getMessage() + " \n" + EnhString.getStackTrace(e));
        }

        // Only this overload sets auto-commit; the single-argument overload leaves the connection
        // in the driver's default state.
        rslt.setAutoCommit(autoCommit);

        return rslt;
    }

    /**
     * Get an externally-managed, single-use connection to a database. This method appropriate only rarely.
     * You should use a managed connection when possible
     * @param dbCtx the database to connect to
     * @return a <b>NON-pooled</b> connection to use
     * @throws SQLException in case of exception.
     */
    public static Connection getPrivateConnection(DbContext dbCtx) throws SQLException
    {
        ConnectionFactory connFactry = new ConnectionFactory();
        connFactry.init(dbCtx);

        try
        {
            Connection conn = (Connection) connFactry.Create();
            // A null from the factory is turned into an SQLException, so a successful return
            // always holds a connection.
            if (null == conn)
            {
                throw new SQLException("Got a null connection for '" + dbCtx
                        + "' for unknown reason.");
            }
            return conn;
        }
        catch (DbConnectionPool.DbConnectinPoolException e)
        {
            throw new SQLException("Can't get private connection string. " + "Message is: " + e.getMessage() + "\n"
                    + EnhString.getStackTrace(e));

        }
    }

    /**
     * Same as <code>releasePrivateConnection(Connection)</code>; the category is ignored.
     * @param conn the connection to close
     * @param cat ignored
     */
    public static void releasePrivateConnection(Connection conn, Category cat)
    {
        releasePrivateConnection(conn);
    }

    public static void releasePrivateConnection(Connection conn)
    {
        try
        {
            if (null != conn)
            {
                conn.close();
            }
        }
        catch (SQLException e)
        {
            _log.warn("Error closing private connection.", e);
        }
    }

    /**
     * Tries to place the given connection back in the connection pool.
     * The connection whose handle was passed to releaseConnection() should not be used anymore.
     * releaseConnection() doesn't call connection.close(), but rather releases the connection back to the pool.
     * A connection that is not auto-committing should be released through releaseTransactionConnection().
     * A null connection is ignored.
     * @param dbCtx the database instance
     * @param conn a connection taken from the connection pool
     */
    public static void releaseConnection(DbContext dbCtx, Connection conn) throws IllegalArgumentException
    {
        if (conn == null)
        {
            if (_log.isDebugEnabled())
            {
                _log.debug("Method DSUtil.releaseConnection() returned - "
                        + "Connection is already NULL");
            }
        }
        else
        {
            try
            {
                // A non-auto-committing connection is only logged at debug level and still
                // released. No rollback is done here because it is unknown whether a transaction
                // is open.
                if (!conn.getAutoCommit())
                {
                    /**
                     * the commit flag was set off. releasing connection with commit(false). the transaction might be
                     * left as hanging, so we log it. we cannot rollback here, as we don't know if indeed a
                     * transaction was open.
                     */
                    _log.debug("Connection was autocommit(false), meaning it should have been releasd through"
                            + " releaseTransactionConnection function!",
                            new IllegalArgumentException("Connection was autocommit(false), meaning it should have been releasd through"
                                    + " releaseTransactionConnection function!"));
                }
            }
            catch (SQLException e)
            {
                _log.error("the conn.getAutoCommit() failed for some reason " + dbCtx.toString(), e);
            }

            try
            {
                // The connection goes back to the pool and is not closed; the caller must not use
                // it after this call.
                MultiDbConnectionPool.getInstance().releaseConnection(dbCtx, conn);
            }
            catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
            {
                _log.error("Cannot release connection: " + dbCtx.toString(), e);
            }
        }
    }

    /**
     * Resets a pooled connection's timeout, allowing the connection to stay in a open state.
     * This method should be used only for a connection that was retrieved using <code>getConnection()</code>.
     * Failures are logged.
     * @param dbContext the database instance
     * @param conn a connection taken from the connection pool
     */
    public static void resetTimeout(DbContext dbContext, Connection conn) throws IllegalArgumentException
    {

        try
        {
            MultiDbConnectionPool.getInstance().resetTimeout(dbContext, conn);
        }
        catch (Exception e)
        {
            _log.error("Cannot reset timeout for connection: " + dbContext.toString(), e);
        }
    }

    /**
     * Tries to place the given connection back in the connection pool.
     * The same rules of releaseConnection() apply here.
     * Ensures that when returning a connection to the pool, a rollback is called to ensure that no transaction
     * lingers on, and the autoCommit state is turned on.
     * @param dbCtx the database instance
     * @param conn a connection taken from the connection pool
     */
    public static void releaseTransactionConnection(DbContext dbCtx, Connection conn) throws IllegalArgumentException
    {
        if (conn == null)
        {
            if (_log.isDebugEnabled())
            {
                _log.debug("Method DSUtil.releaseTransactionConnection() returned - "
                        + "Connection is already NULL");
            }
            return;
        }

        try
        {
            // An auto-committing connection is accepted too. It is logged and then goes through
            // the same rollback-and-reset steps.
            if (conn.getAutoCommit())
            {
                /**
                 * the programmer may have made some mistake, releasing a connection
                 * which was in an autocommit(true) state to begin with
                 */
                _log.debug("releaseConnectionTransaction got an auto-committing connection. "
                        + "This should be fixed in the calling method. See the following "
                        + "stack trace.", new IllegalArgumentException("non-auto-committing connection found, while expecting an " + "auto-committing one."));
            }

            // roll back first: turning auto-commit on would commit any pending work
            conn.rollback();

            // Auto-commit is turned back on so the pooled connection is handed out again in the
            // state getConnection expects.
            conn.setAutoCommit(true);

            releaseConnection(dbCtx, conn);
        }
        catch (SQLException e)
        {
            _log.error("Couldn't change connection autocommit state " + dbCtx.toString(), e);
        }
    }

    /**
     * Find a column number, from a column name
     * @param rs the result set to search in
     * @param columnName the column name to find
     * @return the number of the corresponding column, in the result set, or 0 if not found
     * @throws SQLException
     */
    public static int getColumnNum(ResultSet rs, String columnName) throws SQLException
    {
        ResultSetMetaData metaData = rs.getMetaData();
        // Column positions start at 1 and names match ignoring case. The result 0 means no such
        // column.
        for (int i = 1; i <= metaData.getColumnCount(); ++i)
        {
            if (metaData.getColumnName(i).equalsIgnoreCase(columnName))
            {
                return i;
            }
        }

        return 0;
    }

    public static Object getResultSetColumnObject(ResultSet rs, String column) throws SQLException
    {
        int columnIndex = getColumnNum(rs, column);
        return getResultSetColumnObject(rs, columnIndex);
    }

    /**
     * Only getting the current supported data types for TMC, to find out which type exist in the result set and retrieve it
     * according to it's SQL type.
     * @param rs the result set to search in
     * @param column the column number to find the value of
     * @return the value of the column. for unsupported column types, returns null
     * @throws SQLException
     */
    public static Object getResultSetColumnObject(ResultSet rs, int column) throws SQLException
    {
        Object rslt = null;

        ResultSetMetaData rsmd = rs.getMetaData();
        int metaDataColType = rsmd.getColumnType(column);

        switch (metaDataColType)
        {
            // These driver-specific national character types are read as strings together with the
            // standard character types.
            case NonStandardTypes.NTEXT:
            case NonStandardTypes.NVARCHAR:
            case NonStandardTypes.NCHAR:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
                rslt = rs.getString(column);
                break;
            case java.sql.Types.BIT:
                // BIT is read as Boolean; a SQL NULL comes back as false, because getBoolean
                // returns false for NULL.
                rslt = new Boolean(rs.getBoolean(column));
                break;
            case java.sql.Types.TINYINT:
            case java.sql.Types.BIGINT:
            case java.sql.Types.NUMERIC:
            case java.sql.Types.INTEGER:
            case java.sql.Types.SMALLINT:
                // All integral and NUMERIC types are read through getInt, so values outside the
                // int range are not kept intact, and a SQL NULL becomes 0.
                rslt = new Integer(rs.getInt(column));
                break;
            case java.sql.Types.NULL:
                rslt = null;
                break;
            // for Oracle, it's not easy to differ between Integer and float
            case java.sql.Types.DECIMAL:
                int precision = rsmd.getPrecision(column);
                int scale = rsmd.getScale(column);
                // DECIMAL columns are read as Integer only for these precision and scale pairs.
                // Any other pair is read as Double; for example, precision 10 with scale 2 gives a
                // Double.
                if ((precision == 0 || precision == 38) && (scale == 0 || scale == 127))
                {
                    rslt = new Integer(rs.getInt(column));
                }
                else
                {
                    rslt = new Double(rs.getDouble(column));
                }
                break;
            case java.sql.Types.REAL:
            case java.sql.Types.FLOAT:
                rslt = new Float(rs.getFloat(column));
                break;
            case java.sql.Types.DOUBLE:
                rslt = new Double(rs.getDouble(column));
                break;
            case java.sql.Types.DATE:
            case java.sql.Types.TIME:
            case java.sql.Types.TIMESTAMP:
                // DATE and TIME columns are also returned as Timestamp, so callers get one type
                // for all temporal columns.
                rslt = rs.getTimestamp(column);
                break;
            case Types.CLOB:
                Clob clob = rs.getClob(column);
                if (null != clob)
                {
                    // The whole CLOB is read into a String. Its length is cast to int, and CLOB
                    // positions start at 1.
                    rslt = clob.getSubString(1, (int) clob.length());
                }
                else
                {
                    rslt = null;
                }
                break;

            case java.sql.Types.LONGVARBINARY:
            case java.sql.Types.VARBINARY:
            case java.sql.Types.BINARY:
            case java.sql.Types.OTHER:
            case java.sql.Types.JAVA_OBJECT:
            case java.sql.Types.DISTINCT:
            case java.sql.Types.STRUCT:
            case java.sql.Types.ARRAY:
            case java.sql.Types.REF:
            case Types.BLOB:
                rslt = null;
            default:
                _log.error("Unknown column type found in getResultSetColumnObject (column=" + column
                        + ", data type=" + rs.getMetaData().getColumnType(column) + "). "
                        + "The returned value is set to null.");
                rslt = null;
        }

        return rslt;
    }

    /**
     * given a java class object, and a designated column number, this method retrieves the value of the object
     * at this column, as an instance of the java class passed as a class parameter.
     * supported types are: Integer, String, java.util.Date, Long, Float, Double, Character
     * @param rs the ResultSet to get data from.
     * @param columnIdx the column in this result set
     * @param returnType a class object
     * @return the value of this column, as an object of this class.
     * @throws SQLException
     * @throws IllegalArgumentException for an unsupported class
     */
    public static Object getResultSetColumnTypedObject(ResultSet rs, int columnIdx, Class returnType) throws SQLException
    {
        // The requested Java class picks the getter, whatever the column's actual SQL type. An
        // unsupported class throws IllegalArgumentException from getClassSQLType before anything
        // is read.
        switch (getClassSQLType(returnType))
        {
            case java.sql.Types.INTEGER:
                return new Integer(rs.getInt(columnIdx));
            case java.sql.Types.VARCHAR:
                return rs.getString(columnIdx);
            case java.sql.Types.TIMESTAMP:
                return new Date(rs.getTimestamp(columnIdx).getTime());
            case java.sql.Types.BIGINT:
                return new Long(rs.getLong(columnIdx));
            case java.sql.Types.FLOAT:
                return new Float(rs.getFloat(columnIdx));
            case java.sql.Types.DOUBLE:
                return new Double(rs.getDouble(columnIdx));
            case java.sql.Types.CHAR:
                // The character is built from a single byte of the column, so only values in the
                // byte range map one-to-one.
                return new Character((char) rs.getByte(columnIdx));
            default:
                return rs.getObject(columnIdx);
            }
    }

    /**
     *
     * @param type the object type to lookup
     * @return the java.sql.Types Integer value representing this java class obj
     * @throws IllegalArgumentException
     */
    public static int getClassSQLType(Class type)
    {
        // The supported classes map one-to-one onto the java.sql.Types codes that
        // getResultSetColumnTypedObject switches on. Any new class must be added in both places.
        if (type.equals(Integer.class))
        {
            return Types.INTEGER;
        }
        else if (type.equals(String.class))
        {
            return Types.VARCHAR;
        }
        else if (type.equals(java.util.Date.class))
        {
            return Types.TIMESTAMP;
        }
        else if (type.equals(Long.class))
        {
            return Types.BIGINT;
        }
        else if (type.equals(Float.class))
        {
            return Types.FLOAT;
        }
        else if (type.equals(Double.class))
        {
            return Types.DOUBLE;
        }
        else if (type.equals(Character.class))
        {
            return Types.CHAR;
        }

        else
        {
            throw new IllegalArgumentException("can't handle object of type: "
                    + type.getName());
        }
    }

    /**
     * This function saves a record provided by a set of fields, into the specified table. The function can be called
     * regardless of knowing which kind of query should be issued. If the record exists (the primary key provided) an Update
     * is performed, otherwise an Insert is issued.<br>
     * It shouldn't be used when big chunks of data are involved, due to it's overhead of querying a table twice.<br>
     * The method is not DBMS specific.
     * @param primaryKey an Hashmap holding the fields of the record's primary key. These fields should exactly match (in
     * # of fields and names), the primary key - else you may get a SQL exception.
     * @param newValues an Hashmap holding the new values to update with. these values are assoicated with the field name (String)
     * they contain. null values are ignored.
     * @param tableName the name of the table to update, it will be used as the query table name - the SELECT or the INSERT
     * or the UPDATE.
     * @param dbCtx the dbCtx to which to perform the update
     * @param conn the connection to use, may be null
     * @return the primary key fields as read back from the DB, or null if no rows were affected.
     * @throws SQLExceptionTMC in case of SQL exceptions
     */
    public static HashMap setRecord(HashMap primaryKey, HashMap newValues, String tableName, DbContext dbCtx,
            Connection conn) throws SQLExceptionTMC
    {
        HashMap rsltKey = primaryKey;
        DatabaseQuery insertUpdateQuery;
        boolean isNewRecord = false;
        // The existing row is looked up by its primary key to choose between INSERT and UPDATE.
        // readRecord also returns null when its query fails, and that case is treated as a new
        // record.
        HashMap readOldRecord = readRecord(dbCtx, tableName, primaryKey.keySet(), primaryKey, conn);
        isNewRecord = (readOldRecord == null);
        // If we can't find the original record, it is a new record.
        if (isNewRecord)
        {
            insertUpdateQuery = DatabaseQueryFactory.createInsert(tableName);
        }
        else
        {
            insertUpdateQuery = DatabaseQueryFactory.createUpdate(tableName);
        }
        Iterator valueFields = newValues.keySet().iterator();
        Vector boundParams = new Vector(newValues.size());
        // Slot 0 is a placeholder so that the n-th bound value sits at index n, matching the
        // 1-based parameter numbering used when binding.
        boundParams.add(null);

        while (valueFields.hasNext())
        {
            String fieldName = (String) valueFields.next();
            Object value = newValues.get(fieldName);

            // null values are ignored - we will not update values in the table with null
            if (null == value)
            {
                // Skipping nulls here also skips adding the field, so the field list and
                // boundParams stay the same length and in the same order.
                continue;
            }

            BoundParameter bp = new BoundParameter(tableName + '.' + fieldName);
            ((Valuable) insertUpdateQuery).addFieldValue(new Field(fieldName, new Table(tableName),
                    fieldName), bp);

            boundParams.add(value);
        }

        // Only an UPDATE gets a WHERE clause. It is built from the original primary key, so a key
        // changed through newValues still finds the old row.
        if (!isNewRecord)
        {
            ((Conditionable) insertUpdateQuery).setWhereClause(hashMapToWhereClause(primaryKey,
                    tableName));
        }

        QueryExecutor exec = QueryExecutorFactory.create(dbCtx, conn, insertUpdateQuery);
        try
        {
            exec.bind(boundParams);
            exec.execute();

            // Zero affected rows is reported by returning null rather than throwing.
            if (exec.getRowsAffected() == 0)
            {
                _log.error("Couldn't set record, 0 rows affected. SQL=<"
                        + exec.getQueryString() + ">");
                rsltKey = null;
            }
            else
            {
                // get the new values on the database, as some defaults may be correct in the DB and not in the generator
                // first clone the existing values
                HashMap requeryValues = (HashMap) primaryKey.clone();
                Set requeryKeys = requeryValues.keySet();
                Object currentKey = null;
                for (Iterator keys = requeryKeys.iterator(); keys.hasNext(); /*empty*/)
                {
                    currentKey = keys.next();
                    if (newValues.containsKey(currentKey))
                    {
                        requeryValues.put(currentKey, newValues.get(currentKey));
                    }
                }

                // get fresh keys used
                rsltKey = readRecord(dbCtx, tableName, requeryKeys, requeryValues, conn);
            }
        }
        catch (SQLException e)
        {
            if (_log.isDebugEnabled())
            {
                _log.debug("Can't set record, due to a SQL exception, see below");
            }

            throw new SQLExceptionTMC(e, exec.getQueryString());
        }
        catch (Exception e)
        {
            if (_log.isDebugEnabled())
            {
                _log.debug("Can't set record, due to an exception:");
            }

            throw new SQLExceptionTMC(new SQLException(e.getMessage()), exec.getQueryString());
        }
        finally
        {
            insertUpdateQuery.recycle();
            try
            {
                exec.recycle();
            }
            catch (SQLExceptionTMC ex)
            {
                throw ex;
            }
        }

        return rsltKey;
    }

    /**
     * Same as <code>setRecord(HashMap, HashMap, String, DbContext, Connection)</code>; the category is ignored.
     */
    public static HashMap setRecord(HashMap primaryKey, HashMap newValues, String tableName, DbContext dbCtx,
            Category cat, Connection conn) throws SQLExceptionTMC
    {
        return setRecord(primaryKey, newValues, tableName, dbCtx, conn);
    }

    /**
     * Same as <code>setRecord(HashMap, HashMap, String, DbContext, Connection)</code>, without a given connection.
     * @param primaryKey the record's primary key fields
     * @param newValues the new values to set
     * @param tableName the table to update
     * @param dbCtx the database to update
     * @return the primary key fields as read back from the DB, or null if no rows were affected.
     * @throws SQLExceptionTMC
     */
    public static HashMap setRecord(HashMap primaryKey, HashMap newValues, String tableName, DbContext dbCtx)
            throws SQLExceptionTMC
    {
        return setRecord(primaryKey, newValues, tableName, dbCtx, (Connection) null);
    }

    /**
     * Same as <code>setRecord(HashMap, HashMap, String, DbContext)</code>; the category is ignored.
     */
    public static HashMap setRecord(HashMap primaryKey, HashMap newValues, String tableName, DbContext dbCtx, Category cat)
            throws SQLExceptionTMC
    {
        return setRecord(primaryKey, newValues, tableName, dbCtx);
    }

    /**
     * Method has the same functionallity as <code>DSUtil.setRecord(HashMap primaryKey, HashMap newValues, String
     * tableName, DbContext dbCtx)</code>.
     * The difference: String values larger then the DB max field length are bound as streams, and the
     * work is done in a transaction on a connection of its own, which is committed on success and rolled back
     * on failure.
     * @param primaryKey the record's primary key fields
     * @param newValues the new values to set
     * @param tableName the table to update
     * @param dbCtx the database to update
     * @param cat category to log to
     * @return the primary key fields as read back from the DB
     * @throws SQLExceptionTMC
     */
    public static HashMap setRecordWithBigFields(HashMap primaryKey, HashMap newValues, String tableName,
            DbContext dbCtx, Category cat) throws SQLExceptionTMC
    {
        Connection conn;
        HashMap ret = null;

        try
        {
            // A non-auto-committing connection is taken so the read, the write and the requery
            // form one transaction. It is committed only after all three succeed.
            conn = getConnectionTransaction(dbCtx);
        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
        {
            throw new SQLExceptionTMC(new SQLException("Failed to retrieve connection in DSUtil"
                    + ".setRecordWithBigFields()"));
        }

        try
        {
            ret = setRecordWithBigFields(primaryKey, newValues, tableName, dbCtx, cat, conn);
            // Commit happens only after the requery, so a failure anywhere in the nested call
            // leaves nothing committed.
            conn.commit();
        }
        catch (SQLException ex)
        {
            try
            {
                conn.rollback();
            }
            catch (SQLException e)
            {
                cat.error("failed to rollback a transaction", e);
            }

            if (ex instanceof SQLExceptionTMC)
            {
                throw (SQLExceptionTMC) ex;
            }
            else
            {
                throw new SQLExceptionTMC(ex);
            }
        }
        finally
        {
            // The connection is always released through releaseTransactionConnection. That method
            // rolls back anything not committed before returning the connection to the pool.
            releaseTransactionConnection(dbCtx, conn);
        }

        return ret;
    }

    public static HashMap setRecordWithBigFields(HashMap primaryKey, HashMap newValues, String tableName, DbContext dbCtx,
            Category cat, Connection conn) throws SQLExceptionTMC
    {
        if (null == conn)
        {
            // A connection is required so the caller owns the transaction and decides when to
            // commit or roll back.
            throw new IllegalArgumentException("connection must no be null when calling " + "setRecordWithBigFields");
        }
        HashMap rsltKey = primaryKey;
        DatabaseQuery insertUpdateQuery;
        boolean isNewRecord = false;

        // Since conn is mandatory, this lookup and the write run on the same connection and so see
        // each other's uncommitted work.
        HashMap readOldRecord = readRecord(dbCtx, tableName, primaryKey.keySet(), primaryKey, conn);
        isNewRecord = (readOldRecord == null);

        if (isNewRecord)
        {
            insertUpdateQuery = DatabaseQueryFactory.createInsert(tableName);
        }
        else
        {
            insertUpdateQuery = DatabaseQueryFactory.createUpdate(tableName);
        }

        Table table = new Table(tableName);
        Iterator valueFields = newValues.keySet().iterator();
        ArrayList boundParams = new ArrayList(newValues.size());

        // we must add a null value - because, we want an index base of (1..n) but boundParams
        // is base 0.
        boundParams.add(null);

        while (valueFields.hasNext())
        {
            String fieldName = (String) valueFields.next();
            Object value = newValues.get(fieldName);

            BoundParameter bp = new BoundParameter(tableName + '.' + fieldName);
            ((Valuable) insertUpdateQuery).addFieldValue(new Field(fieldName, table,
                    fieldName), bp);

            // Unlike setRecord, null values are not skipped here, so every entry of newValues
            // becomes a bound parameter. A null is passed to setObject.
            boundParams.add(value);
        }

        if (!isNewRecord)
        {
            ((Conditionable) insertUpdateQuery).setWhereClause(hashMapToWhereClause(primaryKey,
                    tableName));
        }

        QueryExecutor exec = QueryExecutorFactory.create(dbCtx, conn, insertUpdateQuery);
        int index = 0;
        Object o = null;

        try
        {
            PreparedStatement pstmt = exec.getStatement();

            StringBuffer sb = null;
            if (_log.isDebugEnabled())
            {
                // The buffer exists only when debug logging is on, and every use of it is guarded
                // by the same check.
                sb = new StringBuffer(300);
            }

            int maxBufferSize = DatabaseProducts.getMaxBufferSize(dbCtx.getDbType());

            // parameter indexes are 1-based; slot 0 of boundParams is the placeholder
            int size = boundParams.size() - 1;

            // Each parameter shown in the debug log is cut to 150 characters followed by "...".
            final int MAX_PARAM_LENGTH_IN_DEBUG = 150;

            for (index = 1; index <= size; ++index)
            {
                o = boundParams.get(index);
                if (_log.isDebugEnabled())
                {
                    String paramForDebug = (null == o) ? "null" : o.toString();
                    sb.append(index).append("='");
                    if (paramForDebug.length() > MAX_PARAM_LENGTH_IN_DEBUG)
                    {
                        sb.append(paramForDebug.toCharArray(), 0, MAX_PARAM_LENGTH_IN_DEBUG).append("...");
                    }
                    else
                    {
                        sb.append(paramForDebug);
                    }
                    sb.append("', ");
                }
                // Strings longer than the database's maximum buffer size are sent as an ASCII
                // stream instead of a plain value. The stream length passed is the string's
                // character count, and the bytes come from the platform default charset.
                if (o instanceof String && ((String) o).length() > maxBufferSize)
                {
                    ByteArrayInputStream bais = new ByteArrayInputStream(((String) o).getBytes());
                    // The stream is bound at the same 1-based index the plain value would have
                    // used, so its position still matches the field order added to the query.
                    pstmt.setAsciiStream(index, bais, ((String) o).length());
                }
                else if (o instanceof Blob)
                {
                    pstmt.setBlob(index, (Blob) o);

                }
                else if (o instanceof java.util.Date)
                {
                    // Milliseconds are cut off before binding, so the stored timestamp has
                    // whole-second precision. For example, 1234567 ms becomes 1234000 ms.
                    pstmt.setTimestamp(index, new java.sql.Timestamp(
                            (((java.util.Date) o).getTime() / 1000) * 1000));
                }
                else
                {
                    pstmt.setObject(index, o);
                }
            }

            if (_log.isDebugEnabled())
            {
                _log.debug("Bound parameters are:" + sb.toString());
            }

            // The index is set to -1 before executing, so a failure logged by the catch below with
            // index -1 came from the statement itself or from the requery, not from binding a
            // parameter.
            index = -1;
            exec.execute();

            if (exec.getRowsAffected() == 0)
            {
                cat.error("Couldn't set record, 0 rows affected. SQL=<"
                        + exec.getQueryString() + ">");
                rsltKey = null;
                // Throwing here makes the connection-less overload roll back its transaction
                // instead of committing.
                throw new SQLExceptionTMC(new SQLException("no rows affected while trying to setRecordWithBigFields in DSUtil."));
            }

            // get the new values on the database, as some defaults may be correct in the DB and not in the generator
            // first clone the existing values
            HashMap requeryValues = (HashMap) primaryKey.clone();
            Set requeryKeys = requeryValues.keySet();
            Object currentKey = null;
            for (Iterator keys = requeryKeys.iterator(); keys.hasNext(); /*empty*/)
            {
                currentKey = keys.next();
                if (newValues.containsKey(currentKey))
                {
                    requeryValues.put(currentKey, newValues.get(currentKey));
                }
            }

            // get fresh keys used
            rsltKey = readRecord(dbCtx, tableName, requeryKeys, requeryValues, conn);
        }
        catch (SQLException e)
        {
            if (cat.isDebugEnabled())
            {
                cat.debug("Can't set record, due to a SQL exception. " + "Column index is:" + index
                        + ", value is '" + ((null == o) ? "not initialized" : o.toString())
                        + "'. " + "See below for more details.");
            }

            throw new SQLExceptionTMC(e, exec.getQueryString() + " parameters are: "
                    + boundParams.toString());
        }
        catch (Exception e)
        {
            if (cat.isDebugEnabled())
            {
                cat.debug("Can't set record, due to an exception:");
            }

            throw new SQLExceptionTMC(new SQLException(e.getMessage()), exec.getQueryString());

        }
        finally
        {
            insertUpdateQuery.recycle();
            exec.recycle();
        }
        return rsltKey;
    }

    /**
     * Read fields for a given record. If the record exists, return the HashMap whith it's values, if it was not found,
     * return null.
     * This method is analogous to <code>DSUtil.setRecord()</code> - The parameters given here should match the parameters given
     * for the setRecord() method, in order to properly retrieve the record that we want to change.
     * @param dbCtx the database to read from
     * @param tableName the table to read from
     * @param fields the fields to read
     * @param filter field names mapped to the values to filter by
     * @return the record's values, or null
     */
    public static HashMap readRecord(DbContext dbCtx, String tableName, Set fields, HashMap filter)
    {
        return readRecord(dbCtx, tableName, fields, filter, null);
    }

    public static HashMap readRecord(DbContext dbCtx, String tableName, Set fields, HashMap filter, Connection conn)
    {
        HashMap rsltFields = null;
        // The fields from the set are selected and filtered by equality on every non-null value of
        // filter. The first matching row is returned, or null when none is found or the query
        // fails.
        SelectQuery select = DatabaseQueryFactory.createSelect(tableName);

        // Inject the selection of fields into our query
        addFieldsToQuery(select, tableName, fields);
        // Inject the where clause to the query
        select.setWhereClause(hashMapToWhereClause(filter, tableName));

        // Run the query against the data base, and retrieve it's results
        QueryExecutor exec = QueryExecutorFactory.create(dbCtx, conn);
        try
        {
            ResultSet rs = runSelectQuery(exec, select);
            if (null != rs && rs.next())
            {
                rsltFields = resultSetToHashMap(rs);
            }
        }
        catch (SQLException e)
        {
            _log.debug("Exception when running the query: " + select.getSql(dbCtx.getDbType()), e);
        }
        finally
        {
            try
            {
                exec.recycle();
            }
            catch (Exception ignore)
            {
            }
            select.recycle();
        }

        return rsltFields;
    }

    /**
     * Transforms the current row of a ResultSet object to a HashMap mapping field names to values. Extracts data from all
     * columns.
     * This method assumes that an ResultSet.next() call was done, so that data is available.
     * @param rs The ResultSet to use
     * @return a HashMap
     * @throws SQLException
     */
    public static HashMap resultSetToHashMap(ResultSet rs) throws SQLException
    {
        HashMap rslt = new HashMap();
        if (rs == null)
        {
            return rslt;
        }

        ResultSetMetaData metaData = rs.getMetaData();
        int columnCount = metaData.getColumnCount();
        for (int i = 1; i <= columnCount; ++i)
        {
            // Keys are the column names as the driver reports them, so their case may differ from
            // the names used in the query.
            String key = metaData.getColumnName(i);
            Object value = getResultSetColumnObject(rs, i);
            rslt.put(key, value);
        }

        return rslt;
    }

    /**
     * Transforms the current row of a ResultSet object to a HashMap mapping field names to values. Extracts data from only
     * the columns that are mentioned in the fields set.
     * This method assumes that an ResultSet.next() call was done, so that data is available.
     * @param rs The ResultSet to use
     * @param fields The fields to extract data for
     * @return A HashMap
     * @throws SQLException
     */
    public static HashMap resultSetToHashMap(ResultSet rs, Set fields) throws SQLException
    {
        HashMap rslt = new HashMap();
        if (rs == null)
        {
            return rslt;
        }

        for (Iterator fieldsIterator = fields.iterator(); fieldsIterator.hasNext();)
        {
            String key = (String) fieldsIterator.next();
            Object value = getResultSetColumnObject(rs, key);
            rslt.put(key, value);
        }

        return rslt;
    }

    /**
     * Add a collection of fields to a SelectQuery object.
     * @param query The query to add fields to
     * @param tableName The name of the table the fields belong to
     * @param fields A set of fields to add to the query
     */
    public static void addFieldsToQuery(SelectQuery query, String tableName, Set fields)
    {
        for (Iterator fieldsNames = fields.iterator(); fieldsNames.hasNext(); /*empty*/)
        {
            Object tmpObj = fieldsNames.next();
            Field tmpField;
            if (tmpObj instanceof Field)
            {
                tmpField = (Field) tmpObj;
            }
            else
            {
                tmpField = new Field((String) tmpObj);
            }

            // Only the field's name is added, so a Field carrying its own table still ends up
            // selected without a table prefix.
            query.addField(tmpField.getName());
        }
    }

    /**
    * Translate a hash-map filter to a where clause object, with an equality condition for every field.
    * @param fields A data structure containing field names (or Field objects) mapped to their values. Fields with
    * null values are skipped
    * @param tableName The table the fields belong to
    * @return The where clause build for this filter. Returns an empty where clause in case of none-existing input.
    */
    public static WhereClause hashMapToWhereClause(HashMap fields, String tableName)
    {
        WhereClause rslt = new WhereClauseImpl();
        Table table = new Table(tableName);
        for (Iterator fieldsIterator = fields.keySet().iterator(); fieldsIterator.hasNext();)
        {
            Object currField = fieldsIterator.next();
            Field tmpField;
            Object fieldValue = fields.get(currField);

            // null field values don't make any sense here, and will *break* the sql
            if (fieldValue == null)
            {
                continue;
            }

            // Take care of having or not having the tableName in the field
            String fieldName = null;
            if (currField instanceof Field)
            {
                tmpField = (Field) currField;
                fieldName = tmpField.getName();
            }
            else
            {
                fieldName = (String) currField;
                // Plain string keys are qualified with the given table; Field keys keep their own
                // table.
                tmpField = new Field(fieldName, table, null);
            }

            // a where clause sql field (name=value)
            rslt.add(new ConditionImpl(tmpField, Condition.EQ, new SQLObject(fieldValue)));
        }

        return rslt;
    }

    /**
     * Recycle a query executor
     * @param executor The executor to recycle
     * @param cat ignored
     */
    public static void recycleExecutor(QueryExecutor executor, Category cat)
    {
        recycle(executor);
    }

    /**
     * Recycle a query executor
     * @param executor The executor to recycle
     */
    public static void recycleExecutor(QueryExecutor executor)
    {
        recycle(executor);
    }

    /**
     * Recycle a query executor
     * @param executor The executor to recycle
     */
    public static void recycle(QueryExecutor executor)
    {
        // A null executor is ignored and recycle failures are only logged, so this is usable
        // inside finally blocks.
        if (null != executor)
        {
            try
            {
                executor.recycle();
            }
            catch (SQLException e)
            {
                _log.warn("Failed to recycle an executor", e);
            }
        }
    }

    /**
     * Recycle a query executor
     * @param executor The executor to recycle
     * @param cat category to log exception to
     */
    public static void recycle(QueryExecutor executor, Category cat)
    {
        if (null != executor)
        {
            try
            {
                executor.recycle();
            }
            catch (SQLException e)
            {
                cat.warn("Failed to recycle an executor", e);
            }
        }
    }

    /**
     * Recycle a query
     * @param query The query to recycle
     */
    public static void recycle(DatabaseQuery query)
    {
        if (null != query)
        {
            query.recycle();
        }
    }

    /**
     * Converts a bit mask into the list of the (1-based) positions of its set bits, and builds an IN clause
     * that searches for this list.
     * For example a mask of 11 gives "IN (1, 2, 4)"
     * @param searchFor The field for which search is done.
     * @param mask the bit mask, must not be 0
     */
    public static In buildInClauseFromBitMask(SupportsDatabases searchFor, int mask)
    {
        // A zero mask is rejected because it would produce an empty IN list.
        if (mask == 0)
        {
            throw new IllegalArgumentException("Invalid mask value. Can't be 0");
        }

        // list which will hold the list of values that should be searched
        Vector itemsList = new Vector();
        final int refBit = 1;
        // The loop runs only while the mask is positive; the unsigned shift moves it toward 0. A
        // negative mask skips the loop and gives an empty list.
        for (int i = 1; mask > 0; ++i)
        {
            // Comparing with 1 is valid only because refBit is 1, so the masked value is either 0
            // or 1. For example, mask 11 (binary 1011) gives positions 1, 2 and 4.
            if ((mask & refBit) == 1)
            {
                itemsList.add(new Integer(i));
            }
            mask >>>= 1;
        }

        return new In(searchFor, itemsList);
    }

    /**
    * Builds a condition group with an equality condition on the given field for the (1-based) position of every
    * bit set in the first <code>length</code> bits of the mask.
    */

    public static Condition buildWhereClauseFromMask(Field fieldtoUse, long mask, int length)
    {
        long refMask = 1L;
        
        ConditionGroup condGroup = new ConditionGroup(ConditionGroup.OR); 
        // Only the low length bits are examined, and higher bits are ignored. For example, mask 5
        // with length 3 yields conditions for 1 and 3.
        for(int i = 0; i < length; ++i)
        {
           if((mask & refMask) != 0)
           {
           	   // Bit i yields the value i + 1, so positions are 1-based as in
           	   // buildInClauseFromBitMask.
           	   ConditionImpl cond = new ConditionImpl(fieldtoUse,Condition.EQ,i+1);
               condGroup.add(cond);
           }
           refMask <<= 1;
        }
        
        return condGroup;
    }

    /**
     * Close a result set without throwing SQLException, if failed.
     * @param rs result set that may be null or already be closed.
     */
    public static void closeNoException(ResultSet rs)
    {
        if (rs != null)
        {
            try
            {
                rs.close();
            }
            catch (SQLException e)
            {
                 // swallow up
            }
        }
    }

    /**
     * Close a statement without throwing SQLException, if failed.
     * @param stmt statement that may be null or already be closed.
     */
    public static void closeNoException(Statement stmt)
    {
        if (stmt != null)
        {
            try
            {
                stmt.close();
            }
            catch (SQLException e)
            {
                 // swallow up
            }
        }
    }

    /**
     * Test if the given data base exists in the system.
     * @param dbContext the data base to test
     * @return <code>true</code> iff the given data base access could be made successfully
     */
    public static boolean isDbExist(DbContext dbContext)
    {
        boolean rslt = false;
        try
        {
            // A private connection is opened and closed at once. Success of that round trip is
            // what counts as the database existing.
            releasePrivateConnection(getPrivateConnection(dbContext));
            rslt = true;
        }
        catch (SQLException e)
        {
           // swallow up
        }

        return rslt;
    }

    /**
     * Type codes some drivers report for national character columns. They are not in
     * java.sql.Types, so getResultSetColumnObject matches them here.
     */
    public class NonStandardTypes
    {
        public static final int NCHAR     = -8;
        public static final int NVARCHAR  = -9;
        public static final int NTEXT     = -10;
    }
}
