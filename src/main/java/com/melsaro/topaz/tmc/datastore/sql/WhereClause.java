package com.melsaro.topaz.tmc.datastore.sql;

/**
 * WhereClause clause for SQL queries <br>
 *WhereClause implements logic functionality of WhereClause and permits generate SQL expression for DB
 */
public interface WhereClause extends Clause , SupportsDatabases
{
    /**
     * This adds a join condition. The type is fully qualified to keep it apart from any other
     * class named Join.
     */
    public void add( com.melsaro.topaz.tmc.datastore.sql.Join join );

    public void add( Condition cond );

    public void add( ConditionGroup group );

    /**
     * adds a custom keyword to the list, in case the standard keywords list was not sufficient for the query.
     *
     * @param customKeyword The custom keyword to insert to the list.
     */
    public void add( String customKeyword );

    /**
     * databaseProduct picks the SQL dialect to render.
     */
    public StringBuffer toDB( StringBuffer sbToAppendTo, int databaseProduct );
}
