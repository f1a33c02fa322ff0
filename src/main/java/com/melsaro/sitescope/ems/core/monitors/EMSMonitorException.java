/*
 * Checked exception for EMS monitor errors; each constructor passes its message and cause
 * unchanged to the matching Exception constructor.
 */
package com.melsaro.sitescope.ems.core.monitors;

public class EMSMonitorException extends Exception
{
    public EMSMonitorException()
    {
    }
    public EMSMonitorException(String message)
    {
        super(message);
    }

    public EMSMonitorException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public EMSMonitorException(Throwable cause)
    {
        super(cause);
    }
}
