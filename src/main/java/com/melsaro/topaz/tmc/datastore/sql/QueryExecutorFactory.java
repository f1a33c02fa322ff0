/*
 * Creates QueryExecutorImpl instances for a database context, optionally bound to a query and to a
 * caller's connection. Each create call returns a new executor. Passing a connection makes that
 * executor part of the caller's transaction, so it neither commits nor releases that connection.
 * The create methods are static; getInstance only returns the single private instance.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;

/**
 * This class provides a way of creating a QueryExecutor using a Singleton design pattern.
 */
public class QueryExecutorFactory {

    private static QueryExecutorFactory _singleton = new QueryExecutorFactory();

    /** Creates a new instance of QueryExecutorFactory */
    private QueryExecutorFactory () { }

    public static QueryExecutorFactory getInstance() {
        return _singleton;
    }

    public static QueryExecutor create (DbContext dbCtx) {
        return new QueryExecutorImpl(dbCtx);
    }

    public static QueryExecutor create (DbContext dbCtx, DatabaseQuery query) {
        QueryExecutorImpl qe;
        qe = new QueryExecutorImpl(dbCtx);
        qe.setQuery(query);
        return qe;
    }

    public static QueryExecutor create (DbContext dbCtx, Connection conn) {
        return new QueryExecutorImpl(dbCtx, conn);
    }

    public static QueryExecutor create (DbContext dbCtx, Connection conn, DatabaseQuery query) {
        QueryExecutorImpl qe;
        qe = new QueryExecutorImpl(dbCtx, conn);
        qe.setQuery(query);
        return qe;
    }
}
