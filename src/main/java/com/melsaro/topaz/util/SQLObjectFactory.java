/*
 * Static factory that wraps byte arrays or strings in the in-memory SimpleClobImpl and
 * SimpleBlobImpl. Overloads that take a Connection or Category delegate to the shorter forms
 * without using those arguments.
 */
package com.melsaro.topaz.util;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * 
 *  Creates simple in-memory Clob and Blob implementations.
 *  The main method here is 'createClob'
 * 
 */
public class SQLObjectFactory {
    /**
     * Only static factory methods are offered, so no instance is ever built.
     */
    private SQLObjectFactory() {
    
    }
    
    public static Clob createClob(DbContext dbCtx, byte[] data) throws SQLException {
        return createClob(dbCtx, data, "UTF-8");
    }
    
    /**
     * The encoding is passed to SimpleClobImpl, which replaces a name that fails verification with
     * UTF-8.
     */
    public static Clob createClob(DbContext dbCtx, byte[] data, String encoding) throws SQLException {
        return (Clob)(new SimpleClobImpl(data, encoding));
    }
    
    public static Clob createClob(DbContext dbCtx, Connection conn, byte[] data, Category category) throws SQLException {
        return createClob(dbCtx, data);
    }
    
    public static Clob createClob(DbContext dbCtx, String data) {
        return (Clob)(new SimpleClobImpl(data));
    }
    
    public static Clob createClob(DbContext dbCtx, Connection conn, String data, Category category) throws SQLException {
        return createClob(dbCtx, data);
    }
    
    /**
     * dbCtx is dereferenced for its database type, so it must be non-null; both branches wrap the
     * same bytes in a SimpleBlobImpl.
     */
    public static Blob createBlob(DbContext dbCtx, byte[] bytes) {
        Blob blob = null;
        int dbProd = dbCtx.getDbType(); 
        if(DatabaseProducts.isOracle(dbProd)) {
            blob = (Blob)(new SimpleBlobImpl(bytes));
        } else {
            blob = (Blob)(new SimpleBlobImpl(bytes));
        }
        return blob;
    }
    
    public static Blob createBlob(DbContext dbCtx, Connection conn, byte[] bytes, Category category) throws SQLException {
        return createBlob(dbCtx, bytes);
    }
    
}
