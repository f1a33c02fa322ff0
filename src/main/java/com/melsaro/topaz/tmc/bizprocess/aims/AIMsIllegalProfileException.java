/*
 * Checked exception for an unacceptable profile, with an optional message.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

public class AIMsIllegalProfileException extends Exception
{
    public AIMsIllegalProfileException()
    {
    }

    public AIMsIllegalProfileException(String msg)
    {
        super(msg);
    }
}
