package com.melsaro.topaz.tmc.networking.http.proxy;

/**
 * Sends the same incoming message to every URL and replies with the first server's answer.
 */
public abstract class FirstAndRestHandler extends SerialHandlerTemplate {

    public FirstAndRestHandler(String[] urls) {
        super(urls);
    }

    protected void calcOutgoingMessage(HandlerContext hcontext, int urlIndex) throws HandlerException {
        hcontext.outgoing[urlIndex] = hcontext.inMessage;
    }

    /** by default we return the answer of the first, merged with the headers of the rest */
    protected void calcReply(HandlerContext hcontext) {
        hcontext.replyMessage = hcontext.incoming[0];
        // Assumes every URL answered; a null incoming entry here would fail inside mergeHeaders.
        for (int i=1; i<_urls.length; i++)
            hcontext.replyMessage.mergeHeaders(hcontext.incoming[i]);
    }
}
