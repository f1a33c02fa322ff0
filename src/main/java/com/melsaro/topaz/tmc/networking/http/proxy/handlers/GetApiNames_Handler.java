/*
 * Binds the api_get_api_names.asp URI to a SimpleHandler built on a single URL; all other handling
 * is inherited.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.SimpleHandler;

/**
 *  always single-URL
 */

public class GetApiNames_Handler extends SimpleHandler {

    public GetApiNames_Handler (String url) {   super (url);    }
    public String getURI () { return "api_get_api_names.asp"; }
}
