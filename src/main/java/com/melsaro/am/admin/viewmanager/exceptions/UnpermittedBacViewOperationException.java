package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * An UnpermittedBacViewOperationException is thrown when the user attempts to
 * perform an operation on a BAC view which is not permitted.
 */

public class UnpermittedBacViewOperationException extends ViewManagerException
{
    /**
     * Constructs an UnpermittedBacViewOperationException with the specified
     * message.
     * @param msg the detail message.
     */
    public UnpermittedBacViewOperationException(String msg)
    {
        // The rejected operation is not stored as a field, so name it in the message if callers
        // need it.
        super(msg);
    }

    /**
     * Constructs a UnpermittedBacViewOperationException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public UnpermittedBacViewOperationException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }

}
