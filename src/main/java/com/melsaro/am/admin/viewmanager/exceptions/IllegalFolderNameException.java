package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * An IllegalFolderNameException is thrown when the user attempts to enter
 * an illegal name in response to a prompt to enter a name for a folder.
 */

public class IllegalFolderNameException extends ViewManagerException
{
    /**
     * Constructs an IllegalFolderNameException by passing the detail mesage
     * to super.
     * @param msg the detail message.
     */
    public IllegalFolderNameException(String msg)
    {
        // Only the message is stored; the offending folder name is not kept as a field, so include
        // it in msg if callers need it.
        super(msg);
    }

    /**
     * Constructs an IllegalFolderNameException with the specified detail
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public IllegalFolderNameException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }
}
