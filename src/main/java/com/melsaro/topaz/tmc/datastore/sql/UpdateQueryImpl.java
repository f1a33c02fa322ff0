/*
 * Builds SQL UPDATE statements. setTable or setFromClause fixes the single target table, the
 * addFieldValue overloads queue "field = value" pairs, and addCondition and where() feed the WHERE
 * clause. toDB then assembles "UPDATE table SET pairs" followed by the WHERE clause. The generated
 * text is cached per database product and rebuilt only when a mutator has set _dirty or a
 * different product is requested. When the query is nested under an owner query, the pair list and
 * WHERE clause are rendered against that owner, and bound parameters are reset only for a
 * top-level query.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.tmc.datastore.sql.functions.Null;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToDate;
import com.melsaro.topaz.tmc.datastore.sql.util.CoupleItems;
import com.melsaro.topaz.tmc.datastore.sql.util.VectorToList;

import java.util.Date;
import java.util.Vector;

public class UpdateQueryImpl
    extends ConditionableDecorator
    implements UpdateQuery
{
    // 2 is the UPDATE query type
    UpdateQueryImpl(int databaseProduct)
    {
        super(2, databaseProduct);
        // init does not create _from, so setTable or setFromClause must be called before toDB,
        // which reads _from first.
        init();
    }

    UpdateQueryImpl(int databaseProduct, Table table)
    {
        super(2,databaseProduct);
        init();
        setTable(table);
    }

    /**
     * Starts with no field values and an empty WHERE clause, and marks the query dirty so the
     * first toDB builds the SQL.
     */
    public void init()
    {
        _fieldValues = new Vector();
        _where = new WhereClauseImpl();
        _dirty = true;
    }

    public void setOwnerQuery(DatabaseQuery query)
    {
        _ownerQuery = query;
    }

    public DatabaseQuery getOwnerQuery()
    {
        // A standalone query reports itself as owner, so the pieces rendered in toDB attach their
        // parameters to this query.
        return null == _ownerQuery ? this : _ownerQuery;
    }

    public Table setTable(Table table)
    {
        // Each call replaces the whole FROM clause with a fresh one, so only the most recent table
        // is kept; null is returned when addTable does not accept the table.
        _from = new FromClauseImpl();
        _dirty = true;
        return _from.addTable(table) ? table : null; 
    }

    // Adds a where clause
    public void setWhereClause(WhereClause clause)
        throws IllegalArgumentException
    {
        if (clause == null)
        {
            IllegalArgumentException ex =
                new IllegalArgumentException("cannot add a null clause");
            throw ex;
        }
        _where = clause;
        _dirty = true;
    }

    // Returns the where clause
    public WhereClause where()
    {
        // The cache is invalidated on every call because the caller may change the returned
        // clause, and this object has no other way to see the change.
        _dirty = true;
        return _where;
    }

    public void setFromClause(FromClause clause)
    {
        if (clause == null)
        {
            IllegalArgumentException exNullClause = new IllegalArgumentException("Can't set an empty From clause.");
            throw exNullClause;
        }

        // Exactly one table is allowed: a clause with two tables throws "Found 2 tables. An UPDATE
        // query can have only one table.", and an empty one throws "Found 0 tables.".
        int tablesCount = clause.getTables().size();
        if(tablesCount != 1)
        {
            IllegalArgumentException exWrongTablesCount = new IllegalArgumentException("Found " +
                                                                                       tablesCount  + " tables." +
                                                                                       " An UPDATE query can have only one table.");
            throw exWrongTablesCount;
        }

        _from = clause;
        _dirty = true;
    }

    public FromClause from()
    {
        return _from;
    }

    // Adds a condition
    public Condition addCondition(Condition newCondition)
    {
        _where.add(newCondition);
        _dirty = true;
        return newCondition;
    }

    public void clear()
    {
        // All collections are nulled here, so the object cannot build SQL again until init and a
        // table setter run.
        super.clear();
        _where = null;
        _from = null;
        _fieldValues = null;
        _ownerQuery = null;
        _dirty = true;
    }

    public void recycle()
    {
        clear();
        DatabaseQueryFactory.recycle(this);
    }

    public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct)
    {
        if( _from.getTables().size() == 0 ) 
            throw new IllegalStateException("table must be set for the query object before generating SQL");

        // Calling toDB twice with the same product and no change in between builds the SQL once,
        // and the second call only appends the cached string.
        if ( _dirty || databaseProduct != _cacheDbProd )
        {
            // Parameters are reset only when this query is top-level, so rendering it inside
            // another query does not wipe the owner's bound parameters.
            if( _ownerQuery == null || _ownerQuery == this )
            {
                resetBoundParams();
            }

            DatabaseQuery ownerQuery = getOwnerQuery();

            StringBuffer sbTempBuff = new StringBuffer();
            // With table HOSTS and no alias, the buffer reads "UPDATE HOSTS SET " before the
            // field-value list is appended.
            sbTempBuff.append(UPDATE_WORD).append(' ');

            ((Table)_from.getTables().firstElement()).toDB( sbTempBuff,
                                                            databaseProduct);

            sbTempBuff.append(' ').append(SET_WORD).append(' ');

            // The queued pairs are rendered with the owner query so any parameters they contain
            // register on the same query as the WHERE clause.
            VectorToList list = new VectorToList( _fieldValues );
            list.setOwnerQuery(ownerQuery);
            list.toDB(sbTempBuff, databaseProduct);

            // Adds the WHERE clause to the query
            _where.setOwnerQuery(ownerQuery);
            _where.toDB(sbTempBuff, databaseProduct);

            // The product code is saved with the text so that a later call for another database
            // forces a rebuild.
            _cacheDbProd = databaseProduct;
            _cachedSql = sbTempBuff.toString();
            _dirty = false;
        }

        sbToAppendTo.append( _cachedSql );
        return sbToAppendTo;
    }


    public void addFieldValue(Field field, SupportsDatabases value)
    {
        _addFieldValue(field, value);
    }

    public void addFieldValue(String fieldName, SupportsDatabases value)
    {
        Field field = new Field(fieldName);
        _addFieldValue(field, value);
    }

    public void addFieldValue(Field field, String value)
    {
        SQLString SQLValue = new SQLString(value);
        _addFieldValue(field, SQLValue);
    }

    public void addFieldValue(String fieldName, String value)
    {
        Field field = new Field(fieldName);
        addFieldValue(field, value);
    }

    public void addFieldValue(Field field, int num)
    {
        // Primitive numbers are boxed and queued as plain objects rather than SQL wrappers, unlike
        // strings and dates.
        _addFieldValue(field, new Integer(num));
    }

    public void addFieldValue(String fieldName, int num)
    {
        Field field = new Field(fieldName);
        _addFieldValue(field, new Integer(num));
    }

    public void addFieldValue(Field field, Integer num)
    {
        _addFieldValue(field, num);
    }

    public void addFieldValue(String fieldName, Integer num)
    {
        Field field = new Field(fieldName);
        _addFieldValue(field, num);
    }

    public void addFieldValue(Field field, long num)
    {
        _addFieldValue(field, new Long(num));
    }

    public void addFieldValue(String fieldName, long num)
    {
        Field field = new Field(fieldName);
        _addFieldValue(field, new Long(num));
    }

    public void addFieldValue(Field field, double num)
    {
        _addFieldValue(field, new Double(num));
    }

    public void addFieldValue(String fieldName, double num)
    {
        Field field = new Field(fieldName);
        _addFieldValue(field, new Double(num));
    }

    public void addFieldValue(Field field, Date date)
    {
        // Dates are wrapped in ToDate rather than queued raw.
        ToDate SQLDate = new ToDate(date);
        _addFieldValue(field, SQLDate);
    }

    public void addFieldValue(String fieldName, Date date)
    {
        Field field = new Field(fieldName);
        addFieldValue(field, date);
    }

    /**
     * A null value that reaches this method is replaced by a Null function, and only the field's
     * name goes into the pair. Each call appends a new pair, so adding the same field twice
     * renders it twice in the SET list.
     */
    private void _addFieldValue(Field field, Object value)
    {
        CoupleItems couple = null;
        if (value == null)
        {
            couple =
                new CoupleItems(field.getName(), " = ", new Null());
        }
        else
            couple =
                new CoupleItems(field.getName(), " = ", value);
        _fieldValues.add(couple);
        _dirty = true;
    }

    private WhereClause _where;
    private FromClause _from;
    private Vector _fieldValues;

    protected static final String UPDATE_WORD="UPDATE";
    protected static final String SET_WORD="SET";

    private DatabaseQuery _ownerQuery;
}
