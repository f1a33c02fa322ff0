/*
 * Fixes the enrichment entry point for updates: enrichmentExecute is final and only forwards to
 * doEnrichmentExecute, so subclasses put their work there and also supply an updateValidation
 * check against the manager.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.impl.AbstractEnrichmentCalculatorOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.update.EnrichmentUpdateCalculator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public abstract class  AbstractEnrichmentCalculatorUpdate extends AbstractEnrichmentCalculatorOperation implements EnrichmentUpdateCalculator
{
	public final void enrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse cmdbResponse)
	{
		doEnrichmentExecute(enrichmentCalculatorManager, cmdbResponse);
    }
    
    
	protected abstract void doEnrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse cmdbResponse);
	
	
	/**
	 * Takes only the manager, not the response, so an implementation has no response to write
	 * into.
	 */
	protected abstract void updateValidation(EnrichmentCalculatorManager enrichmentCalculatorManager);	
}
