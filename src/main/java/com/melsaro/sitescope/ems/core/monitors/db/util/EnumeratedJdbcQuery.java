/*
 * Builds SQL text for a query that reads rows above an enumerator's value. verify caches the
 * SELECT, FROM and WHERE prefix, and getQuery appends the enumerator's real column, "> ?" and any
 * ORDER BY. Each setter clears verified, so the next getQuery rebuilds the prefix. createPs and
 * QueryExecutorEx prepare that text and bind the enumerator's value to the placeholder, while
 * toString substitutes getValue into the text for logging.
 */
package com.melsaro.sitescope.ems.core.monitors.db.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/*
 * Query structure: SELECT select FROM from WHERE [(where) AND ] enumerator > ? [ORDER BY orderBy]
 */
public class EnumeratedJdbcQuery {
	
	private String select;
	private String from;
	private String where;
	private String orderBy;
	
	/**
	 * Reused by verify, which empties it before each rebuild.
	 */
	private StringBuffer sb = new StringBuffer();
	protected boolean verified = false;
	/**
	 * Cached prefix ending in "WHERE " or in ") AND ", so getQuery can append the enumerator
	 * condition directly.
	 */
	protected String currentQuery;
	
	private static final String SELECT = "SELECT"; //$NON-NLS-1$
	private static final String FROM = "FROM"; //$NON-NLS-1$
	private static final String WHERE = "WHERE"; //$NON-NLS-1$
	
	protected static final String ORDER = "ORDER BY"; //$NON-NLS-1$
	protected static final String DESC = "DESC"; //$NON-NLS-1$
	protected static final char SEP = ' ';
	private static final char WHERE_PRE = '(';
	private static final String WHERE_POST = ") AND ";
	private static final String GT = ">";

	public EnumeratedJdbcQuery(
			String select, 
			String from, 
			String where) {
		
		set(select, from, where);
	}
	
	public boolean verify(){
		verified = verifyFrom() && verifyWhere();
		if (verified)
		{
			sb.delete(0, sb.length());
			sb.append(SELECT).append(SEP).append(select)
				.append(SEP).append(FROM).append(SEP)
				.append(from).append(SEP)
				.append(WHERE).append(SEP);
			
			// With where "a=1" the prefix is "SELECT x FROM t WHERE (a=1) AND "; with a null or
			// empty where it is "SELECT x FROM t WHERE ".
			if (where != null && where.length() > 0) {
				sb.append(WHERE_PRE)
				.append(where)
				.append(WHERE_POST);
			}
			
			currentQuery = sb.toString();
		}	
		return verified;
	}
	
	public boolean setQueryParameters(String select, String from, String where) {
		set(select, from, where);
		return verify();
	}

	public void setSelectClause(String select) {
		this.select = select;
		verified = false;
	}

	public void setFromClause(String from) {
		this.from = from;
		verified = false;
	}

	public void setWhereClause(String where) {
		this.where = where;
		verified = false;
	}
	
	public void setOrderbyClause(String orderBy){
		this.orderBy = orderBy;		
		verified = false;
	}

	public String toString(ResultSetEnumerator enumerator) {
		StringBuffer sb = getQuery(enumerator);		
		// Replaces only the first question mark, giving readable text for the log rather than the
		// statement that is executed.
		return sb.toString().replaceFirst("\\?", enumerator.getValue());
	}
	
	protected StringBuffer getQuery(ResultSetEnumerator enumerator) {
		if (!verified) verify();
		// Throws IllegalStateException when verification fails.
		if (!verified)
			throw new IllegalStateException("fail to verify query");
		StringBuffer sb = new StringBuffer();	
		sb.append(currentQuery)
		.append(enumerator.getRealColumnName())
		.append(SEP).append(GT)
		.append(SEP).append('?');
		
		// Full example: "SELECT x FROM t WHERE (a=1) AND id > ? ORDER BY id".
		if (orderBy != null)
			sb.append(SEP).append(ORDER).append(SEP)
			.append(orderBy);
		return sb;
	}

	private boolean verifyWhere() {
		return true;
	}

	private boolean verifyFrom() {
		return true;
	}

	private void set(String select, String from, String where) {
		this.select = select;
		this.from = from;
		this.where = where;	
	}
	
	/*
	 * @returns preparedStatement according to enumerator 
	 */
	public PreparedStatement createPs(Connection connection, ResultSetEnumerator rsenum) throws SQLException {
		// Binds position 1, which is the enumerator placeholder as long as the clauses add no
		// placeholders of their own.
		PreparedStatement ps = connection.prepareStatement(getQuery(rsenum).toString());
		rsenum.setPsValue(ps, 1);
		return ps;
	}

}
