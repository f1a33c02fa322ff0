/*
 * Declares a serializable contract for exceptions that expose a cause and print their stack trace
 * as text or to a writer.
 */
package com.melsaro.infra.utils.exceptions;

import java.io.PrintWriter;
import java.io.Serializable;

public interface Nestable extends Serializable {

    Throwable getCause();

    String getMessage();

    String getStackTraceString();

    void printStackTrace(PrintWriter writer);

    void printPartialStackTrace(PrintWriter writer);
}
