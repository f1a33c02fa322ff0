/*
 * Declares the entry point every enrichment command implements: it receives the enrichment
 * calculator manager to act on and the response to fill.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.command.CmdbCommand;

public interface EnrichmentCommand extends CmdbCommand
{
	public void enrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager,CmdbResponse cmdbResponse);
	
}
