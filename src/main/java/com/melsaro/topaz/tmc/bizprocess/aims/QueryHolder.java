package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class QueryHolder extends Entity {

    /**
     * Constructs a new QueryHolder with the database context of an existing
     * Entity.
     * <p>Using an existing Entity is useful to reuse the database context of
     * an already opened database connection.</p>
     *
     * @param entity the Entity to be reused.
     *
     */
    public QueryHolder(Entity entity) {
        super(entity);
        // No _dbCtx assignment happens here, so the executor is built from whatever context the
        // Entity superclass keeps for _dbCtx.
        m_executor = getExecutor();
        m_indexes = new Hashtable();
        m_fieldCounter = 0;
        m_conn = null;
    }

    /**
     * Constructs a new QueryHolder with the given database context.
     *
     * @param dbCtx the DbContext to be used.
     */
    public QueryHolder(DbContext dbCtx) {
        super(dbCtx);
        _dbCtx = dbCtx;
        m_executor = getExecutor();
        m_indexes = new Hashtable();
        m_fieldCounter = 0;
        m_conn = null;
    }

    /**
     * Constructs a new QueryHolder with the database context from a ProfileTBP
     * bean.
     * <p>Usually from within a business process bean such as ProfileTBP.</p>
     *
     * @param profile the reference to the ProfileTBP bean.
     */
    public QueryHolder(ProfileTBP profile) {

        // If the profile reports a failure, the constructor returns early, leaving the executor
        // and index table unset; any later call that uses them will throw NullPointerException.
        try {
            TMCResponse resp = profile.getDbContext();
            if (resp.isFailure())
                return;
            _dbCtx = (DbContext) resp.getRetVal();
        } catch (Exception e) {
            _cat.error("can't get database context", e);
        }

        // If getting the context threw, _dbCtx may still be null here, and creating the executor
        // depends on it.
        m_executor = getExecutor();
        m_indexes = new Hashtable();
        m_fieldCounter = 0;
    }

    /**
     * Returns the named indexes of the query fields.
     *
     * <p>The collection is a HashTable of field names to Integer indexes
     * of their position within the query's result set.</p>
     *
     * @return a Hashtable containing the named indexes of the query fields.
     */
    public Hashtable getIndexes() {
        return m_indexes;
    }

    /**
     * Sets the currently held DatabaseQuery.
     *
     * <p>Use this method when you have a query you want to set as the
     * current query.</p>
     *
     * @param query the DatabaseQuery instance to set the current query to.
     */
    public void setQuery(DatabaseQuery query) {

        m_query = query;
    }

    /**
     * Returns the SQL representation of a given DatabaseQuery by the correct
     * specific database specification.
     *
     * @param query the DatabaseQuery instance to retreive a SQL string for.
     * @return a SQL representation of the given DatabaseQuery.
     */
    public static String getQueryString(DatabaseQuery query, DbContext dbCtx) {

        StringBuffer sb = new StringBuffer();
        query.toDB(sb, dbCtx.getDbType());
        return sb.toString();
    }

    /**
     * Returns the SQL representation of the currently held DatabaseQuery.
     *
     * @return the SQL representation of the currently held DatabaseQuery.
     */
    public String getQueryString() {

        if (m_query == null)
            return null;

        StringBuffer sb = new StringBuffer();
        m_query.toDB(sb, _dbCtx.getDbType());
        return sb.toString();

    }

    /**
     * Returns a SelectQuery instance.
     *
     * <p>If no query is currently held, spawns a new SelectQuery
     * to be held as the current query. In any case, returns the held query
     * as a SelectQuery.</p> <p>Use this method when you need a
     * SelectQuery to build a SQL SELECT statement.</p>
     *
     * @return a SelectQuery instance (existing or newly built for this
     *         purpose).
     */
    public SelectQuery getSelect() {

        if (m_query == null)
            m_query = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());
        // Every call rebinds the executor to the held query, so a query set through setQuery is
        // picked up before execution. An existing query that is not a SelectQuery makes the cast
        // throw ClassCastException.
        getExecutor();
        return (SelectQuery) m_query;
    }

    /**
     * Returns an InsertQuery instance.
     *
     * <p>If no query is currently held, spawns a new InsertQuery to be
     * held as the current query. In any case, returns the held query
     * as an InsertQuery.</p> <p>Use this method when you need to build a SQL INSERT
     * statement.</p>
     *
     * @return an InsertQuery instance (existing or newly built).
     */
    public InsertQuery getInsert() {

        // Unlike getSelect, the executor is not rebound here; execute() binds the query before
        // running it.
        if (m_query == null)
            m_query = DatabaseQueryFactory.createInsert(_dbCtx.getDbType());
        return (InsertQuery) m_query;
    }

    /**
     * Adds a field without alias to the result set of the current query, given
     * the field name and the table name where it belongs.
     *
     * <p>Use this method to build a custom query designed specifically to
     * follow the retrieval of a Vector of columns from a table determined by
     * tableName.</p>
     *
     * @param fieldName the name of the field to add.
     * @param tableName the name of the table where this field belongs.
     * @return the Field instance that was just added.
     */
    public Field addField(String fieldName, String tableName) {

        // only select queries (type 1) take result fields
        if ((m_query == null) || (m_query.getType() != 1))
            return null;

        Field f = ((SelectQuery) m_query).addField(fieldName, tableName);
        // Result-set columns are numbered from 1 in JDBC, so the pre-increment makes the first
        // added field index 1. If the same fieldName is added twice, the later position replaces
        // the earlier one in the map.
        m_indexes.put(fieldName, new Integer(++m_fieldCounter));
        return f;
    }

    /**
     * Adds a field with an alias to the result set of the current query, given
     * the field name, the table name where it belongs, and the alias for
     * fieldName.
     *
     * <p>Use this method to build a custom query designed specifically to
     * follow the retrieval of a Vector of columns from a table determined by
     * tableName.</p>
     *
     * @param fieldName the name of the field to add.
     * @param tableName the name of the table where this field belongs.
     * @param alias alias for the the added field.
     * @return the Field instance that was just added.
     */
    public Field addField(String fieldName, String tableName, String alias) {

        if ((m_query == null) || (m_query.getType() != 1))
            return null;

        Field f = ((SelectQuery) m_query).addField(fieldName, tableName, alias);
        // Indexes are keyed by fieldName, not by alias, so callers look a column up by its field
        // name even when an alias was given.
        m_indexes.put(fieldName, new Integer(++m_fieldCounter));

        return f;
    }

    /**
     * Recycles this QueryHolder.
     */
    public void recycle() {

        // The finally block clears state even when the executor's recycle fails. After this,
        // execute() and getExecutor() create a fresh executor, but getAndStartResultSet() and the
        // transaction methods do not and will throw NullPointerException.
        try {
            if (m_executor != null)
                m_executor.recycle();
        } catch (SQLException sqle) {
            _cat.error("recycle failed", sqle);
        } finally {
            m_executor = null;
            m_query = null;
            m_indexes.clear();
            m_fieldCounter = 0;
        }
    }

    /**
     * Returns the ResultSet instance used by the current QueryHolder.
     *
     * @return the ResultSet instance used by the current QueryHolder.
     */
    public ResultSet getResultSet() {

        return (m_executor != null ? m_executor.getResultSet() : null);
    }

    /**
     * Returns the ResultSet instance used by the current QueryHolder, but only
     * if it has results.
     * <p>
     * Use this method to work with a ResultSet but only if it has some data.
     * </p>
     *
     * @return the ResultSet instance, if it has results, or null.
     */
    public ResultSet getAndStartResultSet() {

        ResultSet rs = m_executor.getResultSet();
        boolean stat = false;

        if (rs != null) {
            try {
                // This advances the cursor onto the first row, so the caller reads that row
                // straight away and must not call next() first or the first row is skipped.
                stat = rs.next();
            } catch (SQLException sqle) {
                stat = false;
            }
        }
        // On an empty result or a failed next(), null is returned and the SQLException is dropped
        // without logging.
        return (stat ? m_executor.getResultSet() : null);
    }

    /**
     * Executes the current query.
     *
     * @return the ResultSet instance from the current query's execution, or null.
     * @throws SQLException
     */
    public ResultSet execute() throws SQLException {

        return execute(null);
    }

    /**
     * Executes the current query with the given parameter list.
     * 
     * @param params the parameter list of the current query.
     * @return the ResultSet instance from the current query's execution, or null.
     * @throws SQLException
     */
    public ResultSet execute(Vector params) throws SQLException {

        if (m_query == null)
            return null;

        // The return value is ignored because getExecutor() stores the new executor in m_executor
        // itself, which is what makes the next line safe after recycle().
        if (m_executor == null)
            getExecutor();

        m_executor.setQuery(m_query);

        try {
            if (params == null)
                m_executor.execute();
            else
                m_executor.execute(params);
        } catch (SQLException sqle) {
            // The SQL text and params are logged before rethrowing, so the caller still sees the
            // original exception.
            _cat.error("failed to execute: " + getQueryString()
                    + ((params == null) ? " " : "params:=" + params), sqle);
            throw sqle;
        }
        return m_executor.getResultSet();
    }

    /**
     * Creates (if not already created) and returns a QueryExecutor for this
     * QueryHolder.
     *
     * @return a QueryExecutor for this QueryHolder.
     */
    public QueryExecutor getExecutor() {
        if (m_executor == null)
            m_executor = QueryExecutorFactory.create(_dbCtx);

        m_executor.setQuery(m_query);
        return m_executor;
    }

    /**
     * Returns the named index of a field.
     *
     * @param colName name of the column.
     * @return an integer corresponding to the index of colName in the
     *         ResultSet.
     */
    public int getIndex(String colName) {
        // A colName that was never added makes get return null, and the unboxing then throws
        // NullPointerException; -1 is returned only when m_indexes itself is null.
        return (null == m_indexes) ? -1 : ((Integer) m_indexes.get(colName)).intValue();
    }

    /**
     * Executes a delete query that delete the entity from the database, and an
     * optional delete query that delete all the properties from the database
     * (for the same entity). The properties delete query must get executed
     * before deleting the entity itself.
     *
     * @param deleteQuery
     * @param propsQuery
     * @param params
     * @throws java.sql.SQLException
     */
    public boolean removeEntity
            (DeleteQuery deleteQuery,
                    DeleteQuery propsQuery,
                    Vector params) throws SQLException {

        // A recycled holder has no executor, so nothing is deleted and false is returned.
        if (m_executor == null)
            return false;

        // Properties are deleted first and with the same params as the entity delete, so both
        // queries must take the same bind values in the same order.
        if (propsQuery != null) {

            setQuery(propsQuery);

            try {
                execute(params);
            } catch (SQLException sqle) {

                throw sqle;
            }

        }

        // The holder keeps deleteQuery as its current query after this method returns.
        setQuery(deleteQuery);

        try {
            execute(params);
        } catch (SQLException sqle) {

            throw sqle;
        }
        return true;
    }

    /**
     * Executes the insert query and gets the id of the inserted row.
     */
    public Integer insertAndRetrieveId(InsertQuery insertQuery, Vector insertParams)
            throws SQLException
    {
        int id;
        // The executor is pointed at insertQuery directly, so the holder's own m_query is left
        // unchanged.
        m_executor.setQuery(insertQuery);
        m_executor.bind(insertParams);
        id = m_executor.executeAndGetNewId();
        return new Integer(id);
    }

    /**
     * Creates a JDBC transaction. <code>getConnection()</code>
     * returns the connection to use in all calls to JDBC statements.
     * <code>commitTransaction()</code> or <code>rollbackTransaction()</code> must be called when all
     * JDBC operations for the current transaction have been executed.
     * Failing to call one of these methods will cause a connection leak,
     * and will never release these resources.
     * You must call either <code>commitTransaction()</code> or <code>rollbackTransaction()</code>,
     * or there will be resource leaks.
     * <p/>
     * When using an explicit transaction, no implicit operation is allowed
     * using the QueryHolder instance. The connection to the datastore is used
     * until the transaction is committed or rolledback.
     *
     * @see #commitTransaction()
     * @see #rollbackTransaction()
     * @see #getConnection()
     */
    public void startTransaction() {

        // m_conn is non-null during an open transaction or after setConnection, and either case
        // blocks a new transaction.
        if (null != m_conn) {
            throw new IllegalStateException("Cannot start a transaction after a transaction "
                    + "was already started, or when a connection was given using the setConnection method.");
        }

        try {
            // If the pool fails, the exception is swallowed and m_conn stays null, so the caller
            // learns of it only when getConnection() throws.
            m_conn = DSUtil.getConnectionTransaction(_dbCtx);
            m_executor.setConnection(m_conn);
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            m_conn = null;
        }
    }

    /**
     * Commits the transaction.
     * The connection to the database is released.
     * If the commit fails, the transaction is rolled back and the failure
     * is logged.
     *
     * @see #startTransaction()
     * @see #rollbackTransaction()
     * @see #getConnection()
     */
    public void commitTransaction() throws IllegalStateException {

        // With no transaction open, commit does nothing and returns without error.
        if (m_conn == null) {
            return;
        }
        // A connection given through setConnection belongs to the caller, who must commit or roll
        // it back.
        if (false == m_privateConnetion) {
            //should we throw an exception, or simply ignore this request?
            throw new IllegalStateException("Cannot commit a transaction on a connection that was given using the setConnection method.");

        }
        SQLException ex = null;
        try {
            m_conn.commit();
        } catch (SQLException sqlE) {
            // A failed commit is rolled back and logged but not rethrown, so the caller cannot
            // tell commit from rollback.
            try {
                m_conn.rollback();
                _cat.error("commitTransaction failed ", sqlE);
            } catch (SQLException sqlE2) {
                _cat.error("commitTransaction failed ", sqlE2);
            }
        } finally {
            // The connection is released and m_conn cleared on every path, which allows a new
            // startTransaction afterwards.
            try {
                DSUtil.releaseTransactionConnection(_dbCtx, m_conn);
                m_conn = null;
            } catch (IllegalArgumentException iae) {
                m_conn = null;
            }
        }
    }


    /**
     * Rollback the transaction.
     * The connection to the database is released.
     * Exceptions are caught and logged
     *
     * @see #startTransaction()
     * @see #commitTransaction()
     * @see #getConnection()
     */
    public void rollbackTransaction() {

        if (m_conn == null) {
            return;
        }
        if (false == m_privateConnetion){
            //should we throw an exception, or simply ignore this request?
            throw new IllegalStateException("Cannot rollback a transaction after on a connection that was given using the setConnection method.");

        }
        try {
            m_conn.rollback();
        } catch (SQLException sqlE) {
            _cat.error("rollbackTransaction failed ", sqlE);
        } finally {
            // If release throws IllegalArgumentException, m_conn keeps its value here, unlike in
            // commitTransaction, so a later startTransaction will throw IllegalStateException.
            try {
                DSUtil.releaseTransactionConnection(_dbCtx, m_conn);
                m_conn = null;
            } catch (IllegalArgumentException iae) {
            }
        }
    }

    /**
     * Returns the connection in use by this object
     *
     * @return the connection to use for all JDBC calls
     * @throws IllegalStateException if startTransaction() was not called,
     *                               or if no connection was passed in using setConnection().
     */
    public Connection getConnection() throws IllegalStateException {
        if (null == m_conn) {

            throw new IllegalStateException("getConnection cannot be called before calling startTransaction()");
        }
        return m_conn;
    }

    /**
     * Sets the connection to work through.
     *
     * @param conn the connection to use instead of the default connection pool.
     * @throws IllegalStateException if startTransaction() already called.
     */
    public void setConnection(Connection conn) throws IllegalStateException {
        if (null != m_conn) {
            throw new IllegalStateException("The executor already has a connection in use");
        }
        m_conn = conn;
        m_executor.setConnection(m_conn);
        // Marking the connection as not private makes commitTransaction and rollbackTransaction
        // refuse it, and m_conn is never cleared, so this holder can neither start a transaction
        // nor take another connection afterwards.
        m_privateConnetion = false;
    }

 
    /**
     * Maps a field name to its Integer 1-based column position; filled by addField and cleared by
     * recycle.
     */
    private Hashtable m_indexes;
    private DatabaseQuery m_query;
    private QueryExecutor m_executor;
    private int m_fieldCounter;

    // JDBC connection used by a transaction
    private Connection m_conn;
    /**
     * True when m_conn came from startTransaction, so this holder owns it and must release it.
     */
    private boolean m_privateConnetion = true; 
}
