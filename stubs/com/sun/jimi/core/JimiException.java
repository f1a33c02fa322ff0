// Stand-in for the Jimi image library (not served): images are encoded with javax.imageio.
package com.sun.jimi.core;

public class JimiException extends Exception
{
    public JimiException(String message)
    {
        super(message);
    }
}
