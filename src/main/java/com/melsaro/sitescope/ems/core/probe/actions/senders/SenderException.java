package com.melsaro.sitescope.ems.core.probe.actions.senders;

/**
 * Thrown when a sender fails to deliver samples.
 */
public class SenderException extends Exception
{

    public SenderException(String message)
    {
        super(message);
    }

    /**
     * The cause is kept so getCause shows why delivery failed.
     */
    public SenderException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
