/*
 * Contract shared by the XDR value types: encode writes the held value to a stream, and decode
 * replaces it from one.
 */
package com.melsaro.infra.xdr;

import java.io.Serializable;

public interface XDRMarshaller extends Serializable
{

    public abstract void encode(XDROutputStream s)
        throws XDRException;

    public abstract void decode(XDRInputStream s)
        throws XDRException;
}
