/*
 * Checked exception thrown by this package's encoders, decoders and streams; it carries only a
 * message.
 */
package com.melsaro.infra.xdr;

public class XDRException extends Exception
{

    public XDRException(String s)
    {
        super(s);
    }
}
