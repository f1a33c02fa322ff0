/*
 * Sets orderBy to the enumerator's real column only while the base getQuery runs, then resets it
 * to null, giving ascending order. Each setter call clears verified, so the prefix is rebuilt on
 * every call.
 */
package com.melsaro.sitescope.ems.core.monitors.db.util;

public class OrderedByEnumeratorJdbcQuery extends EnumeratedJdbcQuery{

	public OrderedByEnumeratorJdbcQuery(String select, String from, String where) {
		super(select, from, where);
	}
	
	protected StringBuffer getQuery(ResultSetEnumerator enumerator){
		super.setOrderbyClause(enumerator.getRealColumnName());
		StringBuffer sb = super.getQuery(enumerator);
		super.setOrderbyClause(null);
		return sb;
	}
}
