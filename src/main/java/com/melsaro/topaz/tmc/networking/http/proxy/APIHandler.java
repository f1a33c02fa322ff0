package com.melsaro.topaz.tmc.networking.http.proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Contract for one proxied API; AWProxy picks the implementation by matching getURI()
 * case-insensitively.
 */
public interface APIHandler {
    /*
     * Handle the incoming request
     */
    public void handleInvocation(HttpServletRequest request, HttpServletResponse response) throws HandlerException;

    /*
     * Returns the API name assigned to handle (i.e. GetTRDef)
     */
    public String getURI();
}
