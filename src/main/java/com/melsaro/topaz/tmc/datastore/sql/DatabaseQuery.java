package com.melsaro.topaz.tmc.datastore.sql;

import java.lang.reflect.Method;
import java.util.List;

/**
 * <p>
 *    Common interface of database queries, which may be any of Update,
 *    Insert, Delete or Select.
 * </p>
 *
 * <p/>
 * <br/><br/>
 */
public interface DatabaseQuery extends SupportsDatabases {
    /**
     * Phase to use with {@linkplain #addHook addHook(int, ...)}
     */
    public static final int HOOK_CREATE_SQL = 1;

    /**
     * Values that getType returns.
     */
    public static final int
        TYPE_SELECT = 1,
        TYPE_UPDATE = 2,
        TYPE_INSERT = 3,
        TYPE_DELETE = 4;

    /**
     * Returns the query type, one of the <code>TYPE_</code> constants.
     */
    public int getType();

    /**
     * Recycles this query object.
     */
    public void recycle();

    /**
     * Use to explicitly pass a query as a String.
     */
    public void setSql(String newSql);

    public String getSql();

    /**
     * Returns the SQL of this query for the given database product.
     */
    public String getSql(int dbProduct);

    public void clear();

    public void addHook(int phase, Object receiver, Method receiverMethod);

    /**
     * Clears the names gathered by appendBoundParamName; call it before rendering the same query
     * again.
     */
    public void resetBoundParams();

    /**
     * Called once for every placeholder that is written, in the order the placeholders appear.
     */
    public void appendBoundParamName(BoundParameter bp);

    /**
     * Return all bound parameters we've collected.
     */
    public List getBoundParams();
}
