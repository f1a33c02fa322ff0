/*
 * Runs one SQL statement through fixed stages. Parse renders the DatabaseQuery or takes the raw
 * string, picks a connection and prepares the statement; bind sets the parameters; execute runs
 * the statement and keeps its result set and update count. Each stage method first runs any
 * earlier stage not yet recorded in a bit set, so a caller may go straight to execute. A
 * connection supplied by the caller is never committed, rolled back or released here, while one
 * taken from the pool through DSUtil is committed and returned by this executor. clean resets the
 * stages and closes the JDBC objects so the executor can take a new query, and recycle also
 * releases the connection.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.tmc.datastore.sql.util.SQLStatementsLogger;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

/***
 *    This class will run queries for DB in a way of Quick Dynamic Query -
 *    1.    Accept request so that it gets the DB Connection from pool
 *    2.    Parse - creates prepared Statement
 *    3.    Bind parameters
 *    4.    execute query: must process DML queries with commit of updates an exception on failure
 *    5.    query result processing must return data according to request
 */
public class QueryExecutorImpl implements QueryExecutor {

    // connection handling
    private DbContext _dbCtx;

    // query to run
    private DatabaseQuery _query;
    // the query string that is actually executed
    private String _queryToExec;
    /**
     * True only when this executor took a transactional connection from the pool itself; execute
     * and executeAndGetNewId then commit after running, and executeAndGetNewId rolls back on
     * failure.
     */
    private boolean _needCommit = false;
    
    // query to run in case created w/o DatabaseQuery
    private String _manualQuery;
    // stages checkpoint
    private int _stagesCheckList;
    
    /**
     * True when the caller supplied the connection; commit, rollback and releaseConnection then
     * leave it untouched.
     */
    private boolean _partOfTxn;
    
    // 3 = Insert Query, 1 = Select Query
    private int _queryType = 0;
    /**
     * Created only when debug logging is on at construction, so its stack trace records where the
     * executor was made; finalize logs it when a connection was never released.
     */
    private Exception _debugTraceException;

    // db objects kept close to conn
    private Connection _conn;
    private PreparedStatement _pstmt;
    private ResultSet _resultSet;
    /**
     * -1 until a statement has run; afterwards it holds the JDBC update count, which JDBC reports
     * as -1 when the statement returned a result set.
     */
    private int _rowsAffected = -1;

    private Category _cat;

    public QueryExecutorImpl(DbContext dbCtx) {
        _dbCtx = dbCtx;
        _cat = Log4jCategoryFactory.getInstance(QueryExecutorImpl.class);
        if (_cat.isDebugEnabled()) {
            _debugTraceException = new Exception();
        }
    }

    public QueryExecutorImpl(DbContext dbCtx, Connection con) {
        this(dbCtx);
        setConnection(con);
    }

    /**
     * Any pooled connection held so far is committed and released first. A null argument clears
     * the transaction flag, so the next parse takes a connection from the pool again.
     */
    public void setConnection(Connection con) {
        releaseConnection();
        _needCommit = false;
        _partOfTxn = (null != con);
        _conn = con;
    }

    public boolean isPartOfTxn() {
        return _partOfTxn;
    }

    /**
     * clean sets _query to null, so the new query must be assigned after it, not before.
     */
    public void setQuery(DatabaseQuery query) {
        // for clean buffer
        clean();
        // state to not ready
        _query = query;
    }

    public void setQuery(String query) {
        // The old DatabaseQuery is cleared before clean drops the reference; afterwards _query is
        // null, so parse falls through to the string.
        if (_query!=null) {
            _query.clear();
        }
        clean(); // state & buffer
        _manualQuery = query;
    }

    public DatabaseQuery getQuery() {
        return _query;
    }

    // method for providing a way to fetch the query string
    public String getQueryString() {
        // The raw string wins when set. A DatabaseQuery is rendered anew for the context's
        // database type on each call, and an empty string means no query is set.
        if (null==_manualQuery) {
            if (_query!=null) {
                StringBuffer sb = new StringBuffer();
                return _query.toDB(sb, _dbCtx.getDbType()).toString();
            } else {
                return "";
            }
        } else {
            return _manualQuery;
        }
    }

    protected Connection getConnection(boolean transaction) throws SQLException {
        // An existing connection, whether supplied or pooled earlier, is reused as is, so a
        // supplied connection never sets _needCommit.
        if (_conn == null) {
            try {
                if (transaction) {
                    _conn = DSUtil.getConnectionTransaction(_dbCtx);
                    _needCommit = true;
                } else {
                    _conn = DSUtil.getConnection(_dbCtx);
                }
                if (_conn == null) {
                    Exception e = new Exception("Connection Pool was found, but did not provide a connection");
                    throw e;
                }
                fireCallback(STAGE_GOT_CONNECTION);
            } catch (Exception e) {
                // Every failure in this block, including the null-connection case thrown just
                // above, ends as an SQLExceptionTMC with a fixed message; only a fixed error line
                // is logged.
                _cat.error("couldn't retrieve connection from connection pool.");
                SQLException se = new SQLExceptionTMC(new SQLException(), "Error getting connection from pool");
                throw se;
            }
        }
        return _conn;
    }

    protected void releaseConnection() {
        // Only a pooled connection is handled here. An open one is committed first, and a failed
        // commit is logged without stopping the release.
        if ((!_partOfTxn) && _conn != null) {
            try {
                // if this connection is still open them commit transaction.
                if (!_conn.isClosed()) {
                    _conn.commit();
                }
            } catch (Exception e) {
                _cat.info("cannot commit transaction for user while releasing connection.", e);
                // Couldn't commit transaction - will try to release connection
            }
            // An insert parse took the connection through getConnectionTransaction, so it goes
            // back through the matching transaction release call.
            if (3 == _queryType) {
                DSUtil.releaseTransactionConnection(_dbCtx, _conn);
            } else {
                DSUtil.releaseConnection(_dbCtx, _conn);
            }
            _conn = null;
        }
    }

    // Processing PHASE
    public void parse() throws SQLException {
        fireCallback(STAGE_PARSE);    
        StringBuffer sb = new StringBuffer();
        if (null != _query) {
            // A DatabaseQuery takes precedence over a raw string. Both end up in _queryToExec,
            // which later stages, log lines and error messages use.
            _queryToExec = _query.toDB(sb, _dbCtx.getDbType()).toString();
        } else {
            // If this method gets a query as a String then it will parse it
            if (null == _manualQuery) {
                throw new IllegalStateException("no query to parse");
            }
            _queryToExec = _manualQuery;
        }
        // The statement kind is decided only from the leading keyword, case-insensitively after
        // trimming; for example ' INSERT INTO t ...' counts as an insert.
        String normalizedQuery = _queryToExec.trim().toLowerCase();
        if (normalizedQuery.startsWith("insert")) {
            _queryType = 3;
            // Inserts get a transactional connection so executeAndGetNewId can read the new id on
            // the same connection before committing. As the exception message says, an auto-commit
            // connection is refused because the new id could not be returned.
            getConnection(true);
            if (_conn.getAutoCommit()) {
                throw new IllegalStateException("Connection is AutoCommit True, cannot return new ID. Please supply a transaction connection.");
            }
        } else {
            getConnection(false);
        } 
        try {
             if (normalizedQuery.startsWith("select")) { 
                _queryType = 1;            
                // Select statements get a scroll-insensitive, updatable result set; any other
                // statement is prepared with JDBC defaults.
                _pstmt = _conn.prepareStatement(_queryToExec, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            } else {
                _pstmt = _conn.prepareStatement(_queryToExec);
            }
        }
        catch (SQLException se) {
            throw new SQLExceptionTMC(se, _queryToExec);
        }
        setStage(STAGE_PARSE);
    }

    public PreparedStatement getStatement() throws SQLException {
        // Marks the bind stage as passed, so execute will not call bind and instead runs whatever
        // parameters the caller sets directly on the returned statement.
        if (!isStagePassed(STAGE_PARSE)) {
            parse();
        }
        setStage(STAGE_BIND);
        return _pstmt;
    }

    // Binding (Input)
    public void bind(Vector params) throws SQLException {
        Enumeration e = null;
        // Example: a vector [a, b, c] binds b and c to the first two bound parameters. A null
        // vector skips binding entirely.
        if (null != params) {
            e = params.elements();
            if (e.hasMoreElements()) {
                e.nextElement();
                // the first element of the vector is skipped
            }
        }
        bind(e);
    }

    public void bind(Enumeration params) throws SQLException {
        if (!isStagePassed(STAGE_PARSE)) {
            parse();
        }
        fireCallback(STAGE_BIND);
        setStage(STAGE_BIND);
        if (null == params) {
            return;
        }
        // Names from the DatabaseQuery are paired with values in order until either runs out.
        // Surplus values are dropped, and surplus names are then bound as null by bind(Map).
        List boundNames = _query.getBoundParams();
        Map mappedParams = new HashMap(boundNames.size());
        Iterator boundNamesIterator = boundNames.iterator();
        while (boundNamesIterator.hasNext() && params.hasMoreElements()) {
            BoundParameter paramName = (BoundParameter) boundNamesIterator.next();
            Object paramValue = params.nextElement();
            mappedParams.put(paramName,paramValue);
        }
        bind(mappedParams);
    }

    public void bind(Map params) throws SQLException {
        if (!isStagePassed(STAGE_PARSE)) {
            parse();
        }
        fireCallback(STAGE_BIND);
        setStage(STAGE_BIND);
        if (null == params) {
            return;
        }
        Object key = null;
        Object o = null;
        // The DatabaseQuery's bound-parameter list fixes the positions; getBoundParamsOrder throws
        // IllegalStateException when only a raw string query is set.
        List paramsList = getBoundParamsOrder();
        int prmIdx = 1; // PreparedStatement starts params at 1
        StringBuffer sb = null;
        if (SQLStatementsLogger.isDebugEnabled()) {
            sb = new StringBuffer(300);
        }
        Iterator paramsListIterator = paramsList.iterator();
        while (paramsListIterator.hasNext()) {
            key = paramsListIterator.next();
            o = params.get(key);
            // Values are looked up by the BoundParameter key first and then by its name, so a map
            // keyed by plain name strings also works. A value missing under both keys is bound as
            // null.
            if (o == null) {
                o = params.get(((BoundParameter) key).getName());
            }
          
            if (SQLStatementsLogger.isDebugEnabled()) {
                sb.append(key).append("='").append((null==o) ? "null" : o.toString()).append("', ");
            }
            if (o instanceof java.sql.Blob) {
                _pstmt.setBlob(prmIdx, (java.sql.Blob) o);
            }
            else
            if (o instanceof java.sql.Clob) {
                _pstmt.setClob(prmIdx, (java.sql.Clob) o);
            }
            else {// Auto conversion for date when params given as Date
                // A java.util.Date is passed as a Timestamp built from its milliseconds, so the
                // time of day is kept.
                if (o instanceof java.util.Date) {
                    _pstmt.setTimestamp(prmIdx, new java.sql.Timestamp(((java.util.Date)o).getTime()));
                }
                else {
                    try {
                        _pstmt.setObject(prmIdx, o);
                    }
                    catch (SQLException e) {
                        //PreparedStatement will throw SQLException: 'Parameter index out of range' when there are less
                        // '?' bindings in the PreparedStatement than the parameters passed.

                        if( e.getMessage().indexOf("Parameter index out of range") != -1 )
                        {
                            _cat.debug("Too many params where found to be added, but query refuse to get them." , e);
                            break;  // stop binding the remaining parameters
                        }
                        else
                        {
                            // Only a driver message containing 'Parameter index out of range'
                            // stops binding quietly, and the statement then runs with what is
                            // already bound. Any other binding failure is logged with the
                            // parameter position and value, then rethrown.
                            if (null == o) {
                                _cat.error(new StringBuffer().append("got null object for param #").append(prmIdx).toString(), e);                                
                            }
                            else {
                                _cat.error(new StringBuffer().append("Invalid object for param #").append(prmIdx).append(": ").append(o.getClass()).append("::").append(o.toString()).toString(), e);
                            }
                            throw e;
                        }
                    }
                }
            }
            prmIdx++;
        }
        if (SQLStatementsLogger.isDebugEnabled()) {
            SQLStatementsLogger.debug(new StringBuffer().append("Bound parameters are:").append(sb).toString());
        }
    }

    public List getBoundParamsOrder() throws SQLException {
        if (null == _query || !isStagePassed(STAGE_PARSE)) {
            throw new IllegalStateException("Can't get bound parameters before applying a query and passing the parse stage.");
        }
        return _query.getBoundParams();
    }

    // Execution methods
    public boolean execute(Map params) throws SQLException {
        bind(params);
        return execute();
    }

    public boolean execute(Enumeration params) throws SQLException {
        bind(params);
        return execute();
    }

    public ResultSet executeAndGetResultSet(Enumeration params) throws SQLException {
        bind(params);
        return executeAndGetResultSet();
    }

    public ResultSet executeAndGetResultSet(Map params) throws SQLException {
        bind(params);
        return executeAndGetResultSet();
    }

    public boolean execute(Vector params) throws SQLException {
        bind(params);
        try {
            boolean ret = execute();
            return ret;
        }
        catch (SQLException se) {
            throw new SQLExceptionTMC(se);
        }
    }

    public ResultSet executeAndGetResultSet(Vector params) throws SQLException {
        execute(params);
        return _resultSet;
    }

    public boolean execute() throws SQLException {
        // Binding with null still runs parse and marks the bind stage, so a statement without
        // parameters can be executed directly.
        if (!isStagePassed(STAGE_BIND)) {
            bind((Enumeration) null);
        }
        fireCallback(STAGE_EXECUTE);
        setStage(STAGE_EXECUTE);
        
        try {
            writeQueryToLog();
            boolean ret = _pstmt.execute();
            // The result set is kept only when the statement produced one; it stays open until
            // closeResultSet or clean.
            if (ret) {
                _resultSet = _pstmt.getResultSet();
            }
            _rowsAffected = _pstmt.getUpdateCount();
            // Commits only a connection this executor took as transactional; other connections are
            // left to the caller or to releaseConnection.
            if (_needCommit){
                _conn.commit();
            }
            return ret;
        }
        catch (SQLException se) {
            throw new SQLExceptionTMC(se, _queryToExec);
        }
    }

    public ResultSet executeAndGetResultSet() throws SQLException {
        execute();
        return _resultSet;
    }

    /**
     * Runs an insert and reads the generated key in the same transaction. The id query is built
     * for the context's database type and run by a second executor on this executor's connection.
     * That executor is therefore part of the transaction and neither commits nor releases the
     * connection. The id is read before the commit, and any failure rolls back a transaction this
     * executor owns.
     */
    public int executeAndGetNewId() throws SQLException {
        int retId = 0;
        QueryExecutor executor = null;
        SelectQuery getIdQuery = null;
        ResultSet RS = null;
        if (!isStagePassed(STAGE_BIND)) {
            bind((Enumeration) null);
        }
        fireCallback(STAGE_EXECUTE);
        setStage(STAGE_EXECUTE);
        
        try {
            writeQueryToLog();
            String loweredCaseQuery = _queryToExec.trim().toLowerCase();
            _pstmt.execute();
            if (!loweredCaseQuery.startsWith("insert")) {
                throw new IllegalStateException("executeAndGetNewId should not be used when the query is not an Insert query.");
            }
            getIdQuery = DatabaseQueryFactory.createSelect();
            switch (_dbCtx.getDbType()) {
                case 100:
                    // Oracle: read the current value of the table's sequence
                    int fromInd = loweredCaseQuery.indexOf("into") + 4;
                    // Example: 'insert into orders (id, name) values (?, ?)' gives the text
                    // between 'into' and the first '(' as ' orders ', trimmed to 'orders'. The
                    // name comes from the lowercased query.
                    int toInd = loweredCaseQuery.indexOf("(");
                    String tableName = loweredCaseQuery.substring(fromInd, toInd).trim();
                    String seqName = OracleSequenceHelper.getSequenceName(tableName);
                    getIdQuery.setSql(new StringBuffer().append("select ").append(seqName).append(".currVal NEWID from dual").toString());
                    break;
                    
                case 200:
                case 250:
                case 400:             
                    // These three product codes share the same identity query.
                    getIdQuery.setSql("select @@IDENTITY as NEWID");
                    break;

                case 300:
                    // MySQL: the last AUTO_INCREMENT value of this connection
                    getIdQuery.setSql("select LAST_INSERT_ID() as NEWID");
                    break;
                    
                // An unknown product code raises IllegalArgumentException, which the generic catch
                // below turns into an SQLExceptionTMC.
                default:
                    throw new IllegalArgumentException(new StringBuffer().append("Unrecognized Database product (DbType=")
                                                             .append(_dbCtx.getDbType()).append(")").toString());
            }
            executor = QueryExecutorFactory.create(_dbCtx, _conn, getIdQuery);
            RS = executor.executeAndGetResultSet();
            // The cursor is moved once, onto the first row, before NEWID is read from it.
            RS.next();
            retId = RS.getInt("NEWID");
            getIdQuery.recycle(); 
            if (_needCommit) {
                _conn.commit();
            }
            _resultSet = _pstmt.getResultSet();
            _rowsAffected = _pstmt.getUpdateCount(); 
        } catch (SQLException se) {
            if (_needCommit) {
                _conn.rollback();
            }
            throw new SQLExceptionTMC(se, _queryToExec);
        } catch (Exception e) {
            // Only rolls back if this executor owns the transaction, as for SQLException above.
            if (_needCommit) {
                _conn.rollback();
            }
            _cat.error("Unexpected exception thrown:", e);
            // Non-SQL failures, such as the non-insert check above, are wrapped with their class
            // name and message.
            throw new SQLExceptionTMC(new SQLException(), new StringBuffer().append(e.getClass().getName()).append(":").append(e.getMessage()).toString());
        }       
        finally { 
            // The helper executor is recycled on every path. Because it holds the shared
            // connection as part of a transaction, recycling closes only its own statement and
            // result set.
            if(executor != null){            	
                executor.recycle();
            }
            
        }
        return retId;
    }

    public int executeAndGetNewId(Vector params) throws SQLException {
        bind(params);
        return executeAndGetNewId();
    }

    public int executeAndGetNewId(Enumeration params) throws SQLException {
        bind(params);
        return executeAndGetNewId();
    }

    public int executeAndGetNewId(Map params) throws SQLException {
        bind(params);
        return executeAndGetNewId();
    }

    public ResultSet getResultSet(){
        return _resultSet;
    }

    public int getRowsAffected(){
        return _rowsAffected;
    }

    /****** transactional methods */
    public void commit() throws SQLExceptionTMC {
        // With a supplied connection the caller owns the transaction, so this returns without
        // committing.
        if (isPartOfTxn()) {
            return; // do nothing if part of an external txn
        }
        try {
            _conn.commit();
        }
        catch (SQLException se) {
            throw new SQLExceptionTMC(se, _queryToExec);
        }
    }

    public void rollback() throws SQLExceptionTMC {
        if (isPartOfTxn()) {
            return; // do nothing if part of an external txn
        }
        try {
            _conn.rollback();
        }
        catch (SQLException se) {
            throw new SQLExceptionTMC(se, _queryToExec);
        }
    }

    /**
     * A NullPointerException from close is ignored. On an SQLException the field keeps its value
     * and the wrapped exception is thrown.
     */
    public void closeResultSet() throws SQLException {
        if (_resultSet != null) {
            try {
                _resultSet.close();
            } catch (java.lang.NullPointerException ex) {
                // ignoring -- _resultSet has already been closed
            } catch (SQLException se) {
                throw new SQLExceptionTMC(se);
            }            
            _resultSet = null;
        }
    }

    /**
     * The field is set to null even when close fails, so a second call does nothing.
     */
    public void closeStatement() throws SQLException {
        if (_pstmt != null) {
            try {
                _pstmt.close();
            } catch (SQLException se) {
                throw new SQLExceptionTMC(se);
            } finally {            
                _pstmt = null;
            }
        }
    }

    /**
     * Statement and result set are closed before the connection is committed and released; the
     * context is dropped last.
     */
    public void recycle() {
        clean();
        releaseConnection();
        _dbCtx = null;
    }
    /**
     * A pooled connection still held at collection is returned with DSUtil.releaseConnection,
     * without a commit.
     */
    protected void finalize() {
        if ( (!_partOfTxn) &&
                 (_conn != null) ) {
            if (_cat != null && _cat.isDebugEnabled()) {
                _cat.debug(new StringBuffer().append("While finalizing a QueryExecutor found a connection that was not released").append((null == _queryToExec) ? ", query is not available to show." : new StringBuffer().append (". Query was:<").append (_queryToExec).append (">").toString()).append(" This is a stack trace captured in the constructor of the QueryExecutor:").toString(), _debugTraceException);
            }
            DSUtil.releaseConnection(_dbCtx, _conn);
        }
        clean();
    }
    
    public void addHook(int stage,Object callbackObj, Method meth)
    {
        throw new UnsupportedOperationException("Method addHook() not yet implemented.");
    }

    /**
     * Resets the checklist to STAGE_CLEAN, so the next stage call parses again. Close failures are
     * only logged as warnings, so clean can run from setQuery, recycle and finalize without
     * throwing.
     */
    protected void clean() {
        _query = null;
        _queryToExec = null;
        _manualQuery = null;
        _stagesCheckList = STAGE_CLEAN;

        if (_resultSet != null) {
            try {
                closeResultSet();
            } catch (Exception se) {
                _cat.warn("Failed to close the ResultSet while cleaning the QueryExecutorImpl. This exception was only logged (not raised)", se);
            }
            _resultSet = null;
            _rowsAffected = -1;
        }
        if (_pstmt != null) {
            try {
                closeStatement();
            } catch (SQLException se) {
                _cat.warn("Failed to close the statement while cleaning the QueryExecutorImpl. This exception was only logged (not raised)", se);
            } 
            _pstmt = null;
        }

    }

    /**
     * Stages are treated as bit flags: a stage counts as passed when its bit is set in
     * _stagesCheckList.
     */
    protected boolean isStagePassed(int stage) {
        if ((_stagesCheckList & stage) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Unknown stage values raise IllegalArgumentException. Known ones are ORed into the checklist,
     * which only clean resets.
     */
    protected void setStage(int stage) {
        switch (stage) {
            case STAGE_CLEAN:
            case STAGE_CREATE_QUERY:
            case STAGE_PARSE:
            case STAGE_BIND:
            case STAGE_EXECUTE:break;
            case STAGE_GOT_CONNECTION:
                                if (isStagePassed(stage)) {
                                    // passing this stage again is allowed; it can be queried with isStagePassed()
                                }
                                break;
            default:
                IllegalArgumentException iae = new IllegalArgumentException("unrecognized stage");
                throw iae;
        }
        _stagesCheckList |= stage;
    }

    // hook point for stage callbacks; does nothing here
    protected void fireCallback(int stage) {
        ;
    }

    private void writeQueryToLog(){
        if(SQLStatementsLogger.isDebugEnabled()){
            SQLStatementsLogger.debug(new StringBuffer().append("Executing statement: ").append(_queryToExec).toString());
            return;
        }
    }
   
}
