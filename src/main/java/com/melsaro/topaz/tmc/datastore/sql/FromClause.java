package com.melsaro.topaz.tmc.datastore.sql;

import java.util.Vector;

/**
 * Represents a  SQL from clause.
 * Contains Join and Table objects to which the query relates.
 */
public interface FromClause extends Clause, SupportsDatabases {
	
	/**
	 * Adds a table to the list of tables participating in the query.
	 * A table whose alias is already present is not added again.
	 * @param table Table participating in the query
	 * @throws IllegalArgumentException if table is null
	 * @return true if table is added, false if a table with the same alias is already in the query
	 */
	boolean addTable(Table table);

	/**
	 * Adds a join to the list of tables participating in the query
	 * @param join Join participating in the query
	 * @throws IllegalArgumentException if join is null
	 */
	void addJoin(Join join);

	/**
	 * Returns the live list; DeleteQueryImpl counts its entries to enforce its single-table rule.
	 */
	public Vector getTables();

	public StringBuffer toDB(StringBuffer sbToAppendTo, int dbProd);
}
