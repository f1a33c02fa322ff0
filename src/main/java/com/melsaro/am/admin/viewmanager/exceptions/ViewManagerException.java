package com.melsaro.am.admin.viewmanager.exceptions;

import com.melsaro.infra.utils.exceptions.MercuryException;

/**
 * Base class of the View Manager exceptions.
 */
public class ViewManagerException extends MercuryException
{
    /** 
     * Constructs a ViewManagerException.
     * @param msg the message associated with the exception.
     */
    public ViewManagerException(String msg)
    {
        // Every View Manager exception funnels through here, so catching this type catches all of
        // them.
        super(msg);
    }

    /**
     * Constructs a ViewManagerException.
     * @param msg the message associated with the exception.
     * @param throwable the cause of this exception.
     */
    public ViewManagerException(String msg, Throwable throwable)
    {
        // The cause is handed to MercuryException so chained causes are preserved for every
        // subclass.
        super(msg, throwable);
    }
}
