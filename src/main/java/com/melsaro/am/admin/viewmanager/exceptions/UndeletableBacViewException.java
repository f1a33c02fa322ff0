package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * A UndeletableBacViewException is thrown when the user attempts to delete
 * a BAC view which is predefined and cannot be deleted.
 */

public class UndeletableBacViewException extends ViewManagerException
{
    /**
     * Constructs a UndeletableBacViewException with the specified detail
     * message.
     * @param msg the detail message.
     */
    public UndeletableBacViewException(String msg)
    {
        // Applies to predefined views, which stay in place even when a delete is requested.
        super(msg);
    }

    /**
     * Constructs a UndeletableBacViewException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public UndeletableBacViewException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }

}
