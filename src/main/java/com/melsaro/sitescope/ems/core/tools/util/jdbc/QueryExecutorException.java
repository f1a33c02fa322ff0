/*
 * EMS exception for query failures, with code -100 unless one is given. The constructors that take
 * an SQLException keep it for getNextException; the message-only ones leave it null.
 */
package com.melsaro.sitescope.ems.core.tools.util.jdbc;

import com.melsaro.sitescope.ems.core.exception.EMSException;

import java.sql.SQLException;

public class QueryExecutorException extends EMSException {

	private SQLException cause = null;
	public static final int DEF_CODE = -100;

	public QueryExecutorException(String message) {
		super(DEF_CODE, message);
	}

	public QueryExecutorException(SQLException e) {
		super(DEF_CODE, e);
		this.cause = e;
	}

	public QueryExecutorException(int code, String message) {
		super(code, message);
	}

	public QueryExecutorException(int code, SQLException e) {
		super(code, e);
		this.cause = e;
	}

	public SQLException getNextException() {
		return cause;
	}

}
