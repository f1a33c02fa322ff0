package com.melsaro.topaz.tmc.networking.http.proxy;

/**
 * Forwards the request unchanged to its single URL and returns that answer as is.
 */
public abstract class SimpleHandler extends SerialHandlerTemplate {
    public SimpleHandler(String url) {
        super(new String[]{url});
    }

    /**
     * By default the incoming message is forwarded as is.
    */
    protected void calcOutgoingMessage(HandlerContext hcontext, int urlIndex)  throws HandlerException{
            hcontext.outgoing[urlIndex] = hcontext.inMessage;
    }

    /** by default we return the answer of the first */
    protected void calcReply(HandlerContext hcontext) throws HandlerException{
            hcontext.replyMessage = hcontext.incoming[0];
    }
}
