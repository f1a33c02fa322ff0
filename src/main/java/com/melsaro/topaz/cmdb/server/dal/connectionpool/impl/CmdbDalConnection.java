package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A pooled JDBC connection as the CMDB DAL uses it. It remembers whether an update ran on it, so
 * a transaction commits only when there is something to commit, and it closes the statements
 * left open when it goes back to the pool.
 */
public class CmdbDalConnection {

    private Connection _connection;
    private DbContext _dbContext;
    private CmdbDalConnectionsPoolManager _connectionsPoolManager;
    /**
     * Set by any update, batch or ad hoc statement; cleared by commit, rollback and close.
     */
    private boolean _updateExecuted = false;
    /**
     * Every statement prepared here is kept until close, so statements the caller leaves open are
     * closed then.
     */
    private List _statements = new ArrayList();

    CmdbDalConnection(Connection connection, DbContext dbContext, CmdbDalConnectionsPoolManager connectionsPoolManager) {
        _connection = connection;
        _dbContext = dbContext;
        _connectionsPoolManager = connectionsPoolManager;
    }

    /**
     * On SQL Server the select is wrapped by the decorator that casts string parameters to
     * varchar, and it reads uncommitted data when the pool is set to dirty read and no update ran
     * yet on this connection.
     */
    public CmdbDalPreparedStatement prepareStatement4Select(String sql) {
        if (getConnectionsPoolManager().isUsingMSSqlDB()) {
            // Dirty read is switched on only while no update ran on this connection; this method
            // never sets the level back.
            if (getConnectionsPoolManager().isUseDirtyRead() && !isUpdateExecuted()) {
                setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            }
            return new CmdbDalPrepareStatementSqlDecorator(sql, this);
        }
        return prepareStatement4SelectNoDecoration(sql);
    }

    public CmdbDalPreparedStatement prepareStatement4SelectNoDecoration(String sql) {
        return prepareStatement(sql);
    }

    public CmdbDalPreparedStatement prepareStatement4Update(String sql) {
        return prepareStatement(sql);
    }

    private CmdbDalPreparedStatement prepareStatement(String sql) {
        try {
            getConnectionsPoolManager().resetTimeout(this);
            PreparedStatement statement = getConnection().prepareStatement(sql);
            // Registered so close() can close it if the caller doesn't.
            _statements.add(statement);
            return new CmdbDalPreparedStatementImpl(statement, sql, this);
        } catch (SQLException e) {
            throw new CmdbDalException("Error preparing statement [" + sql + "], due to exception: " + e, e);
        }
    }

    /**
     * Runs a statement that takes no parameters, such as DDL.
     */
    public void executeAdhocSql(String sql) {
        Statement statement = null;
        try {
            // Not registered in _statements; this statement is closed in the finally block
            // instead.
            statement = getConnection().createStatement();
            statement.execute(sql);
            // Any successful ad hoc statement counts as an update, even one that only reads.
            setUpdateExecuted(true);
        } catch (SQLException e) {
            throw new CmdbDalException("Error executing sql [" + sql + "], due to exception: " + e, e);
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException ignored) {
                    // the statement result was already taken
                }
            }
        }
    }

    public void commit() {
        try {
            // JDBC doesn't allow commit in auto-commit mode, where each statement has already been
            // committed.
            if (!getConnection().getAutoCommit()) {
                getConnection().commit();
            }
            // Cleared in both modes, so the next transaction starts with no update flagged.
            setUpdateExecuted(false);
        } catch (SQLException e) {
            throw new CmdbDalException("Error committing connection, due to exception: " + e, e);
        }
    }

    public void rollback() {
        try {
            // As with commit, rollback isn't allowed in auto-commit mode.
            if (!getConnection().getAutoCommit()) {
                getConnection().rollback();
            }
            setUpdateExecuted(false);
        } catch (SQLException e) {
            throw new CmdbDalException("Error rolling back connection, due to exception: " + e, e);
        }
    }

    public void setTransactionIsolation(int level) {
        try {
            // The level is set only when it differs from the current one.
            if (getConnection().getTransactionIsolation() != level) {
                getConnection().setTransactionIsolation(level);
            }
        } catch (SQLException e) {
            throw new CmdbDalException("Error setting transaction isolation [" + level + "], due to exception: " + e, e);
        }
    }

    /**
     * Closes the statements still open on this connection; the JDBC connection itself goes back
     * to the pool.
     */
    public void close() {
        Iterator statementsIter = _statements.iterator();
        while (statementsIter.hasNext()) {
            Statement statement = (Statement) statementsIter.next();
            try {
                // Statements the caller already closed are skipped; a failing close is ignored so
                // the rest still get closed.
                if (!statement.isClosed()) {
                    statement.close();
                }
            } catch (SQLException ignored) {
                // a statement that can't be closed is dropped with its connection
            }
        }
        _statements.clear();
        setUpdateExecuted(false);
    }

    public boolean isUpdateExecuted() {
        return _updateExecuted;
    }

    void setUpdateExecuted(boolean updateExecuted) {
        _updateExecuted = updateExecuted;
    }

    public Connection getConnection() {
        return _connection;
    }

    public DbContext getDbContext() {
        return _dbContext;
    }

    private CmdbDalConnectionsPoolManager getConnectionsPoolManager() {
        return _connectionsPoolManager;
    }

    public String toString() {
        return "CmdbDalConnection [" + _connection + "]";
    }
}
