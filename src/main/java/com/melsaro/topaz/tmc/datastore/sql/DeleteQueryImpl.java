package com.melsaro.topaz.tmc.datastore.sql;

/**
 * A DELETE over exactly one table with an optional WHERE; when used as a subquery, bound
 * parameters are collected on the owner query.
 */
public class DeleteQueryImpl extends ConditionableDecorator implements DeleteQuery
{
    /** from clause */
    private FromClause _from = null;

    /** where clause */
    private WhereClause _where = null;

    /**
     * Use this variable if this delete statement is inside an outer
     * statement and is really used as SubQuery of it.
     */
    private DatabaseQuery _ownerQuery;

    // database words increase readability
    protected static final String DELETE_WORD = "DELETE";

    // C: Constructors

    DeleteQueryImpl(int databaseProduct)
    {
        super(4, databaseProduct);

        // clear() builds empty FROM and WHERE clauses, so from() and where() never return null
        // after construction.
        init();
    }

    DeleteQueryImpl(int databaseProduct, Table table)
    {
        super(4, databaseProduct);

        init();

        setTable(table);
    }

    private void init()
    {        
        initClauses();
    }

    public void setOwnerQuery(DatabaseQuery query) {
     _ownerQuery = query;
    }

    public DatabaseQuery getOwnerQuery() {
        // With no owner set, the query owns itself and its own bound parameter list.
        return (null == _ownerQuery) ? this : _ownerQuery;
    }

    // U: Methods to implements DeleteQuery

    public void setFromClause(FromClause clause)
    {
        if (clause == null)
        {
            IllegalArgumentException exNullParam = new IllegalArgumentException(
                "cannot add a null clause");
            throw exNullParam;
        }

        // making sure that the number of tables is exactly ONE!
        int tablesCount = clause.getTables().size();
        // Example: a clause holding two tables gives "Found 2 tables" and is rejected; an empty
        // one is rejected as well.
        if (tablesCount != 1)
        {
            IllegalArgumentException exToManyTables
                = new IllegalArgumentException("Found " + tablesCount +
                " tables. A DELETE query can have only 1 table.");
            throw exToManyTables;
        }

        _from = clause;
        _dirty = true;
    }

    public FromClause from()
    {
        return _from;
    }

    public void setWhereClause(WhereClause clause)
    {
        if (clause == null)
        {
            IllegalArgumentException ex = new IllegalArgumentException(
                "cannot add a null clause");
            throw ex;
        }

        _where = clause;
        _dirty = true;
    }

    public WhereClause where()
    {
        _dirty = true;
        return _where;
    }

    public Table setTable(Table table)
    {
        if (table == null)
        {
            IllegalArgumentException ex = new IllegalArgumentException(
                "cannot set to a null table name.");
            throw ex;
        }

        // Replaces any earlier FROM clause instead of adding to it, so the single-table rule still
        // holds.
        _from = new FromClauseImpl();
        _from.addTable(table);
        _dirty = true;

        return table;
    }

    public Condition addCondition(Condition newCondition)
    {
        // Conditions are added to the current WHERE clause, which clear() and setWhereClause keep
        // non-null.
        _where.add(newCondition);
        _dirty = true;

        return newCondition;
    }

    //U: Methods to implement DatabaseQuery

    private void initClauses()
    {
        clear();
    }

    /**
     * Resets the content of the delete query.
     */
    public void clear() {

        super.clear();

        _from = new FromClauseImpl();
        _where = new WhereClauseImpl();

        _dirty = true;
    }

    /**
     * Clears the query and hands it to the factory's recycle hook.
     * @see DatabaseQueryFactory
     */
    public void recycle() {
        clear();
        DatabaseQueryFactory.recycle(this);
    }

    /**
     * Conversion string creation method to all DBs
     */
    public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct)
    {
        if ( (_dirty == false) && (_cacheDbProd == databaseProduct) && (_cachedSql != null) ) {
            sbToAppendTo.append(_cachedSql);
        } else {

            // Clears the bound param list OF THIS Query (if this is the owner)
            if ( (_ownerQuery == null) || (_ownerQuery == this) ) resetBoundParams();

            DatabaseQuery ownerQuery = getOwnerQuery();

            int start = sbToAppendTo.length();
            sbToAppendTo.append(DELETE_WORD).append(' ');

            // The owner is passed down before rendering so the clauses register their parameters
            // on the right query.
            _from.setOwnerQuery(ownerQuery);
            _from.toDB(sbToAppendTo, databaseProduct);

            _where.setOwnerQuery(ownerQuery);
            _where.toDB(sbToAppendTo, databaseProduct);

            // Trim right
            while( sbToAppendTo.charAt(sbToAppendTo.length() - 1) == ' ') {
                sbToAppendTo.deleteCharAt(sbToAppendTo.length() - 1);
            }

            _cacheDbProd = databaseProduct;
            // The cache stores only the text this query appended, not any text the caller had in
            // the buffer before.
            _cachedSql = sbToAppendTo.substring(start).trim();
            _dirty = false;
        }
        return sbToAppendTo;
    }    
}
