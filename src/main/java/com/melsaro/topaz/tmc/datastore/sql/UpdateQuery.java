/*
 * Contract for an UPDATE query with a single target table.
 */
package com.melsaro.topaz.tmc.datastore.sql;

public interface UpdateQuery extends DatabaseQuery, Conditionable, Valuable
{
    Table setTable(Table table);

    void setFromClause(FromClause clause);

    FromClause from();
}
