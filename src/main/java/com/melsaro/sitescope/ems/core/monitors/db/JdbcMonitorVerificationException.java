package com.melsaro.sitescope.ems.core.monitors.db;

import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutorException;

/**
 * The JDBC Monitor version of a verification exception. Encapsulates a reference to the underlying exception, and
 * the error code that occurred.
 */
public class JdbcMonitorVerificationException extends Exception {

    // -1x codes are for enums, -2x for files, -3x for connection.
    public static final int ERROR_ENUM_TYPE = -11;
    public static final int ERROR_ENUM_NAME = -12;
    public static final int ERROR_FORMAT = -13;
    public static final int ERROR_QUERY = -14;
    public static final int ERROR_FILE_NOT_FOUND = -21;
    public static final int ERROR_COMPILATION = -22;
    public static final int ERROR_CONNECTION = -31;
    public static final int ERROR_DRIVER_NOT_FOUND = -32;

    private Exception cause = null;
    private int errorCode = 0;

    public JdbcMonitorVerificationException(Exception e, int errorCode) {
        super(e);
        this.cause = e;
        this.errorCode = errorCode;
    }

    /**
     * Keeps the executor's own error code rather than choosing one of the codes above.
     */
    public JdbcMonitorVerificationException(QueryExecutorException e) {
        super(e);
        this.cause = e;
        this.errorCode = e.getErrorCode();
    }

    /**
     * Reports the wrapped exception's message without the class-name prefix. This throws if the
     * constructor was given a null cause.
     */
    public String getMessage() {
        return cause.getMessage();
    }

    public int errorCode() {
        return errorCode;
    }
}
