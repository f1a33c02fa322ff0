package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * A NonEmtpyFolderException is thrown when attempting to move a non-empty
 * folder where the move is not allowed.
 */

public class NonEmptyFolderException extends ViewManagerException
{
    /**
     * Constructs a NonEmptyFolderException with the specified detail
     * message.
     * @param msg the detail message.
     */
    public NonEmptyFolderException(String msg)
    {
        // Raised only where moving a non-empty folder is disallowed; moving an empty folder does
        // not produce it.
        super(msg);
    }

    /**
     * Constructs a NonEmptyFolderException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public NonEmptyFolderException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }
}
