package com.melsaro.topaz.tmc.datastore.sql;

/**
 * DeleteQuery represents a delete SQL query and contains a
 * FromClause and a Where clause (with optional conditions) that are used
 * to write the public <code>getSql()</code> string.
 * To create a DeleteQuery use the proper factory. For instance, <br>
 * <code>
 * DatabaseQueryFactory.create(int databaseProduct, int queryType). <br>
 * </code>
 */
public interface DeleteQuery extends DatabaseQuery, Conditionable
{
    /**
     * Sets the specified clause as the from clause.
     * Replaces the existing from clause.
     * @param clause the new FromClause
     */
    void setFromClause(FromClause clause);

    /**
     * Returns the FromClause.
     * @return the FromClause
     */
    FromClause from();

    /**
     * Sets the table to which to arrange the delete
     * @param table the table to which to arrange the delete
     * @return table that was set (the same object that was sent inside)
     */
    Table setTable(Table table);
}
