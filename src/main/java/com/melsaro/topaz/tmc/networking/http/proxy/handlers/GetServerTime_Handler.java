/*
 * Binds api_getservertime.asp to a SimpleHandler on a single URL; request and reply handling are
 * inherited unchanged.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.SimpleHandler;

/**
 * simple direct proxy
 */

public class GetServerTime_Handler extends SimpleHandler {

  public GetServerTime_Handler (String url) { super (url);  }
  public String getURI () {  return "api_getservertime.asp";  }
}
