/*
 * Declares sending a request as a single byte array, or as several parts with a total size, and
 * closing the requester.
 */
package com.melsaro.infra.jmdrv;

public interface Requester
{
    public void send(final int message_size, final byte[] message, final int flags, final int responseTtl) throws JmdrvException;

    public void sendEx(final int message_size, final int flags, final int responseTtl, final byte[][] message, final int data_count, final int total_size) throws JmdrvException;

    public void close() throws JmdrvException;
}
