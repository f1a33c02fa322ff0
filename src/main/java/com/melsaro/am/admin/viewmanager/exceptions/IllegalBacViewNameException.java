package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * An IllegalBacViewNameException is thrown when the user attempts to enter
 * an illegal name in response to a prompt to enter a name for a BAC view.
 */

public class IllegalBacViewNameException extends ViewManagerException
{
    /**
     * Constructs a IllegalBacViewNameException with the specified detail
     * message.
     * @param msg the detail message.
     */
    public IllegalBacViewNameException(String msg)
    {
        // Only the message is stored; the offending name is not kept as a field, so include it in
        // msg if callers need it.
        super(msg);
    }

    /**
     * Constructs a IllegalBacViewNameException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public IllegalBacViewNameException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }

}
