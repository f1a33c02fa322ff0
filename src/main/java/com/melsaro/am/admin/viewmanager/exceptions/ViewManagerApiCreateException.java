package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * A ViewManagerApiCreateException is thrown when the View Manager cannot be set up
 */

public class ViewManagerApiCreateException extends ViewManagerException
{
    /**
     * Constructs a ViewManagerApiCreateException with the specified message.
     * @param msg the detail message.
     */
    public ViewManagerApiCreateException(String msg)
    {
        // Signals that the View Manager could not be set up at all, as opposed to a failed
        // operation on a view or folder.
        super(msg);
    }

    /**
     * Constructs a ViewManagerApiCreateException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public ViewManagerApiCreateException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }

}
