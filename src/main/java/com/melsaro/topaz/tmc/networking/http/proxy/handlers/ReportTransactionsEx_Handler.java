/*
 * Binds api_reporttransactions_ex.asp to TopazDuplicateHandler, passing the URL list and the value
 * 1; all handling is inherited.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.TopazDuplicateHandler;

public class ReportTransactionsEx_Handler  extends TopazDuplicateHandler {

  public ReportTransactionsEx_Handler (String[] urls) {
     super (urls, 1);
  }

  public String getURI () { return "api_reporttransactions_ex.asp"; }
}
