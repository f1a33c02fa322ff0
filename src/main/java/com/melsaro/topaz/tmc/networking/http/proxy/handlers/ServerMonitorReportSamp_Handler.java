/*
 * Binds api_servermonitorreportsamp.asp to TopazDuplicateHandler, passing the URL list and the
 * value 0; all handling is inherited.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.TopazDuplicateHandler;

public class ServerMonitorReportSamp_Handler  extends TopazDuplicateHandler {
  public ServerMonitorReportSamp_Handler (String[] urls) {
      super (urls, 0);
  }

  public String getURI () {  return "api_servermonitorreportsamp.asp";  }

}
