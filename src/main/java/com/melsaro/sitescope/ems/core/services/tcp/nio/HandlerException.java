package com.melsaro.sitescope.ems.core.services.tcp.nio;

import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;

/**
 * Exception thrown when encountering problems handling the event
 * internally. 
 * 
 *
 */
public class HandlerException extends ServiceException {
	
	/**
	 * Default constructor, creating exception without specific message.
	 */
    public HandlerException() {
    }

    /**
     * Creates exception with the specified message.
     * 
     * @param sErrorMessage the String message.
     */
    public HandlerException(String sErrorMessage) {
        // Instances of this type thrown from a handler make the policies close the channel and
        // cancel its key.
        super(sErrorMessage);
    }

    /**
     * Creates the exception with the specified message and cause.
     * 
     * @param sErrorMessage the String message.
     * @param cause a {@link Throwable} that was the cause for this 
     * exception.
     */
    public HandlerException(String sErrorMessage, Throwable cause) {
        super(sErrorMessage, cause);
    }

    /**
     * Create the exception with the specified cause.
     * 
     * @param cause a {@link Throwable} that caused this exception.
     */
    public HandlerException(Throwable cause) {
        super(cause);
    }	
}
