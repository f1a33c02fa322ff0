package com.melsaro.topaz.util;

/**
 *
 * This class represents a "Illegal Topaz Version" condition
 * (throwable).
 *
 *
 */
public class IllegalTopazVersionException
    extends Exception
{

    /**
    * Standard constructor requiring a message.
    * @param s message
    */
    public IllegalTopazVersionException(String s)
    {
        // The message is passed on unchanged to Exception.
        super(s);
    }
}
