package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * View with the specified type are currently not supported by the VM.
 */

public class BacViewTypeNotSupportedException extends ViewManagerException
{
    /**
     * Constructs a BacViewTypeNotSupportedException with the specified detail message.
     * @param msg the detail message.
     */
    public BacViewTypeNotSupportedException(String msg)
    {
        // A view type that is not supported gets this distinct type, so callers can catch it apart
        // from other View Manager failures.
        super(msg);
    }

    /**
     * Constructs a BacViewTypeNotSupportedException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public BacViewTypeNotSupportedException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }

}
