/*
 * Query variant whose getQuery appends ORDER BY on the enumerator's real column in descending
 * order, after the text the base class builds.
 */
package com.melsaro.sitescope.ems.core.monitors.db.util;

public class OrderedByDescEnumeratorJdbcQuery extends EnumeratedJdbcQuery {

	public OrderedByDescEnumeratorJdbcQuery(String select, String from, String where) {
		super(select, from, where);
	}
	
	public StringBuffer getQuery(ResultSetEnumerator enumerator){
		return super.getQuery(enumerator).append(SEP).append(ORDER).append(SEP).
			append(enumerator.getRealColumnName()).append(SEP).append(DESC);
		
	}

}
