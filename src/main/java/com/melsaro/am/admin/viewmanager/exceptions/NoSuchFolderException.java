package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * A NoSuchFolderException is thrown when the user attempts to
 * perform an operation using a folder which does not exist.
 */

public class NoSuchFolderException extends ViewManagerException
{
    /**
     * Constructs a NoSuchFolderException.
     * @param msg the detail message.
     */
    public NoSuchFolderException(String msg)
    {
        // The message is passed on unchanged as the detail message.
        super(msg);
    }
}
