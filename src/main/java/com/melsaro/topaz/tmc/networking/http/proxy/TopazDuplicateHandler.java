package com.melsaro.topaz.tmc.networking.http.proxy;

/**
 * Sends the same message to every URL and replies with the answer at replyIndex.
 */
public abstract class TopazDuplicateHandler extends TopazSerialHandlerTemplate {

    int replyIndex;
    
    public TopazDuplicateHandler(String[] urls,int replyIndex) {
        super(urls);
        this.replyIndex = replyIndex;
    }

    /**
	* We duplicate the message
    */
    protected void calcOutgoingMessage(HandlerContext hcontext, int urlIndex) throws HandlerException {
        hcontext.outgoing[urlIndex] = hcontext.inMessage;
    }

    /** We return the answer of the system at replyIndex -
     * Except if error */
    protected void calcReply(HandlerContext hcontext) throws HandlerException{
        // The parent's reply is used if it reports an error; only a non-error result is replaced
        // by the answer at replyIndex.
        super.calcReply(hcontext);
        if (isError(hcontext.replyMessage))
             return;
        hcontext.replyMessage = hcontext.incoming[this.replyIndex];
    }
}
