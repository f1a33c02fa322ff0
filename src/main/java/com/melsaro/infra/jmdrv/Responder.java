/*
 * Declares replying to the request identified by a ResponseHandle, using one byte array or several
 * parts, and closing the responder.
 */
package com.melsaro.infra.jmdrv;

public interface Responder
{
    public void send(final ResponseHandle responseHandle, final byte[] response, final int flags) throws JmdrvException;

    public void sendEx(final ResponseHandle responseHandle, final int response_size, final int flags, final byte[][] response, final int response_count) throws JmdrvException;

    public void close() throws JmdrvException;
}
