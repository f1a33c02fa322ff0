/*
 * Routes each download-script request to one backend chosen by session. The sessionid parameter is
 * mapped to a system index, and the request is placed only in that slot of the outgoing array. The
 * index is kept in hcontext.general so that calcReply can return the matching reply.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.HandlerContext;
import com.melsaro.topaz.tmc.networking.http.proxy.HandlerException;
import com.melsaro.topaz.tmc.networking.http.proxy.ProfilesInfo;
import com.melsaro.topaz.tmc.networking.http.proxy.TopazSerialHandlerTemplate;
import com.melsaro.util.http.HttpMessage;
import com.melsaro.util.http.HttpParamMessage;

/**
 * Must be Parametrized, can go to a same proxy ALWAYS BY SESSION ID
 */

public class DownloadScript_Handler extends TopazSerialHandlerTemplate {
    protected  HttpMessage  createInMessage () {
        return new HttpParamMessage();
    }

    public DownloadScript_Handler (String[] urls) {
        super(urls);
    }


    public String getURI () { return "api_downloadscript.asp"; }

    protected void  calcOutgoingMessage (HandlerContext hcontext, int urlIndex)
                                           throws HandlerException {
        try  {
            // The lookup runs once, on the first index, and later indices write nothing. A missing
            // or non-numeric sessionid ends in a HandlerException.
            if (urlIndex==0) {
                HttpParamMessage msg = (HttpParamMessage)hcontext.inMessage;
                String sessionidStr = ((String[])msg.getParams().get("sessionid"))[0];
                int sessionid = Integer.parseInt(sessionidStr);

                int system = ProfilesInfo.getSystemId(sessionid);
                // calcReply reads this value back, so the system index must lie within both the
                // outgoing and the incoming arrays.
                hcontext.general = new Integer(system);
                hcontext.outgoing[system] = hcontext.inMessage;

            }
        } catch (Exception e)  { throw new HandlerException (e); }
    }

    /**
     * This does not call the superclass, so error replies are not merged; the selected reply is
     * passed on as it is.
     */
    protected void calcReply (HandlerContext hcontext) throws HandlerException {
        int system = ((Integer)hcontext.general).intValue();
        hcontext.replyMessage = hcontext.incoming[system];
    }
}
