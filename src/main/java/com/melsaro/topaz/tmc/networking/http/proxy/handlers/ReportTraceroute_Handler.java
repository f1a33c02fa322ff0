/*
 * Binds reporttraceroute.asp to TopazDuplicateHandler, passing the URL list and the value 1; all
 * handling is inherited.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.TopazDuplicateHandler;

public class ReportTraceroute_Handler extends TopazDuplicateHandler {

  public ReportTraceroute_Handler (String[] urls) {
    super (urls, 1);
  }

   public String getURI () { return "reporttraceroute.asp"; }
}
