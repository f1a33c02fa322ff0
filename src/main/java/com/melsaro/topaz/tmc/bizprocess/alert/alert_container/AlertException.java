/*
 * Checked exception that optionally carries a description as its message.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

public class AlertException extends Exception
{

    public AlertException()
    {
    }

    public AlertException(String description)
    {
        super(description);
    }
}
