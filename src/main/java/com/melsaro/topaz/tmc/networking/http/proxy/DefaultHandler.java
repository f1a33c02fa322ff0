package com.melsaro.topaz.tmc.networking.http.proxy;

public class DefaultHandler extends SimpleHandler implements APIHandler {
    public DefaultHandler(String url) {
        super(url);
    }    
    
    public String getURI() {
        return "";
    }

    /**
     * For many proxy functions we route the incoming messages to a specific
     * AgentServer which is on a specific server.
     * 
     * This function Changes the port number and the Machine name,
     * Keeping the API itself.
     * 
     * For API's which require routing to more than one server,
     * Override this function.
     */
    protected String getOutgoingUrl(HandlerContext hcontext, int urlIndex) {
        // Sends to the server URL plus the full request path, so the path must not already hold
        // the server prefix.
        return _urls[0]  + hcontext.request.getRequestURI();
    }
}
