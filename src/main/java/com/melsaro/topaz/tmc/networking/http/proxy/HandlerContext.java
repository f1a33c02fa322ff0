/*
 * Carries one proxied call through the template steps: servlet request and response, parsed
 * inbound message, per-URL outgoing and incoming arrays sharing indexes, and the reply.
 */
package com.melsaro.topaz.tmc.networking.http.proxy;

import com.melsaro.util.http.HttpMessage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HandlerContext {
    public HttpServletRequest request;

    public HttpServletResponse response;

    public HttpMessage inMessage;

    public HttpMessage[] outgoing;

    public HttpMessage[] incoming;

    public HttpMessage replyMessage;

    public Object general; 
}
