package com.melsaro.topaz.tmc.datastore.sql;

public interface SelectQuery extends DatabaseQuery, Conditionable
{

	/**
	* Sets the FROM clause of a SELECT statement
	*/
	abstract public void setFromClause(FromClause clause);
	
	/**
	* Sets the GROUPBY clause of a SELECT statement
	*/
	abstract public void setGroupByClause(GroupByClause clause);

	/**
	* Sets the ORDERBY clause of a SELECT statement
	*/
	abstract public void setOrderByClause(OrderByClause clause);

	/**
	* Sets the HAVING clause of a SELECT statement
	*/
	abstract public void setHavingClause(HavingClause clause);

	/**
	* Adds field.
	*/
	abstract public Field addField(Field field);

	/**
	* Create a field in the query out of the fieldname, tablename, and fieldalias elements
	* specified as Strings. This is a shortcut.
	*/
	abstract public Field addField(String fieldname, String tablename, String fieldalias);

	/**
	* Create a field in the query out of the fieldname and tablename 
	*/
	abstract public Field addField(String fieldname, String tablename);

	/**
	* Create a field in the query out of the fieldname
	*/
	abstract public Field addField(String fieldname);

	/**
	* Adds a field.
   * @param fieldAlias the alias for this field.
	*/
	abstract public Field addField(Field field, String fieldAlias);

	/**
	* Allows accessing of the from clause of a select statement
	*/
	abstract public FromClause from();

	/**
	* Allows accessing of the group by clause of a select statement
	*/
	abstract public GroupByClause groupBy();

	/**
	* Allows accessing of the having clause of a select statement
	* Note that the having clause is only valid, if there are GROUP BY clauses.
	* Otherwise, specifying a HAVING clause is a syntax error.
	*/
	abstract public HavingClause having();

	/**
	* Allows accessing of the order by clause of a select statement
	*/
	abstract public OrderByClause orderBy();

	/**
	* Adds a function field.
	* @throws IllegalArgumentException when the parameter is null.
	*/
	abstract public Function addFunction(Function function);

	/**
	* Adds a table.
	*/
	abstract public Table addTable(Table table);

	/**
	* Adds a table.
	* @throws IllegalArgumentException when the parameter is null or empty.
	*/
	abstract public Table addTable(String tableName);


	/**
	* Adds a join.
	*/
	abstract public Join addJoin(Join join);

	/**
	*
	* This query will return distinct records from the database if set to true
	*/
	abstract public void setDistinct(boolean bIsTrue);
	
	/**
	 * Returns the value last set by setDistinct.
	 */
	abstract public boolean getDistinct();

	/**
	*  WARNING: manually lock a table only when you have written proof that it is absolutely necessary.
   * If a lock is used wrongly, it can cause a deadlock - this is much worse then a race condition.
   *
   * If set, the selected table will be locked by the database.
   * Locking behavor will differ for different databases
   */
   abstract public void setLockTable(boolean bIsLock);

	/**
	* 	WARNING: manually lock a table only when you have written proof that it is absolutely necessary.
   * If a lock is used wrongly, it can cause a deadlock - this is much worse then a race condition.
   *
   * return is the lock, if 'ForUpdate' will be used for 'get SQL'
	*/
   abstract public boolean getLockTable();

	/**
	* set the maximum number of records to be returned from the database.
	* @param iRecordCount max number fo records to be returned
	*/
   abstract public void setMaxRecordsCount(int iRecordCount);

	/**
	* get what's the maximum number of records that wiil be returned from database
	*/
	abstract public int getMaxRecordsCount();

	/**
	* Clear the maximum number of records. From now one,no limit on number of records is set.
	*/
	abstract public void clearMaxRecordsCount();

}
