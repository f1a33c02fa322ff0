/*
 * Builds SQL query objects from an integer type code: 1 select, 2 update, 3 insert, 4 delete.
 * Every public entry point ends in one of the two switch-based create overloads. Each switch case
 * calls a private getter on the single shared instance. That getter constructs the matching
 * implementation and attaches this instance to it through setFactory. Overloads without a product
 * argument pass product 0. Overloads with a table name wrap it in a new Table first. The typed
 * createX methods cast the general result to the interface their type code always produces.
 */
package com.melsaro.topaz.tmc.datastore.sql;

/**
 * Generates DatabaseQuery objects.
 * For getting an instance of this factory, call getInstance().
 * Use one of the create methods to create the desired DatabaseQuery.
 */
public class DatabaseQueryFactory
{
    // singleton instance
    private static DatabaseQueryFactory _singleton = new DatabaseQueryFactory();

    // constructor
    private DatabaseQueryFactory() {}

    /**
     * Returns the singleton instance.
     * @return singleton instance.
     */
    public static DatabaseQueryFactory getInstance()
    {
        return _singleton;
    }

    /**
     * Builds a table-bound query with product 0; for example create(3, "orders") returns an
     * InsertQueryImpl whose table is "orders".
     */
    public static DatabaseQuery create(int queryType, String tableName)
    {
        return create(0, queryType, tableName);
    }

    /**
     * Maps the type code to a new query with no table set. Any code other than 1 to 4, such as 0
     * or 5, throws IllegalArgumentException before any query object is built.
     */
    public static DatabaseQuery create(int databaseProduct, int queryType)
    {
        DatabaseQuery selectQuery = null;
        switch (queryType)
         {
         case 1:
             selectQuery = _singleton.getSelectQuery(databaseProduct);
             break;

        case 2:
            selectQuery = _singleton.getUpdateQuery(databaseProduct);
            break;

         case 3:
             selectQuery = _singleton.getInsertQuery(databaseProduct);
             break;

         case 4:
             selectQuery = _singleton.getDeleteQuery(databaseProduct);
             break;

        default: throw new IllegalArgumentException(
            "query type (=" + queryType + ") is not supported.");
        }

        return selectQuery;
    }

    /**
     * Uses the same code mapping as create(int, int), but the Table is constructed before the
     * switch. So a rejected type code still builds a Table first, and each call makes its own
     * Table instance even for a repeated name.
     */
    public static DatabaseQuery create(int databaseProduct, int queryType, String tableName)
    {
        DatabaseQuery selectQuery = null;
        Table t = new Table(tableName);

        switch (queryType)
         {
         case 1:
             selectQuery = _singleton.getSelectQuery(databaseProduct, t);
             break;

         case 2:
            selectQuery = _singleton.getUpdateQuery(databaseProduct, t);
             break;

         case 3:
             selectQuery = _singleton.getInsertQuery(databaseProduct, t);
             break;

         case 4:
             selectQuery = _singleton.getDeleteQuery(databaseProduct, t);
             break;

        default: throw new IllegalArgumentException(
            "query type (=" + queryType + ") is not supported.");
        }

        return selectQuery;
    }

    /**
     * Passes 0 as the database product, as every overload here does when no product is given.
     */
    public static DatabaseQuery create(int qt)
    {
        return create(0, qt);
    }

    /**
     * The cast holds because code 1 leads to getSelectQuery in both switches; the other typed
     * methods rely on the same fixed pairing of codes 2, 3 and 4.
     */
    public static SelectQuery createSelect(int dbType)
    {
        return (SelectQuery) _singleton.create(dbType, 1);
    }

    public static SelectQuery createSelect()
    {
        return (SelectQuery) _singleton.create(1);
    }

    public static UpdateQuery createUpdate(int dbType)
    {
        return (UpdateQuery) _singleton.create(dbType, 2);
    }

    public static UpdateQuery createUpdate()
    {
        return (UpdateQuery) _singleton.create(2);
    }

    public static InsertQuery createInsert(int dbType)
    {
        return (InsertQuery) _singleton.create(dbType, 3);
    }

    public static InsertQuery createInsert()
    {
        return (InsertQuery) _singleton.create(3);
    }

    public static DeleteQuery createDelete(int dbType)
    {
        return (DeleteQuery) _singleton.create(dbType, 4);
    }

    public static DeleteQuery createDelete()
    {
        return (DeleteQuery) _singleton.create(4);
    }


    public static SelectQuery createSelect(int dbType, String tableName)
    {
        return (SelectQuery) _singleton.create(dbType, 1, tableName);
    }

    /**
     * Resolves to create(int queryType, String tableName), so the product is 0 and the name goes
     * into a new Table.
     */
    public static SelectQuery createSelect(String tableName)
    {
        return (SelectQuery) _singleton.create(1, tableName);
    }

    public static UpdateQuery createUpdate(int dbType, String tableName)
    {
        return (UpdateQuery) _singleton.create(dbType, 2, tableName);
    }

    public static UpdateQuery createUpdate(String tableName)
    {
        return (UpdateQuery) _singleton.create(2, tableName);
    }

    public static InsertQuery createInsert(int dbType, String tableName)
    {
        return (InsertQuery) _singleton.create(dbType, 3, tableName);
    }

    public static InsertQuery createInsert(String tableName)
    {
        return (InsertQuery) _singleton.create(3, tableName);
    }

    public static DeleteQuery createDelete(int dbType, String tableName)
    {
        return (DeleteQuery) _singleton.create(dbType, 4, tableName);
    }

    public static DeleteQuery createDelete(String tableName)
    {
        return (DeleteQuery) _singleton.create(4, tableName);
    }

    // Queries are not pooled; recycling is a no-op.
    public static void recycle(SelectQuery selectQuery) {}
    public static void recycle(UpdateQuery updateQuery) {}
    public static void recycle(InsertQuery insertQuery) {}
    public static void recycle(DeleteQuery deleteQuery) {}


    /**
     * Each getter returns a fresh object, so callers never share query state. The cast to
     * DatabaseQueryDecorator requires every implementation class to extend that type, or a
     * ClassCastException is thrown.
     */
    private SelectQuery getSelectQuery(int databaseProduct)
    {
        SelectQuery rslt = new SelectQueryImpl(databaseProduct);
        ((DatabaseQueryDecorator) rslt).setFactory(_singleton);
        return rslt;
    }

    private UpdateQuery getUpdateQuery(int databaseProduct)
    {
        UpdateQuery rslt = new UpdateQueryImpl(databaseProduct);
        ((DatabaseQueryDecorator) rslt).setFactory(_singleton);
        return rslt;
    }

    private InsertQuery getInsertQuery(int databaseProduct)
    {
        InsertQuery rslt = new InsertQueryImpl(databaseProduct);
        ((DatabaseQueryDecorator) rslt).setFactory(_singleton);
        return rslt;
    }

    private DeleteQuery getDeleteQuery(int databaseProduct)
    {
        DeleteQuery rslt = new DeleteQueryImpl(databaseProduct);
        ((DatabaseQueryDecorator) rslt).setFactory(_singleton);
        return rslt;
    }

    /**
     * For DeleteQueryImpl, this constructor calls setTable, which replaces the from clause with
     * one holding only the given table.
     */
    private SelectQuery getSelectQuery(int databaseProduct, Table table)
    {
        SelectQuery rslt = new SelectQueryImpl(databaseProduct, table);
        ((DatabaseQueryDecorator) rslt).setFactory(_singleton);
        return rslt;
    }

    private UpdateQuery getUpdateQuery(int databaseProduct, Table table)
    {
        UpdateQuery rslt = new UpdateQueryImpl(databaseProduct, table);
        ((DatabaseQueryDecorator) rslt).setFactory(_singleton);
        return rslt;
    }

    private InsertQuery getInsertQuery(int databaseProduct, Table table)
    {
        InsertQuery rslt = new InsertQueryImpl(databaseProduct, table);
        ((DatabaseQueryDecorator) rslt).setFactory(_singleton);
        return rslt;
    }

    private DeleteQuery getDeleteQuery(int databaseProduct, Table table)
    {
        DeleteQuery rslt = new DeleteQueryImpl(databaseProduct, table);
        ((DatabaseQueryDecorator) rslt).setFactory(_singleton);
        return rslt;
    }
}
