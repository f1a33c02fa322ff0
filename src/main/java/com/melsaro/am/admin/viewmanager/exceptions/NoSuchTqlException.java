package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * Thrown when a requested TQL does not exist.
 */
public class NoSuchTqlException extends ViewManagerException
{
    /**
     * Constructs a NoSuchTqlException
     * @param msg the detail message.
     */
    public NoSuchTqlException(String msg)
    {
        // The missing TQL is identified only through the message text.
        super(msg);
    }

    /**
     * Constructs a NoSuchTqlException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public NoSuchTqlException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }

}
