/*
 * Failure raised by a result set handler; the one-argument constructor goes through
 * QueryExecutorException(String), so it carries code -100, not DEF_CODE.
 */
package com.melsaro.sitescope.ems.core.tools.util.jdbc;

public class ResultSetHandlerException extends QueryExecutorException {

	public static final int DEF_CODE = -110;

	public ResultSetHandlerException(String message) {
		super(message);
	}

	public ResultSetHandlerException(int code, String msg) {
		super(code, msg);
	}

}
