package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * A UndeletableFolderException is thrown when the user attempts to delete
 * a folder which is predefined and cannot be deleted.
 */

public class UndeletableFolderException extends ViewManagerException
{
    /**
     * Constructs a UndeletableFolderException with the specified detail
     * message.
     * @param msg the detail message.
     */
    public UndeletableFolderException(String msg)
    {
        // Applies to predefined folders, which stay in place even when a delete is requested.
        super(msg);
    }

    /**
     * Constructs a UndeletableFolderException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public UndeletableFolderException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }

}
