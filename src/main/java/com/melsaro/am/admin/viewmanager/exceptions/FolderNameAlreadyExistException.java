package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * A FolderNameAlreadyExistException is thrown when attempting to create
 * or rename a folder and the resulting name resutls in two folders which
 * have the same name and share the same parent folder.
 */

public class FolderNameAlreadyExistException extends ViewManagerException
{
    /**
     * Constructs a FolderNameAlreadyExistException with the specified detail
     * message.
     * @param msg the detail message.
     */
    public FolderNameAlreadyExistException(String msg)
    {
        // Covers both create and rename; the clash is only between folders sharing the same parent
        // folder.
        super(msg);
    }

    /**
     * Constructs a FolderNameAlreadyExistException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public FolderNameAlreadyExistException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }
}
