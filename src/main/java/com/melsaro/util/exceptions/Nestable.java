package com.melsaro.util.exceptions;

import java.io.PrintWriter;

/**
 * Optional methods to be implemented by an
 * Exception so that nested messages / stack traces
 * are properly handled.
 *
 */
public interface Nestable {
    /**
     * Exceptions that carry a cause implement these so nested messages and traces print together.
     */
    public Throwable getCause();
    public String getMessage();
    public void printStackTrace(PrintWriter out);
    public void printPartialStackTrace(PrintWriter out);
}
