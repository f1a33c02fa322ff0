package com.melsaro.am.admin.viewmanager.exceptions;

/**
 * A NoSuchBacViewException is thrown when the user attemps to
 * perform an operation using a BAC view which does not exist.
 */

public class NoSuchBacViewException extends ViewManagerException
{
    /**
     * Constructs a NoSuchBacViewException.
     * @param msg the detail message.
     */
    public NoSuchBacViewException(String msg)
    {
        // The missing view is not recorded as a field, so the message is the only place to
        // identify it.
        super(msg);
    }

    /**
     * Constructs a NoSuchBacViewException with the specified detai
     * message and nested exception.
     * @param msg the detail message.
     * @param throwable the nested exception.
     */
    public NoSuchBacViewException(String msg, Throwable throwable)
    {
        // Keeps the nested exception as the cause so the underlying failure stays visible in the
        // stack trace.
        super(msg, throwable);
    }

}
