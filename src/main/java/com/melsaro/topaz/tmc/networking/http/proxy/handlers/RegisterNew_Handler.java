/*
 * Registers in two steps. The request goes to the first URL unchanged. The second URL receives the
 * same request with a hostid parameter set to the body of the first URL's reply. The caller gets
 * the first URL's reply unless the superclass found an error among the replies.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.HandlerContext;
import com.melsaro.topaz.tmc.networking.http.proxy.HandlerException;
import com.melsaro.topaz.tmc.networking.http.proxy.TopazSerialHandlerTemplate;
import com.melsaro.util.http.HttpMessage;
import com.melsaro.util.http.HttpParamMessage;

public class RegisterNew_Handler extends TopazSerialHandlerTemplate {

    public RegisterNew_Handler (String[] urls) {
        super(urls);
    }

    public String getURI () {
        return "api_register_new.asp";
    }

    protected  HttpMessage  createInMessage () {
        return new HttpParamMessage();
    }



    protected void  calcOutgoingMessage (HandlerContext hcontext, int urlIndex)
                                            throws HandlerException {

        if (urlIndex == 0) {
		    hcontext.outgoing[0] = hcontext.inMessage;
        } else {
            // the first system's reply is passed on as the host id
            HttpParamMessage in = (HttpParamMessage)hcontext.inMessage;
            // The first URL's reply must already be in incoming[0] when this index is built.
            // Because in is the same object sent to URL 0, hostid is set on that request object
            // too. Every nonzero index fills slot 1.
            String  idStr = new String (hcontext.incoming[0].getContent());
            in.setParam("hostid", idStr);
            hcontext.outgoing[1] = in;
        }
   }

 	protected void calcReply (HandlerContext hcontext) throws HandlerException {
      super.calcReply(hcontext);

      if (isError(hcontext.replyMessage)) return;

      hcontext.replyMessage = hcontext.incoming[0];
   }
}
