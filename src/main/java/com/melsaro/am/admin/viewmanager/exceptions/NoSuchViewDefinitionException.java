package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * Thrown when a requested view definition does not exist.
 */
public class NoSuchViewDefinitionException extends ViewManagerException
{
    /**
     * Constructs a NoSuchViewDefinitionException.
     * @param msg the detail message.
     */
    public NoSuchViewDefinitionException(String msg)
    {
        // The missing view definition is identified only through the message text.
        super(msg);
    }

    /**
     * Constructs a NoSuchViewDefinitionException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public NoSuchViewDefinitionException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }

}
