package com.melsaro.topaz.site.handlers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Interface that should implement all the http request handler classes
 * */
public abstract interface RequestHandler {
    /**
     * Handle the http request
     *
     * @param request The request
     */
    public HandlerResponse handleHttpRequest(HttpServletRequest request) throws TopazSiteException;

    /**
     * Initialize the object from the default configuration element.
     *
     * @param httpRequestSection The DOM element for the object.
     */
    public void init(Element httpRequestSection) throws TopazSiteException;
}
