/*
 * Bridges the generic operation framework to enrichment work: doExecute casts the supplied
 * subsystem manager to EnrichmentCalculatorManager and forwards to enrichmentExecute, and every
 * subclass reports the same task queue name.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.EnrichmentCalculatorOperation;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

public abstract class AbstractEnrichmentCalculatorOperation extends AbstractCmdbOperation implements EnrichmentCalculatorOperation
{
	protected void doExecute(SubsystemManager subsystemManager, CmdbResponse cmdbResponse)
	{
		// A manager of any other type makes this cast throw ClassCastException.
		enrichmentExecute((EnrichmentCalculatorManager)subsystemManager, cmdbResponse);
	}
	
	
	public String getExecutionTaskQueueName()
	{
		return "Enrichment Calculator Task";
	}	
}
