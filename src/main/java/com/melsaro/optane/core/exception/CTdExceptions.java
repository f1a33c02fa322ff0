package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Utility class for common operations on CTdException's
 */
public final class CTdExceptions {
    private CTdExceptions() {
        // no instances on this class needed
    }

    /**
     * Returns the text of the given exception; if it has none, returns the
     * text of the wrapped cause (if it is a CTdException).
     * @param e The wrapping exception, CTdException or not.
     * @return The exception text, or the text of its cause, or null.
     */
    public static String getTopMessage(Throwable e) {
        // if passed exception has a specific error text,
        // then return this text
        String msg = e.getMessage();

        // e must not be null. Only a CTdException's cause is followed, and an empty message is
        // returned as is. Example: a CTdException without message wrapping an IOException "disk
        // full" yields "disk full".
        if (msg == null && e instanceof CTdException) {
            // no message in the exception itself
            Throwable cause = ((CTdException)e).getCause();
            if (cause != null) {
                // return message of the cause exception
                msg = getTopMessage(cause);
            }
            // otherwise return null
        }
        // otherwise return exception text
        return msg;
    }

    /**
     * Extracts the error code of the wrapped original exception if any; 
     * otherwise returns the original exception error code.
     * @param e The wrapping exception, CTdException or not.
     * @return The error code from the exception - it can overwritten by a
     *    cause, if exception does not specify error.
     */
    public static int getTopErrorCode(Throwable e) {
        // 1 = user (business) error indicator
        int errCode = 1;

        // Code 1 counts as unspecified and is also the result for any other Throwable. Example:
        // code 1 wrapping a CTdException with code 5 yields 5, while code 7 yields 7 whatever the
        // cause.
        if (e instanceof CTdException) {
            errCode = ((CTdException)e).getErrorCode();
        }

        if (errCode == 1) {
            // exception error code does not specified
            if (e instanceof CTdException) {
                Throwable cause = ((CTdException)e).getCause();
                if (cause != null) {
                    // change error code to the exception cause error code
                    errCode = getTopErrorCode(cause);
                }
                // otherwise return 1
            }
        }
        return errCode;
    }

    /**
     * Returns a nested exception with its cause to simplify the debugging tasks.
     * Every exception is on a separate line.
     * @param e The exception that most likely contains another exception
     * @return The list of concatenated exception messages
     */
    public static String getNestedMessage(Throwable e) {
        String thisMessage;
        // Null and empty messages add nothing. Example: "A" wrapping a CTdException "B" with no
        // cause yields "A;\nB;\n". The chain stops at the first exception that is not a
        // CTdException, but its message is still included.
        if (e.getMessage() != null && e.getMessage().length() > 0) {
            thisMessage = e.getMessage() + ";\n";
        }
        else {
            thisMessage = "";
        }

        Throwable cause = null;
        if (e instanceof CTdException) {
            cause = ((CTdException)e).getCause();
        }
        if (cause == null) {
            return thisMessage;
        }
        return thisMessage + getNestedMessage(cause);
    }

    /**
     * Returns the stack trace of the exception
     * @param e
     * @return Text of exception stack trace 
     */
    public static String getStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter( sw );
        // printStackTrace also prints the cause chain, so nested exceptions appear in the returned
        // text.
        e.printStackTrace( pw );

        return sw.toString();
    }

    /**
     * Returns the root (original) throwable of a nested exception tree.
     * Can return an original parameter, if it wasn't nested.
     * Only causes of CTdException's are followed.
     * @param t A top throwable, may be nested or not.
     * @return Inner native Throwable or the original one, if it wasn't nested.
     */
    public static Throwable getOriginalCause(Throwable t) {
        // Follows causes of CTdException only, down to the first Throwable that is not one or has
        // no cause. For example, a CTdException wrapping another CTdException that wraps an
        // SQLException yields the SQLException.
        if (t instanceof CTdException) {
            CTdException tde = (CTdException)t;
            if (tde.getCause() != null) {
                return getOriginalCause(tde.getCause());
            }
        }
        return t;
    }
}
