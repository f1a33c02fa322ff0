/*
 * Callback for an incoming request; a reply is sent through a Responder using the given
 * ResponseHandle.
 */
package com.melsaro.infra.jmdrv;

public interface RequestListener
{
    public void onRequest(byte[] msg, ResponseHandle respHandle);
}
