package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * Any <CODE>CmdbOperation</CODE> which include an execution on the server side that is enrichment specific should implement this interface.
 */
public interface EnrichmentCalculatorOperation extends CmdbOperation {
  /**
   * The operation execution on server side. Enrichment logic from the server side which is required for enabling any registered <CODE>CmdbOperation</CODE> functionality, should be written in this method.
   * @param enrichmentCalculatorManager the <CODE>EnrichmentCalculatorManager</CODE> running on the server that the <CODE>CmdbOperation</CODE> will execute his event handler specific logic on.
   * @param response the <CODE>CmdbResponse</CODE> that hold data that are required in the calling <CODE>doExecute</CODE> method for later processing on client side.
   */
  public void enrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse response);
}
