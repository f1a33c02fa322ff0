/*
 * Declares creating requesters and responders by id, each bound to a listener that receives
 * responses or requests.
 */
package com.melsaro.infra.jmdrv;

public interface RequestResponseServices extends EventLoop, AttachServices
{
    public Requester createRequester(final String id, final ResponseListener onResponse, final int flags) throws JmdrvException;

    public Responder createResponder(final String id, final RequestListener onRequest, final int flags) throws JmdrvException;
}
