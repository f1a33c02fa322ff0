/*
 * Checked exception that SampleSenderFactory.createSender throws for a null or unrecognised action
 * name; its constructors mirror those of Exception.
 */
package com.melsaro.sitescope.ems.core.probe.actions.senders;

public class UnExistingSenderException extends Exception
{

    public UnExistingSenderException()
    {
        super();
    }

    public UnExistingSenderException(String message)
    {
        super(message);
    }

    public UnExistingSenderException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public UnExistingSenderException(Throwable cause)
    {
        super(cause);
    }

}
