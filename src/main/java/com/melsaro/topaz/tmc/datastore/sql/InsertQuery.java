package com.melsaro.topaz.tmc.datastore.sql;

/**
 * Interface for Insert query class
 * <p>
 * Example of use:
 * <p>
 * <pre>
 * String oql = "INSERT INTO emplView (EMPNO, ENAME, JOB) VALUES (76544, 'PARAM', 'Analyst')";
 * </pre>
 */

public interface InsertQuery extends DatabaseQuery, Valuable
{

   /** Assigns the passed FromClause object to this insert queryl.
    *
    * An insert query may or may not have a from clause; if it has one
    * there can be only one single table name in it. This method
    * Sets the frmclause for this query as the passsed clause.
    *
    * An listException is thrown if the from clause has more that one table, or
    * if the clause parameter is null.
    */
   void setFromClause(FromClause clause);

   /**
    * Returns the from clause of this query. May return null.
    */
   FromClause from();

   /**
    * Sets the passed table as the only table of the query, replacing any
    * from clause the query already has.
    *
    * An listException is thrown if the table added is null.
    */
   Table setTable( Table table );


   /**
    * Replaces the column list with the given fields and inserts the rows produced by select
    * instead of a VALUES list.
    */
   void setInsertSelect( Field fields[],
                         SelectQuery    select );

}
