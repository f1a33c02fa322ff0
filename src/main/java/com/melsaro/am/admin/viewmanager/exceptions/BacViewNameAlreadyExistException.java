package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * A BacViewNameAlreadyExistException is thrown when attempting to rename a
 * BAC view and the new name results in two views in the same folder with the
 * same name.
 */

public class BacViewNameAlreadyExistException extends ViewManagerException
{
    /**
     * Constructs a BacViewNameAlreadyExistException with the specified message.
     * @param msg the detail message.
     */
    public BacViewNameAlreadyExistException(String msg)
    {
        // The message is passed up to ViewManagerException unchanged; callers distinguish this
        // case by type, not by message text.
        super(msg);
    }

    /**
     * Constructs a BacViewNameAlreadyExistException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public BacViewNameAlreadyExistException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }

}
