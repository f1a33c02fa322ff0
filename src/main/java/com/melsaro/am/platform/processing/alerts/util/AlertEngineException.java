/*
 * Checked exception for alert engine failures, built with no details, with a message, or with a
 * message plus the underlying cause.
 */
package com.melsaro.am.platform.processing.alerts.util;

public class AlertEngineException extends Exception
{
    public AlertEngineException()
    {
    }
    public AlertEngineException(String s)
    {
        super(s);
    }
    public AlertEngineException(String s, Throwable throwable)
    {
        super(s, throwable);
    }
}
