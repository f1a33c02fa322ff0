/*
 * Binds api_ServerMonitorVerCounter.asp to a SimpleHandler on one URL; all request and reply
 * handling is inherited.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.SimpleHandler;

public class ServerMonitorVerCounter_Handler extends SimpleHandler {
  public ServerMonitorVerCounter_Handler (String url) {  super (url);  }
  public String getURI () {  return "api_ServerMonitorVerCounter.asp"; }
}
