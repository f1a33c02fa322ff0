package com.melsaro.topaz.tmc.datastore.sql;

/**
 * Each implementation appends its SQL text to the given buffer and returns that same buffer, so
 * calls can be chained.
 */
public interface SupportsDatabases
{
	abstract public StringBuffer toOracle(StringBuffer sbToAppendTo);

	abstract public StringBuffer toMsSql(StringBuffer sbToAppendTo);

   abstract public StringBuffer toMySql(StringBuffer sbToAppendTo);
   
   abstract public StringBuffer toMsAccess(StringBuffer sbToAppendTo);

   abstract public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct);

   /**
	* Sets the query to which this object belongs.
	* If this method is not called,
	* the default is that this object is not owned by any specific query
	* and thus has to use a default mechanism for binding parameters.
	* The mechanism is used by all conditionables and it's the mechanism of
	* getting left and right hand sides of any given condition.
	*/
	public void setOwnerQuery(DatabaseQuery query);

	public DatabaseQuery getOwnerQuery();
}
